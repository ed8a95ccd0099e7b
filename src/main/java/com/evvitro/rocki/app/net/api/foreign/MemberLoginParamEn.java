/*
 * Builds the memberLogin request posted to the shared endpoint, with the reply parsed into
 * LoginMemberModel. Unlike the calls that take time and sessionkey, it sends account credentials
 * plus app and device fields. Its nine constructor arguments are copied into public fields in the
 * order they are declared.
 */
package com.evvitro.rocki.app.net.api.foreign;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.model.LoginMemberModel;

/**
 * @Desciption: 用户登入
 */
@HttpUri("http://api.example:15202/clientAction.do")
@HttpMethod(HttpMethods.Post)
public class MemberLoginParamEn extends HttpRichParamModel<LoginMemberModel> {

    public String method = "json";

    public String classes = "appinterface";

    public String common = "memberLogin";

    public String accountnumber;

    public String password;

    public String silence;

    public String appid;

    public String appid_tp;

    public String udid;

    public String os;

    public String token;

    public String bgfetch;

    /**
     * All nine parameters are Strings, including silence and bgfetch, so any flag values must
     * already be text. A misordered argument still compiles.
     */
    public MemberLoginParamEn(String accountnumber, String password, String silence, String appid, String appid_tp, String udid, String os, String token, String bgfetch) {
        this.accountnumber = accountnumber;
        this.password = password;
        this.silence = silence;
        this.appid = appid;
        this.appid_tp = appid_tp;
        this.udid = udid;
        this.os = os;
        this.token = token;
        this.bgfetch = bgfetch;
    }
}
