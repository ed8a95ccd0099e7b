/*
 * Builds the checkMember request that asks the shared endpoint about one account, with the reply
 * parsed into SystemModel. The two constructors differ only in whether mode keeps its preset
 * value.
 */
package com.evvitro.rocki.app.net.api.foreign;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.model.SystemModel;

/**
 * @Desciption: 注册验证
 */
@HttpUri("http://api.example:15202/clientAction.do")
@HttpMethod(HttpMethods.Post)
public class CheckAccountRegisterParamEn extends HttpRichParamModel<SystemModel> {

    public String method = "json";

    public String classes = "appinterface";

    public String common = "checkMember";

    /**
     * Field initialisers run before either constructor body, so the one-argument constructor
     * leaves this as email. The two-argument one overwrites it, even with null.
     */
    public String mode = "email";

    public String accountnumber;


    /**
     * 邮箱验证
     * @param accountnumber
     */
    public CheckAccountRegisterParamEn(String accountnumber) {
        this.accountnumber = accountnumber;
    }

    public CheckAccountRegisterParamEn(String accountnumber, String mode) {
        this.accountnumber = accountnumber;
        this.mode = mode;
    }
}
