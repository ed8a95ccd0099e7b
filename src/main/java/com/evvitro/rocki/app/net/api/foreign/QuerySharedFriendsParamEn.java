/*
 * Builds the querySharedFriends request posted to the shared endpoint, with the reply parsed into
 * FunningModel. It takes the same mid, page, size, time and sessionkey as FriendsParamEn.
 */
package com.evvitro.rocki.app.net.api.foreign;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.model.FunningModel;

/**
 * @Desciption: 请求好友列表
 */
@HttpUri("http://api.example:15202/clientAction.do")
@HttpMethod(HttpMethods.Post)
public class QuerySharedFriendsParamEn extends HttpRichParamModel<FunningModel> {

    public String method = "json";

    public String classes = "appinterface";

    public String common = "querySharedFriends";

    public String mid;

    /**
     * Page and size are Strings, so the caller converts numeric paging values. Nothing here checks
     * their range or that they are numeric.
     */
    public String page;

    public String size;

    public String time;

    public String sessionkey;

    public QuerySharedFriendsParamEn(String mid, String page, String size, String time, String sessionkey) {
        this.mid = mid;
        this.page = page;
        this.size = size;
        this.time = time;
        this.sessionkey = sessionkey;

    }
}
