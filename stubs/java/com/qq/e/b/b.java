// Stand-in for the Tencent ad SDK's device info class b (com.qq.e.b), which cannot be had from Maven
// Central. a is the platform's API level, which AdActionHandler compares with 8.
package com.qq.e.b;

import android.os.Build;

public class b {

	public static int a = Build.VERSION.SDK_INT;
}
