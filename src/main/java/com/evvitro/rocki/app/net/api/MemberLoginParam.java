/*
 * Logs a member in with memberLogin, and the reply is parsed as LoginMemberModel. Alongside the
 * account number and password it sends the app and device identity (appid, appid_tp, udid, os), a
 * token, and the silence and bgfetch flags. It carries no mid, time or sessionkey.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.LoginMemberModel;

/**
 * 用户登录
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class MemberLoginParam extends
		HttpRichParamModel<LoginMemberModel> {

	public String method = "json";
	public String classes = "appinterface";
	public String common = "memberLogin";
	public String accountnumber;
	public String password;
	public String silence;// 0:表示需要推送
	public String appid;
	public String appid_tp;
	public String udid;
	public String os;
	public String token;
	public String bgfetch;//0:无后台数据刷新能力

	/**
	 * The arguments follow field order exactly, so positional mix-ups between the nine String
	 * values, for example between appid and appid_tp, compile without error.
	 */
	public MemberLoginParam(String accountnumber, String password, String silence,
							String appid, String appid_tp, String udid, String os,
							String token, String bgfetch) {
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
