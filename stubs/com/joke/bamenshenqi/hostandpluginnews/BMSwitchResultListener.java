/* Stand-in for the BaMen channel SDK's account switch result. */
package com.joke.bamenshenqi.hostandpluginnews;

public interface BMSwitchResultListener {
	void onSwitchSuccess();
}
