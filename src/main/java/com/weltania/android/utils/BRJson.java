/*
 * Turns any object into JSON text, using a new Gson instance on each call.
 */
package com.weltania.android.utils;

import com.google.gson.Gson;

public class BRJson {
	public static String toJson(Object object) {
		return new Gson().toJson(object);
	}
}
