/*
 * Builds the queryMyDevice request posted to the shared endpoint. The reply is parsed into
 * SystemModel rather than DeviceModel, which the device add, check and delete requests use.
 */
package com.evvitro.rocki.app.net.api.foreign;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.model.SystemModel;

/**
 * @Desciption: 查询自己的感应器
 */
@HttpUri("http://api.example:15202/clientAction.do")
@HttpMethod(HttpMethods.Post)
public class QueryMyDeviceParamEn extends HttpRichParamModel<SystemModel> {

    public String method = "json";

    public String classes = "appinterface";

    public String common = "queryMyDevice";

    public String mid;

    public String time;

    public String sessionkey;

    /**
     * These fields carry no defaults, so each must be supplied here or set afterwards through the
     * public fields.
     */
    public QueryMyDeviceParamEn(String mid, String time, String sessionkey) {
        this.mid = mid;
        this.time = time;
        this.sessionkey = sessionkey;
    }
}
