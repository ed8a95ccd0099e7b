// Stand-in for the LiteHttp library's HttpListener, which no registry serves: the callbacks of one
// request, called on the main thread by LiteHttp.executeAsync. Subclasses override them and may call
// super.
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

public class HttpListener<T> {
	public void onSuccess(T data, Response<T> response) {
	}

	public void onFailure(HttpException e, Response<T> response) {
	}
}
