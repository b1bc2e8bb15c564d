/* Stand-in for the BaMen channel SDK's account switch callback. */
package com.joke.bamenshenqi.hostandpluginnews;

public interface BMSwitchAccountCallBackListener {
	void onBmSwitchAccount(BMSwitchResultListener listener);
}
