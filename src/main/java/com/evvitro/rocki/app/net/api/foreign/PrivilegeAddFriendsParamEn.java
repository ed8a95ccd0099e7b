/*
 * Builds the addFriend request posted to the shared endpoint, with the reply parsed into
 * AddFriendsModel. It sends mid and friend along with time and sessionkey.
 */
package com.evvitro.rocki.app.net.api.foreign;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.model.AddFriendsModel;

/**
 * @Desciption: 添加好友
 */
@HttpUri("http://api.example:15202/clientAction.do")
@HttpMethod(HttpMethods.Post)
public class PrivilegeAddFriendsParamEn extends HttpRichParamModel<AddFriendsModel> {

    public String method = "json";

    public String classes = "appinterface";

    public String common = "addFriend";

    public String mid;

    public String friend;

    public String time;

    public String sessionkey;

    /**
     * The argument order matches DeleteFriendParamEn and QueryOtherDeviceParamEn, so the same four
     * values can be passed to each in the same order.
     */
    public PrivilegeAddFriendsParamEn(String mid, String friend, String time, String sessionkey) {
        this.mid = mid;
        this.friend = friend;
        this.time = time;
        this.sessionkey = sessionkey;
    }
}
