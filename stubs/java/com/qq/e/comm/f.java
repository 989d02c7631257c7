// Stand-in for the Tencent ad SDK's ad interface f (com.qq.e.comm), which cannot be had from Maven
// Central. n() gives the Context the ad lives in.
package com.qq.e.comm;

import android.content.Context;

public interface f {
	Context n();
}
