/*
 * Adapts one channel SDK (BMApi) to the WeltaNiaChannel host contract. onInit creates the SDK
 * instance and registers an account-switch hook, and it must run before onLogin, which
 * dereferences that instance. Login is a two-step flow: the SDK dialog yields a code, and
 * requestUserInfo exchanges it over HTTP for the channel user id. That id is stored in userId and
 * later attached to role reports. Payments go straight to the SDK, and each outcome is mapped to
 * the host's success or failure callbacks.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.utils.BRJson;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.joke.bamenshenqi.hostandpluginnews.BMSwitchAccountCallBackListener;
import com.joke.bamenshenqi.hostandpluginnews.BMSwitchResultListener;
import com.joke.sdk.BMApi;
import com.joke.sdk.BMLoginCallbackListener;
import com.joke.sdk.BMPaymentCallbackListener;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Registers itself as its own lifecycle listener, so the Activity and configuration callbacks at
 * the end of the class receive host events; they only log.
 */
public class BaMenChannel extends WeltaNiaChannel implements BRLifecycleListener {
	/**
	 * 给渠道安排一个独立的日志标签，好过滤
	 */
	static final String TAG = "八门";
	/**
	 * 给渠道安排一个好辨识的名称
	 */
	static final String FLAG = "brbamen";

	/**
	 * Empty until requestUserInfo succeeds, then holds gameBindUserId; it is written on the HTTP
	 * callback thread and read by onUpRole.
	 */
	private String userId = "" ;
	/**
	 * Null until onInit runs; onLogin calls it directly, so login before init throws a
	 * NullPointerException.
	 */
	private BMApi sdkInstance;

	@Override
	protected void setSdkCode(String channelCode, String sdkCode) {
		// 忽略传入值，固定使用本渠道的编码
		super.setSdkCode(FLAG, "brbamen_sdk");
	}

	public BaMenChannel() {
		// 给SDK添加一个生命周期回调，对应的方法在下面覆写
		addOnLifecycleListener(this);
		BRLogger.d("WELTANIA.CHANNEL: %s", TAG);
	}

	@Override
	public void onInit(WeltaNiaState state) {
		BRLogger.d("onInit...start...");
		// Init is reported as successful synchronously once the instance exists and the switch
		// hook is registered, without waiting for any SDK callback; a missing BMGameId param falls
		// back to 0 before fmtInt.
		Activity activity = getActivity();
		//CP向八门SDK申请唯一标识参数，必填
		int gameid = BRUtils.fmtInt(getParams("BMGameId", 0));
		//游戏包名
		String packagename = activity.getPackageName();
		//初始化sdk
		sdkInstance = BMApi.newInstance(activity, gameid , packagename);

		//切换账号的回调接口
		BMApi.bmAccountSwitch280(new BMSwitchAccountCallBackListener() {

			//切换账号的回调接口
			@Override
			public void onBmSwitchAccount(BMSwitchResultListener listener) {
				//CP根据此回调执行切换账号操作
				BRLogger.d("%s", listener);
				//执行登出操作
				onLogoutSuccess();
				// 进行登出后续逻辑
				if (listener != null) {
					// Acknowledged only after the host has been told of the logout, so the SDK
					// continues its switch with the host already logged out.
					listener.onSwitchSuccess();
				}
			}
		});
		//初始化成功回调
		onInitSuccess();
		BRLogger.d("onInit....end....");
	}

	@Override
	public void onLogin(boolean switchAccount) {
		BRLogger.d("onLogin...start...%s", switchAccount);
		// Only onLoginSuccess is handled here, and it does not finish login; the host's
		// onLoginSuccess fires later from requestUserInfo once the code is exchanged.
		sdkInstance.bmLogin280Dialog(getActivity(), new BMLoginCallbackListener() {
			@Override
			public void onLoginSuccess(Bundle bundle) {
				//CP可在此返回用户属性，sdk不处理任何逻辑操作
				BRLogger.d("%s", bundle);
				//是否满足实名制
				String isRealName = bundle.getString("com.joke.sdk.realname");
				//用户身份证号
				String idCardNumber = bundle.getString("com.joke.sdk.idcardnumber");
				//用户的code值
				String code = bundle.getString("com.joke.sdk.code");
				// The realname and idcardnumber extras are read but only the code is used; it is
				// exchanged server-side for the user id.
				requestUserInfo(code);
			}
		});
		BRLogger.d("onLogin....end....");
	}

	@Override
	public void onUpRole(WeltaNiaState state, WeltaNiaRole role) {
		// If a role is reported before login completes, userId is still the empty string when it
		// goes into report_game_userId.
		BRLogger.d("onUpRole...start...%s", BRJson.toJson(role));
		//角色信息
		Bundle bundle = new Bundle();
		//角色名称
		bundle.putString("report_game_role", fmtNull(role.getRoleName()));
		//角色等级
		bundle.putString("report_game_level",fmtNull(role.getRoleLevel()));
		//角色区服
		bundle.putString("report_game_service",fmtNull(role.getServerName()));
		//角色服务器id
		bundle.putString("report_game_serviceid",fmtNull(role.getServerId()));
		//角色id
		bundle.putString("report_game_roleId",fmtNull(role.getRoleId()));
		//用户id，登录后获取的
		bundle.putString("report_game_userId",fmtNull(userId));
		BMApi.reportGameUserInfo(bundle);
		BRLogger.d("onUpRole....end....");
	}

