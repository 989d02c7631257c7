// Stand-in for the Tencent ad SDK's start-up reporting class a (com.qq.e.a), which cannot be had from
// Maven Central. No reporting service exists here: every call does nothing.
package com.qq.e.a;

import android.content.Context;

public class a {

	public static void a() {
	}

	public static void a(Context context, String appId) {
	}

	public static void a(String key, String value) {
	}
}
