// Stand-in for the Tencent ad SDK's string helper e (com.qq.e.b), which cannot be had from Maven
// Central. b(s) is true when s is neither null nor empty.
package com.qq.e.b;

public class e {

	public static boolean b(String s) {
		return s != null && s.length() > 0;
	}
}
