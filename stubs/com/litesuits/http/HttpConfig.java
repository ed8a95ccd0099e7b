// Stand-in for the LiteHttp library's HttpConfig, which no registry serves: the settings a LiteHttp
// client sends its requests with (timeouts, user agent, common headers, network check, logging).
package com.litesuits.http;

import android.content.Context;

import com.litesuits.http.data.NameValuePair;

import java.util.List;

public class HttpConfig {
	final Context context;
	boolean debugged;
	boolean detectNetwork;
	String userAgent;
	List<NameValuePair> commonHeaders;
	int connectTimeout;
	int socketTimeout;

	public HttpConfig(Context context) {
		this.context = context;
	}

	/** Logs each request and its reply. */
	public HttpConfig setDebugged(boolean debugged) {
		this.debugged = debugged;
		return this;
	}

	/** Fails a request at once when the device has no connected network. */
	public HttpConfig setDetectNetwork(boolean detectNetwork) {
		this.detectNetwork = detectNetwork;
		return this;
	}

	/** Accepted; this stand-in keeps no traffic statistics. */
	public HttpConfig setDoStatistics(boolean doStatistics) {
		return this;
	}

	public HttpConfig setUserAgent(String userAgent) {
		this.userAgent = userAgent;
		return this;
	}

	public HttpConfig setCommonHeaders(List<NameValuePair> commonHeaders) {
		this.commonHeaders = commonHeaders;
		return this;
	}

	/** Connect and read (socket) timeouts in milliseconds. */
	public HttpConfig setTimeOut(int connectTimeout, int socketTimeout) {
		this.connectTimeout = connectTimeout;
		this.socketTimeout = socketTimeout;
		return this;
	}
}
