// Stand-in for the Umeng social SDK's UMSsoHandler (com.umeng.socialize.controller), which cannot be
// had from Maven Central. No sign-in service exists here: the result is ignored.
package com.umeng.socialize.controller;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
