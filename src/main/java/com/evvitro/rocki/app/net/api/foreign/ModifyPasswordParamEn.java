/*
 * Builds the modifyPassword request posted to the shared endpoint, with the reply parsed into
 * MemberModel. Unlike ForgetPasswordParamEn, it identifies the user by mid and also sends time and
 * sessionkey.
 */
package com.evvitro.rocki.app.net.api.foreign;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.model.MemberModel;

@HttpUri("http://api.example:15202/clientAction.do")
@HttpMethod(HttpMethods.Post)
public class ModifyPasswordParamEn extends HttpRichParamModel<MemberModel> {

    public String method = "json";

    public String classes = "appinterface";

    public String common = "modifyPassword";

    public String mid;

    public String password;

    public String time;

    public String sessionkey;

    /**
     * 修改密码
     * @param mid 用户id
     * @param password 密码
     * @param sessionkey 用户秘钥
     * @param time 登录时间
     */
    public ModifyPasswordParamEn(String mid, String password, String time, String sessionkey) {
        this.mid = mid;
        this.password = password;
        this.time = time;
        this.sessionkey = sessionkey;

    }
}
