/* Stand-in for the BaMen channel SDK's login callback. */
package com.joke.sdk;

import android.os.Bundle;

public interface BMLoginCallbackListener {
	void onLoginSuccess(Bundle bundle);
}
