// Stand-in for the LiteHttp library's HttpMethod annotation, which no registry serves: names the
// HTTP method a request model is sent with (read by LiteHttp.executeAsync).
package com.litesuits.http.annotation;

import com.litesuits.http.request.param.HttpMethods;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpMethod {
	HttpMethods value();
}
