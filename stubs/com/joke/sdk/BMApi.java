/*
 * Stand-in for the BaMen SDK (sign-in and billing, served by no registry): login hands back a fresh
 * code; payment is unpaid unless a test sets paid; tests read what the channel handed in.
 */
package com.joke.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.joke.bamenshenqi.hostandpluginnews.BMSwitchAccountCallBackListener;

import java.util.UUID;

public class BMApi {
	public static boolean paid;
	public static BMSwitchAccountCallBackListener switchListener;
	public static Bundle lastRole;
	public static Bundle lastPay;

	public static BMApi newInstance(Activity activity, int gameId, String packageName) {
		return new BMApi();
	}

	public static void bmAccountSwitch280(BMSwitchAccountCallBackListener listener) {
		switchListener = listener;
	}

	public void bmLogin280Dialog(Activity activity, BMLoginCallbackListener listener) {
		Bundle bundle = new Bundle();
		bundle.putString("com.joke.sdk.code", UUID.randomUUID().toString());
		listener.onLoginSuccess(bundle);
	}

	public static void reportGameUserInfo(Bundle bundle) {
		lastRole = bundle;
	}

	public static void bmPay280Activity(Bundle bundle, BMPaymentCallbackListener listener) {
		lastPay = bundle;
		if (paid) {
			listener.onPaymentSuccess(0, "paid", bundle.getString("gameOrderNo"));
		} else {
			listener.onPaymentError(-1, "unpaid", bundle.getString("gameOrderNo"));
		}
	}
}
