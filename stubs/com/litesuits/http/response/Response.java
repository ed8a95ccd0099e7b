// Stand-in for the LiteHttp library's Response, which no registry serves: handed to the
// HttpListener callbacks beside the result; the app reads none of its members.
package com.litesuits.http.response;

public class Response<T> {
}
