/*
 * Builds the forgetPassword request posted to the shared endpoint, with the reply parsed into
 * MemberModel. Beside the preset routing fields it carries only accountnumber and password, with
 * no time or sessionkey.
 */
package com.evvitro.rocki.app.net.api.foreign;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.model.MemberModel;

/**
 * @Desciption: 忘记密码
 */
@HttpUri("http://api.example:15202/clientAction.do")
@HttpMethod(HttpMethods.Post)
public class ForgetPasswordParamEn extends HttpRichParamModel<MemberModel> {

    public String method = "json";

    public String classes = "appinterface";

    public String common = "forgetPassword";

    public String accountnumber;

    public String password;

    /**
     * The password string is stored exactly as passed, with no hashing or encoding done in this
     * class.
     */
    public ForgetPasswordParamEn(String accountnumber, String password) {
        this.accountnumber = accountnumber;
        this.password = password;
    }
}