	@Override
	public void onPayment(WeltaNiaState state, WeltaNiaPay pay) {
		BRLogger.d("onPayment...start...%s", BRJson.toJson(pay));
		// totalAmount and serviceId pass through fmtInt and are widened to long by putLong;
		// gameOrderNo is the only value not passed through fmtNull.
		Bundle bundle = new Bundle();
		//商品名称
		bundle.putString("productName", fmtNull(pay.getProductName()));
		//订单支付金额
		bundle.putLong("totalAmount", BRUtils.fmtInt(pay.getProductPrice()));
		//CP订单号
		bundle.putString("gameOrderNo", pay.getOrderNum());
		//角色名称
		bundle.putString("roleName",fmtNull(pay.getRoleName()));
		//区服名称
		bundle.putString("serviceName",fmtNull(pay.getServerName()));
		//区服id
		bundle.putLong("serviceId",BRUtils.fmtInt(pay.getServerId()));
		//角色id
		bundle.putString("roleId",fmtNull(pay.getRoleId()));
		BMApi.bmPay280Activity(bundle, new BMPaymentCallbackListener() {
			@Override
			public void onPaymentSuccess(int code, String message, String data) {
				BRLogger.d("%d %s %s", code, message, data);
				// Qualified with BaMenChannel.this because the anonymous listener has its own
				// onPaymentSuccess, and an unqualified call would recurse into it.
				BaMenChannel.this.onPaymentSuccess();
			}
			
			@Override
			public void onPaymentError(int code, String message, String data) {
				BRUtils.longToast("八门:" + message);
				BRLogger.d("%d %s %s", code, message, data);
				// Error and cancel both report failure with an empty reason; only the error path
				// shows the SDK message in a toast.
				onPaymentFailure("");
			}

			@Override
			public void onPayCancel(String message) {
				BRLogger.d("%s", message);
				onPaymentFailure("");
			}
		});
		BRLogger.d("onPayment....end....");
	}

	@Override
	public void onLogout(WeltaNiaState state) {
		BRLogger.d("onLogout...start...");
		// Logout is local to the host; no SDK call is made.
		onLogoutSuccess();
		BRLogger.d("onLogout....end....");
	}
	
	@Override
	public void onExit() {
		BRLogger.d("onExit...start...");
		super.onExit();
		BRLogger.d("onExit....end....");
	}

	@Override
	public void onFloating(boolean isFloating) {
		BRLogger.d("onFloating...start...%s", isFloating);
		//不做任何处理
	}
	
	/**
	 * The MD5 input is the plain concatenation code + appId + time + appKey, so the same order
	 * must be used wherever the server checks the signature.
	 */
	private String generationSign(String code, String time) {
		return BRUtils.getLongMd5(code + getParams("BMAppId", "") + time + getParams("BMAppKey", ""));
	}

	private void requestUserInfo(String code) {
		// Seconds, not milliseconds: 12345678 ms becomes "12345", and the same string goes into
		// both the URL and the signature.
		String t = (System.currentTimeMillis() / 1000) + "";
		String url = "https://user.bamensq.com/v1/api/user/sns/get-user?code=" + code;
		url += "&appId=" + getParams("BMAppId", "");
		url += "&time=" + t;
		url += "&sign=" + generationSign(code, t);
		Request request = new Request.Builder().url(url).get().build();
		// The call is asynchronous, so login success or failure is reported from an OkHttp
		// background thread, not the UI thread.
		getOkHttp().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				BRLogger.w(e);
				BRUtils.longToast("八门:" + e.getMessage());
				onLoginFailure(e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					// status为1时，content.gameBindUserId即渠道用户id
					JSONObject json = new JSONObject(response.body().string());
					// A status other than 1 is turned into an exception, so the server's msg
					// reaches the same toast and failure path as parse errors.
					if (json.getInt("status") != 1) {
						throw new RuntimeException(json.getString("msg"));
					}
					JSONObject content = json.getJSONObject("content");
					// userId is set before the host is notified, so later role reports carry it.
					userId = content.getString("gameBindUserId");
					onLoginSuccess(userId);
				} catch (Throwable e) {
					// Catching Throwable also covers a null body, missing JSON keys and the thrown
					// status error, so every failure ends in onLoginFailure.
					BRLogger.w(e);
					BRUtils.longToast("八门:" + e.getMessage());
					onLoginFailure(e.getMessage());
				}
			}
		});
	}

	/**
	 * Like the other lifecycle overrides below, this only logs; the channel needs no per-Activity
	 * handling.
	 */
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		BRLogger.d("onActivityCreated...start...%s...%s", activity, savedInstanceState);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		BRLogger.d("onActivityStarted...start...%s", activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		BRLogger.d("onActivityResumed...start...%s", activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		BRLogger.d("onActivityPaused...start...%s", activity);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		BRLogger.d("onActivityStopped...start...%s", activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		BRLogger.d("onActivitySaveInstanceState...start...%s...%s", activity, outState);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		BRLogger.d("onActivityDestroyed...start...%s", activity);
	}

	@Override
	public void onConfiguration(Configuration newConfig) {
		BRLogger.d("onConfiguration...start...%s", newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		BRLogger.d("onRequestPermissionsResult...start...%d...%s...%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		BRLogger.d("onActivityResult...start...%d...%d...%s", requestCode, resultCode, data);
	}
}
