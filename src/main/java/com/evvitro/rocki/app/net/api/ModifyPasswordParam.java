/*
 * Changes a logged-in member's password via modifyPassword, identifying the member by mid and the
 * session by time and sessionkey, and expects a MemberModel. ForgetPasswordParam also sends a
 * password but is keyed by account number instead.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.MemberModel;

/**
 * 修改密码
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class ModifyPasswordParam extends
		HttpRichParamModel<MemberModel> {

	public String method = "json";
	public String classes = "appinterface";
	public String common = "modifyPassword";
	public String mid;
	public String password;
	public String time;
	public String sessionkey;
	/**
	 * Values are stored unchanged; the password is sent exactly as the caller supplies it.
	 */
	public ModifyPasswordParam(String mid,String password,String time,String sessionkey){
		this.mid=mid;
		this.password=password;
		this.time=time;
		this.sessionkey=sessionkey;
	}
}
