/*
 * Base for channel integrations. The game calls init with its activity, parameter map and result
 * listener, then the public methods, and each of these forwards to one hook that a subclass
 * overrides. Subclasses report outcomes through the protected helpers, which pass them on to the
 * game's listener. init must run first, because the helpers, getParams and onExit read what it
 * stores. One OkHttpClient is created lazily and shared by all instances.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.event.BRResultListener;
import com.weltania.android.utils.BRUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * 渠道基类：游戏调用公开方法，渠道覆写钩子，结果交回游戏
 */
public abstract class WeltaNiaChannel {
	// 共用的客户端，首次使用时创建
	static OkHttpClient okHttp;

	private final List<BRLifecycleListener> lifecycleListeners = new ArrayList<>();
	private final WeltaNiaState state = new WeltaNiaState();
	private Activity activity;
	private Map<String, Object> params;
	private BRResultListener listener;
	private String channelCode;
	private String sdkCode;

	public void init(Activity activity, Map<String, Object> params, BRResultListener listener) {
		this.activity = activity;
		this.params = params;
		this.listener = listener;
		BRUtils.init(activity.getApplicationContext());
		// Both codes default to "" when absent, and String.valueOf turns other values into text. A
		// subclass may replace them through setSdkCode: BaMenChannelTest passes "other" to init
		// yet expects login to report "brbamen".
		setSdkCode(String.valueOf(getParams("channelCode", "")), String.valueOf(getParams("sdkCode", "")));
		// Only listeners added before init are registered with the Application. Listeners added
		// later still receive the three dispatch calls.
		for (BRLifecycleListener l : lifecycleListeners) {
			activity.getApplication().registerActivityLifecycleCallbacks(l);
		}
		// The hook runs last, so it can rely on getActivity, getParams and the codes already being
		// set.
		onInit(state);
	}

	public void login(boolean switchAccount) {
		onLogin(switchAccount);
	}

	public void upRole(WeltaNiaRole role) {
		onUpRole(state, role);
	}

	public void pay(WeltaNiaPay pay) {
		onPayment(state, pay);
	}

	public void logout() {
		onLogout(state);
	}

	public void exit() {
		onExit();
	}

	public void floating(boolean isFloating) {
		onFloating(isFloating);
	}

	public void dispatchConfigurationChanged(Configuration newConfig) {
		for (BRLifecycleListener l : lifecycleListeners) {
			l.onConfiguration(newConfig);
		}
	}

	public void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (BRLifecycleListener l : lifecycleListeners) {
			l.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		for (BRLifecycleListener l : lifecycleListeners) {
			l.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected abstract void onInit(WeltaNiaState state);

	protected abstract void onLogin(boolean switchAccount);

	protected abstract void onUpRole(WeltaNiaState state, WeltaNiaRole role);

	protected abstract void onPayment(WeltaNiaState state, WeltaNiaPay pay);

	protected abstract void onLogout(WeltaNiaState state);

	protected abstract void onFloating(boolean isFloating);

	protected void onExit() {
		activity.finish();
	}

	protected void setSdkCode(String channelCode, String sdkCode) {
		this.channelCode = channelCode;
		this.sdkCode = sdkCode;
	}

	protected void addOnLifecycleListener(BRLifecycleListener l) {
		lifecycleListeners.add(l);
	}

	protected Activity getActivity() {
		return activity;
	}

	/**
	 * Returns def both for a missing key and for a key mapped to null. params stays null until
	 * init runs.
	 */
	protected Object getParams(String key, Object def) {
		Object value = params.get(key);
		return value != null ? value : def;
	}

	/**
	 * One client serves every channel instance. The field is package-visible, so BaMenChannelTest
	 * can set its own client before init.
	 */
	protected OkHttpClient getOkHttp() {
		if (okHttp == null) {
			okHttp = new OkHttpClient();
		}
		return okHttp;
	}

	protected String fmtNull(String s) {
		return s == null ? "" : s;
	}

	protected void onInitSuccess() {
		listener.onInitSuccess();
	}

	protected void onLoginSuccess(String userId) {
		listener.onLoginSuccess(channelCode, sdkCode, userId);
	}

	protected void onLoginFailure(String msg) {
		listener.onLoginFailure(msg);
	}

	protected void onLogoutSuccess() {
		listener.onLogoutSuccess();
	}

	protected void onPaymentSuccess() {
		listener.onPaymentSuccess();
	}

	protected void onPaymentFailure(String msg) {
		listener.onPaymentFailure(msg);
	}
}
