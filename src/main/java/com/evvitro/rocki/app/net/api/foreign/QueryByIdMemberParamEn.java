/*
 * Builds the queryByIdMember request posted to the shared endpoint, with the reply parsed into
 * LoginMemberModel. The login and profile-update requests use the same reply type.
 */
package com.evvitro.rocki.app.net.api.foreign;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.model.LoginMemberModel;

/**
 * @Desciption: 根据id查询用户信息
 */
@HttpUri("http://api.example:15202/clientAction.do")
@HttpMethod(HttpMethods.Post)
public class QueryByIdMemberParamEn extends HttpRichParamModel<LoginMemberModel> {

    public String method = "json";

    public String classes = "appinterface";

    public String common = "queryByIdMember";

    public String mid;

    public String time;

    public String sessionkey;

    /**
     * Takes only mid, time and sessionkey, in the same order as QueryMyDeviceParamEn.
     */
    public QueryByIdMemberParamEn(String mid, String time, String sessionkey) {
        this.mid = mid;
        this.time = time;
        this.sessionkey = sessionkey;
    }
}
