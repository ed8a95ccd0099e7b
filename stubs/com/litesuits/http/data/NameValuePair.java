// Stand-in for the LiteHttp library's NameValuePair, which no registry serves: one header name and
// value (HttpConfig.setCommonHeaders).
package com.litesuits.http.data;

public class NameValuePair {
	private final String name;
	private final String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
