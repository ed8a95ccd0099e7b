/*
 * Holds one LiteHttp client for the whole process, set up with 60-second timeouts, debug logging,
 * network detection, statistics and common headers. configure must run before getLiteHttp, which
 * otherwise returns null, and each configure call replaces the stored client.
 */
package com.evvitro.rocki.app.config;

import android.content.Context;

import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.data.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class LiteHttpConfigLongTime {
    private static LiteHttp liteHttp;

    public static void configure(Context context) {
        List<NameValuePair> common = new ArrayList<NameValuePair>();
        common.add(new NameValuePair("Content-type", "text/html"));
        common.add(new NameValuePair("charset", "utf-8"));

        // Both timeout arguments are 60 * 1000 = 60000 ms.
        HttpConfig config = new HttpConfig(context)
                .setDebugged(true)                           // log output when debugged
                .setDetectNetwork(true)              // detect network before connect
                .setDoStatistics(true)
                .setUserAgent("Mozilla/5.0 (...)")
                .setCommonHeaders(common)
                .setTimeOut(60 * 1000, 60 * 1000);

        liteHttp = LiteHttp.newApacheHttpClient(config);
    }

    public static LiteHttp getLiteHttp() {
        return liteHttp;
    }
}
