package com.cn.zenritix.forecast.manager;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Runs a request on a new client each time, so callers on several threads, and callers that leave
 * a reply's body unread, never share or exhaust one connection manager. The body is left unread.
 */
public class HttpManager {

	private static final int TIMEOUT = 10000;

	public static HttpResponse execute(HttpUriRequest request) throws ClientProtocolException, IOException {
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		return client.execute(request);
	}
}
