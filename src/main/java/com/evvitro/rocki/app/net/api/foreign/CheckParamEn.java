/*
 * Builds the check request posted to the shared endpoint, with the reply parsed into MemberModel.
 * Unlike most classes here it sends no time or sessionkey.
 */
package com.evvitro.rocki.app.net.api.foreign;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.model.MemberModel;

@HttpUri("http://api.example:15202/clientAction.do")
@HttpMethod(HttpMethods.Post)
public class CheckParamEn extends HttpRichParamModel<MemberModel> {

    public String method = "json";

    public String classes = "appinterface";

    public String common = "check";

    public String accountnumber;

    public String type;

    public String mode;

    public String vendor;

    /**
     * Nothing is preset for mode or vendor, so a null argument stays null in the field.
     */
    public CheckParamEn(String accountnumber, String type, String mode, String vendor) {
        this.accountnumber = accountnumber;
        this.type = type;
        this.mode = mode;
        this.vendor = vendor;
    }
}
