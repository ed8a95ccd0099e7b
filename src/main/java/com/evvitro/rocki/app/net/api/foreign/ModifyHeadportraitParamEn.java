/*
 * Builds the modifyHeadportrait request posted to the shared endpoint, with the reply parsed into
 * LoginMemberModel. The picture is carried as a single String field next to mid, time and
 * sessionkey.
 */
package com.evvitro.rocki.app.net.api.foreign;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.model.LoginMemberModel;

/**
 * @Desciption: 上传头像
 */
@HttpUri("http://api.example:15202/clientAction.do")
@HttpMethod(HttpMethods.Post)
public class ModifyHeadportraitParamEn extends HttpRichParamModel<LoginMemberModel> {

    public String method = "json";

    public String classes = "appinterface";

    public String common = "modifyHeadportrait";

    public String mid;

    /**
     * Declared as a String, so the image must reach this class already in text form. No conversion
     * happens here.
     */
    public String picture;

    public String time;

    public String sessionkey;

    public ModifyHeadportraitParamEn(String mid, String picture, String time, String sessionkey) {
        this.mid = mid;
        this.picture = picture;
        this.time = time;
        this.sessionkey = sessionkey;
    }
}
