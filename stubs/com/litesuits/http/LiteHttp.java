// Stand-in for the LiteHttp library's LiteHttp client, which no registry serves. executeAsync sends
// a request model off the main thread over java.net.HttpURLConnection (so the JVM's http.proxyHost /
// http.proxyPort apply): to the model's @HttpUri with its @HttpMethod, every public non-static field
// of the model's class whose value is not null as a URL-encoded (UTF-8) query parameter, and an
// empty body. A 2xx reply is parsed with Gson into the model's type argument T; the model's
// HttpListener then gets onSuccess or onFailure on the main thread.
package com.litesuits.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LiteHttp {
	private static final String TAG = "LiteHttp";
	private final HttpConfig config;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private LiteHttp(HttpConfig config) {
		this.config = config;
	}

	/**
	 * In this stub the returned client sends its requests over HttpURLConnection, whereas
	 * LiteHttp's newApacheHttpClient builds its client on Apache HttpClient.
	 */
	public static LiteHttp newApacheHttpClient(HttpConfig config) {
		return new LiteHttp(config);
	}

	public <T> void executeAsync(final HttpRichParamModel<T> model) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This stub's Response holds no data, so both callbacks get an empty object,
				// whereas LiteHttp fills its Response with the request's status and headers.
				final Response<T> response = new Response<T>();
				T data = null;
				HttpException error = null;
				try {
					data = execute(model);
				} catch (Exception e) {
					error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString(), e);
				}
				final T result = data;
				final HttpException failure = error;
				final HttpListener<T> listener = model.getHttpListener();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							listener.onSuccess(result, response);
						} else {
							listener.onFailure(failure, response);
						}
					}
				});
			}
		}, "LiteHttp").start();
	}

	private <T> T execute(HttpRichParamModel<T> model) throws Exception {
		if (config.detectNetwork && !isConnected(config.context)) {
			throw new HttpException("no network connected", null);
		}
		Class<?> type = model.getClass();
		StringBuilder query = new StringBuilder();
		for (Field f : type.getDeclaredFields()) {
			int m = f.getModifiers();
			Object value = Modifier.isPublic(m) && !Modifier.isStatic(m) ? f.get(model) : null;
			if (value != null) {
				query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(f.getName(), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
			}
		}
		String uri = type.getAnnotation(HttpUri.class).value();
		String url = query.length() == 0 ? uri : uri + "?" + query;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(config.connectTimeout);
			conn.setReadTimeout(config.socketTimeout);
			conn.setRequestMethod(type.getAnnotation(HttpMethod.class).value().name().toUpperCase());
			conn.setRequestProperty("User-Agent", config.userAgent);
			for (NameValuePair header : config.commonHeaders) {
				conn.setRequestProperty(header.getName(), header.getValue());
			}
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(0);
			conn.getOutputStream().close();
			if (config.debugged) {
				Log.d(TAG, conn.getRequestMethod() + " " + (url.length() > 500 ? url.substring(0, 500) + "..." : url));
			}
			int status = conn.getResponseCode();
			if (status < 200 || status > 299) {
				throw new HttpException("HTTP status " + status + " from " + uri, null);
			}
			String body = read(conn.getInputStream(), charset(conn.getContentType()));
			if (config.debugged) {
				Log.d(TAG, status + " " + body);
			}
			T data = new Gson().fromJson(body, replyType(type));
			if (data == null) {
				throw new HttpException("empty reply from " + uri, null);
			}
			return data;
		} finally {
			conn.disconnect();
		}
	}

	/** The T of the HttpRichParamModel<T> the model's class extends. */
	private static Type replyType(Class<?> type) {
		return ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}

	private static String read(InputStream in, String charset) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
			return out.toString(charset);
		} finally {
			in.close();
		}
	}

	private static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
