package com.evvitro.rocki.app.config;

import android.content.Context;

import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.data.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The client every request goes through: built once by configure with 10 s timeouts. The
 * four-argument getLiteHttp builds a separate client with its own timeouts, for the quick
 * auto-login on the splash screen.
 */
public class LiteHttpConfig {
    private static LiteHttp liteHttp;

    public static void configure(Context context) {
        liteHttp = getLiteHttp(context, 10 * 1000, 10 * 1000, true);
    }

    public static LiteHttp getLiteHttp() {
        return liteHttp;
    }

    public static LiteHttp getLiteHttp(Context context, int connectTimeout, int socketTimeout, boolean debugged) {
        List<NameValuePair> common = new ArrayList<NameValuePair>();
        common.add(new NameValuePair("Content-type", "text/html"));
        common.add(new NameValuePair("charset", "utf-8"));

        HttpConfig config = new HttpConfig(context)
                .setDebugged(debugged)                       // log output when debugged
                .setDetectNetwork(true)              // detect network before connect
                .setDoStatistics(true)
                .setUserAgent("Mozilla/5.0 (...)")
                .setCommonHeaders(common)
                .setTimeOut(connectTimeout, socketTimeout);

        return LiteHttp.newApacheHttpClient(config);
    }
}
