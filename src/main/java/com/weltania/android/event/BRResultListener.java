/*
 * Implemented by the game and called through WeltaNiaChannel's protected helpers, which add the
 * channel and sdk codes to login success.
 */
package com.weltania.android.event;

// 游戏接收渠道结果
public interface BRResultListener {
	void onInitSuccess();

	void onLoginSuccess(String channelCode, String sdkCode, String userId);

	void onLoginFailure(String msg);

	void onLogoutSuccess();

	void onPaymentSuccess();

	void onPaymentFailure(String msg);
}
