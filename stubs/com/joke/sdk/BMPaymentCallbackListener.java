/* Stand-in for the BaMen channel SDK's payment callback. */
package com.joke.sdk;

public interface BMPaymentCallbackListener {
	void onPaymentSuccess(int code, String message, String data);

	void onPaymentError(int code, String message, String data);

	void onPayCancel(String message);
}
