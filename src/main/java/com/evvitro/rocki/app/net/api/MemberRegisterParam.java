/*
 * Registers an account via memberRegister with only an account number and a password, and parses
 * the reply as SystemModel. No session values are sent.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.SystemModel;

/**
 * 注册用户
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class MemberRegisterParam extends
		HttpRichParamModel<SystemModel> {
	public String method = "json";
	public String classes = "appinterface";
	public String common = "memberRegister";
	public String accountnumber;
	public String password;

	public MemberRegisterParam(String accountnumber, String password) {
		// Calling the no-argument superclass constructor explicitly changes nothing, because Java
		// inserts the same call when it is left out.
		super();
		this.accountnumber = accountnumber;
		this.password = password;
	}
}
