/*
 * Sends forgetPassword with an account number and a password, expecting a MemberModel back. Like
 * registration, it carries no mid, time or sessionkey, so the account number alone identifies the
 * member.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.MemberModel;

/**
 * 找回密码
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class ForgetPasswordParam extends
		HttpRichParamModel<MemberModel> {

	public String method = "json";
	public String classes = "appinterface";
	public String common = "forgetPassword";
	public String accountnumber;
	public String password;

	public ForgetPasswordParam(String accountnumber, String password) {
		this.accountnumber = accountnumber;
		this.password = password;
	}
}
