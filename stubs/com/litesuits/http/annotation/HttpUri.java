// Stand-in for the LiteHttp library's HttpUri annotation, which no registry serves: names the URL a
// request model is sent to (read by LiteHttp.executeAsync).
package com.litesuits.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpUri {
	String value();
}
