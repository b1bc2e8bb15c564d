/*
 * Checks BaMenChannel against a local MockWebServer and against BMApi, whose static fields capture
 * the bundles the channel hands over and decide whether payment succeeds. Before each test, setUp
 * points the shared OkHttpClient at the mock server, clears the payment flag, starts an activity
 * and runs init. Each test therefore begins after onInitSuccess. Reports come from
 * BaMenChannelExample's queueing listener and are read with a five-second timeout.
 */
package com.weltania.android.platform;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.Configuration;

import com.joke.sdk.BMApi;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaMenChannelTest {
	private final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<>();
	@Rule
	public final MockWebServer server = new MockWebServer();
	private final BaMenChannel channel = new BaMenChannel();
	private ActivityController<Activity> controller;

	@Before
	public void setUp() throws Exception {
		// The interceptor keeps the path and query but swaps scheme, host and port, so every
		// request lands on the mock server. Because the field is set before init, getOkHttp
		// returns this client.
		WeltaNiaChannel.okHttp = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
				.url(chain.request().url().newBuilder().scheme("http").host(server.getHostName()).port(server.getPort()).build())
				.build())).build();
		// The flag is static and would otherwise carry over from the payment test.
		BMApi.paid = false;
		controller = Robolectric.buildActivity(Activity.class).setup();
		channel.init(controller.get(), Map.of("BMGameId", 9, "BMAppId", "app", "BMAppKey", "key", "channelCode", "other",
				"sdkCode", "other_sdk"), BaMenChannelExample.game(heard));
		assertEquals("onInitSuccess", next());
	}

	private String next() throws InterruptedException {
		return heard.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void loginSignsRequestAndRoleReportCarriesUserId() throws Exception {
		channel.upRole(new WeltaNiaRole("r1", null, "10", "7", "S7"));
		// Before login, the report has an empty userId, and the null role name is sent as an empty
		// string.
		assertEquals("[r1, , 10, 7, S7, ]", Arrays.toString(Arrays.stream(new String[] {"roleId", "role", "level", "serviceid",
				"service", "userId"}).map(k -> BMApi.lastRole.getString("report_game_" + k)).toArray()));

		server.enqueue(new MockResponse().setBody("{\"status\":1,\"content\":{\"gameBindUserId\":\"u42\"}}"));
		long before = System.currentTimeMillis() / 1000;
		channel.login(false);
		assertEquals("onLoginSuccess[brbamen, brbamen_sdk, u42]", next());
		var url = server.takeRequest().getRequestUrl();
		String code = url.queryParameter("code");
		long time = Long.parseLong(url.queryParameter("time"));
		assertEquals("app", url.queryParameter("appId"));
		assertTrue(time >= before && time <= System.currentTimeMillis() / 1000);
		// The sign is the MD5 hex of code, appId, time and key joined in that order. For example,
		// code "c" and time 100 sign "capp100key".
		assertEquals(ByteString.encodeUtf8(code + "app" + time + "key").md5().hex(), url.queryParameter("sign"));

		channel.upRole(new WeltaNiaRole("r1", "Hero", "10", "7", "S7"));
		assertEquals("u42", BMApi.lastRole.getString("report_game_userId"));
	}

	@Test
	public void loginFailuresReportTheMessage() throws Exception {
		server.enqueue(new MockResponse().setBody("{\"status\":0,\"msg\":\"bad sign\"}"));
		channel.login(false);
		assertEquals("onLoginFailure[bad sign]", next());
		ShadowLooper.idleMainLooper();
		// The toast text is a fixed channel prefix followed by the server's msg; idleMainLooper
		// first runs the posted toast.
		assertEquals("八门:bad sign", ShadowToast.getTextOfLatestToast());

		server.enqueue(new MockResponse().setBody("<html>"));
		channel.login(false);
		// A body that is not JSON also fails, with a message that contains the body text.
		assertTrue(next().matches("onLoginFailure\\[.*<html>.*]"));

		server.shutdown();
		channel.login(true);
		// With the server shut down, the error message names its port. The empty 300 ms poll shows
		// that the failure was reported only once.
		assertTrue(next().matches("onLoginFailure\\[.*" + server.getPort() + ".*]"));
		assertNull(heard.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void paymentIsUnpaidUntilTheTestPays() throws Exception {
		WeltaNiaPay pay = new WeltaNiaPay("r1", "Hero", "10", "7", "S7", "o1", "Gems", "600");
		channel.pay(pay);
		// Payment is unpaid by default, and the game hears an empty failure message rather than
		// BMApi's text.
		assertEquals("onPaymentFailure[]", next());
		// The strings "600" and "7" arrive in the payment bundle as longs.
		assertEquals(600L, BMApi.lastPay.getLong("totalAmount"));
		assertEquals(7L, BMApi.lastPay.getLong("serviceId"));
		BMApi.paid = true;
		channel.pay(pay);
		assertEquals("onPaymentSuccess", next());
	}

	@Test
	public void logoutAndSdkSwitchReportLogout() throws Exception {
		channel.logout();
		assertEquals("onLogoutSuccess", next());
		String[] heardBeforeSwitch = new String[1];
		// The switch result callback reads what the game had heard by the time it ran. This shows
		// the channel reports logout before calling onSwitchSuccess.
		BMApi.switchListener.onBmSwitchAccount(() -> heardBeforeSwitch[0] = heard.poll());
		assertEquals("onLogoutSuccess", heardBeforeSwitch[0]);
	}

	@Test
	public void lifecycleDispatchFloatingAndExitReachTheChannel() {
		controller.pause();
		channel.dispatchConfigurationChanged(new Configuration());
		channel.dispatchRequestPermissionsResult(1, new String[] {"p"}, new int[] {0});
		channel.dispatchActivityResult(2, 3, null);
		channel.floating(true);
		channel.exit();
		assertTrue(controller.get().isFinishing());
		// Each expected entry only has to appear as a substring of the joined log text for the
		// tag.
		String logs = ShadowLog.getLogsForTag("WELTANIA").toString();
		for (String s : new String[] {"onActivityPaused...start", "onConfiguration...start", "onRequestPermissionsResult...start...1",
				"onActivityResult...start...2...3", "onFloating...start...true"}) {
			assertTrue(s, logs.contains(s));
		}
	}
}
