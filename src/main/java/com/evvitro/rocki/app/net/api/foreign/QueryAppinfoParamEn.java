/*
 * Builds the getAppVersionInfo request posted to the shared endpoint, with the reply parsed into
 * AppversionModel. Unlike most classes here it sends no mid, only type, model, time and
 * sessionkey.
 */
package com.evvitro.rocki.app.net.api.foreign;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.model.AppversionModel;

/**
 * @Desciption: 查询app最新版本
 */
@HttpUri("http://api.example:15202/clientAction.do")
@HttpMethod(HttpMethods.Post)
public class QueryAppinfoParamEn extends HttpRichParamModel<AppversionModel> {

    public String method = "json";

    public String classes = "appinterface";

    public String common = "getAppVersionInfo";

    public String type;

    public String model;

    public String time;

    public String sessionkey;

    /**
     * Type and model are plain strings copied as given; no value is checked here.
     */
    public QueryAppinfoParamEn(String type, String model, String time, String sessionkey) {
        this.type = type;
        this.model = model;
        this.time = time;
        this.sessionkey = sessionkey;
    }
}
