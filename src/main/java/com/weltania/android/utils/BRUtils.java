/*
 * Static helpers for channels: number parsing, MD5 hashing and toasts. Toasts use the application
 * context that WeltaNiaChannel.init stores.
 */
package com.weltania.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import okio.ByteString;

public class BRUtils {
	private static Context context;

	// 框架init时交入，供Toast使用
	public static void init(Context appContext) {
		context = appContext;
	}

	// 字符串或整数转为int，不是数字时为0
	public static int fmtInt(Object value) {
		try {
			// String.valueOf turns null into "null", which fails to parse and gives 0. " 7 " gives
			// 7 after trimming, while "7.5" gives 0.
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// 32位小写MD5
	public static String getLongMd5(String text) {
		return ByteString.encodeUtf8(text).md5().hex();
	}

	// 可在任意线程调用，Toast在主线程显示
	public static void longToast(String msg) {
		new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_LONG).show());
	}
}
