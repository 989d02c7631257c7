// Stand-in for the Umeng social SDK's RequestType (com.umeng.socialize.controller), which cannot be
// had from Maven Central. Only SOCIAL is used.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
