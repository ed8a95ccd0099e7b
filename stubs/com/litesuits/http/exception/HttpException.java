// Stand-in for the LiteHttp library's HttpException, which no registry serves: why a request failed
// (no network, I/O error, HTTP error status, or a reply that does not parse), given to
// HttpListener.onFailure.
package com.litesuits.http.exception;

public class HttpException extends Exception {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
