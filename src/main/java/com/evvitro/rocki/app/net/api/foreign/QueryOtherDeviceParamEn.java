/*
 * Builds the queryOtherDevice request posted to the shared endpoint, with the reply parsed into
 * SystemModel. It adds friend to the fields QueryMyDeviceParamEn sends.
 */
package com.evvitro.rocki.app.net.api.foreign;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.model.SystemModel;

/**
 * @Desciption: 查询好友的感应器
 */
@HttpUri("http://api.example:15202/clientAction.do")
@HttpMethod(HttpMethods.Post)
public class QueryOtherDeviceParamEn extends HttpRichParamModel<SystemModel> {

    public String method = "json";

    public String classes = "appinterface";

    public String common = "queryOtherDevice";

    public String mid;

    public String friend;

    public String time;

    public String sessionkey;

    /**
     * Mid and friend are both Strings in adjacent positions, so swapping them compiles and sends
     * each value under the other's name.
     */
    public QueryOtherDeviceParamEn(String mid, String friend, String time, String sessionkey) {
        this.mid = mid;
        this.friend = friend;
        this.time = time;
        this.sessionkey = sessionkey;
    }
}
