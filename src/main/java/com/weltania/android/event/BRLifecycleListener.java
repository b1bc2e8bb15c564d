/*
 * WeltaNiaChannel.init registers these callbacks with the Application. The three extra methods run
 * only when the game calls the matching dispatch method.
 */
package com.weltania.android.event;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

// 另加游戏Activity转交的三个事件
public interface BRLifecycleListener extends Application.ActivityLifecycleCallbacks {
	void onConfiguration(Configuration newConfig);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
