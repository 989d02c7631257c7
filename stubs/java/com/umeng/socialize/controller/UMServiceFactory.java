// Stand-in for the Umeng social SDK's UMServiceFactory (com.umeng.socialize.controller), which cannot
// be had from Maven Central. Each call gives a new plain UMSocialService.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
