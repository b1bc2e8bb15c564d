/*
 * Runs a whole game session against BaMenChannel under Robolectric and prints each result the
 * channel reports. The listener records every report as one string in a queue. This lets the
 * thread block until the login outcome arrives before it makes the remaining calls in order.
 */
package com.weltania.android.platform;

import android.app.Activity;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.event.BRResultListener;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part: starts the channel in an activity and prints what each call reports.
 */
@RunWith(RobolectricTestRunner.class)
public class BaMenChannelExample {
	// The game's listener: prints and queues each report
	static BRResultListener game(LinkedBlockingQueue<String> heard) {
		// Every BRResultListener method lands in this handler, and because they all return void,
		// returning null is enough.
		return (BRResultListener) Proxy.newProxyInstance(BRResultListener.class.getClassLoader(),
				new Class<?>[] {BRResultListener.class}, (proxy, method, args) -> {
					// Calls without arguments arrive with args null, so onInitSuccess is recorded
					// as just its name, while onLoginFailure("x") becomes "onLoginFailure[x]".
					String report = method.getName() + (args == null ? "" : Arrays.toString(args));
					System.out.println("game heard: " + report);
					heard.add(report);
					return null;
				});
	}

	@Test
	public void run() throws Exception {
		LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<>();
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BaMenChannel channel = new BaMenChannel();
		channel.init(activity, Map.of("BMGameId", "1001", "BMAppId", "2002", "BMAppKey", "key",
				"channelCode", "game", "sdkCode", "game_sdk"), game(heard));
		channel.login(false);
		// Skips earlier reports such as onInitSuccess until a login success or failure arrives.
		// take waits without a timeout.
		while (!heard.take().startsWith("onLogin")) {
		}
		channel.upRole(new WeltaNiaRole("r1", "Hero", "10", "7", "S7"));
		channel.pay(new WeltaNiaPay("r1", "Hero", "10", "7", "S7", "order-1", "Gems", "600"));
		channel.floating(true);
		channel.logout();
		channel.exit();
		System.out.println("activity finishing: " + activity.isFinishing());
	}
}
