/*
 * Posts the check operation with an account number, type, mode and vendor, and expects a
 * MemberModel. Unlike most requests here it has no mid, time or sessionkey, so it can be built
 * from account details alone. None of its four values has a default; each comes from the
 * constructor.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.MemberModel;

/**
 * 检查用户账户是否合法
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class CheckParam extends HttpRichParamModel<MemberModel> {

	public String method = "json";
	public String classes = "appinterface";
	public String common = "check";
	public String accountnumber;
	public String type;
	public String mode;
	public String vendor;

	public CheckParam(String accountnumber, String type, String mode, String vendor) {
		this.accountnumber = accountnumber;
		this.type = type;
		this.mode = mode;
		this.vendor = vendor;
	}
}
