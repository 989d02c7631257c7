// Stand-in for the Umeng social SDK's SinaSsoHandler (com.umeng.socialize.sso), which cannot be had
// from Maven Central. A plain UMSsoHandler; no sign-in service exists here.
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {
}
