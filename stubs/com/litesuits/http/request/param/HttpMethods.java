// Stand-in for the LiteHttp library's HttpMethods enum, which no registry serves: the HTTP methods a
// request model can name in @HttpMethod.
package com.litesuits.http.request.param;

public enum HttpMethods {
	Post
}
