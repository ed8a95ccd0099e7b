// Stand-in for the LiteHttp library's HttpRichParamModel, which no registry serves: base of the
// request models. A subclass names its URL and method with @HttpUri and @HttpMethod, carries its
// parameters as public fields, and names the reply type as T; LiteHttp.executeAsync sends it.
package com.litesuits.http.request.param;

import com.litesuits.http.listener.HttpListener;

public class HttpRichParamModel<T> {
	private HttpListener<T> httpListener;

	public HttpRichParamModel<T> setHttpListener(HttpListener<T> httpListener) {
		this.httpListener = httpListener;
		return this;
	}

	public HttpListener<T> getHttpListener() {
		return httpListener;
	}
}
