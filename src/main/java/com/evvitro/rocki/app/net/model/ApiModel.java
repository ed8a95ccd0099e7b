/*
 * Wraps a response body of type T in a single jsondata field with a getter and setter.
 */
package com.evvitro.rocki.app.net.model;

import java.io.Serializable;

public class ApiModel<T> implements Serializable {
	public T jsondata;

	public T getJsondata() {
		return jsondata;
	}

	public void setJsondata(T jsondata) {
		this.jsondata = jsondata;
	}

}
