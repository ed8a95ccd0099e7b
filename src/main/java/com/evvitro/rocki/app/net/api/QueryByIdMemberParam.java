/*
 * Fetches a member's profile by id via queryByIdMember, sending only mid, time and sessionkey, and
 * parses the reply as LoginMemberModel, the type also returned by login and profile edits.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.LoginMemberModel;

/**
 * 根据用户ID查询用户信息
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class QueryByIdMemberParam extends
		HttpRichParamModel<LoginMemberModel> {

	public String method = "json";
	public String classes = "appinterface";
	public String common = "queryByIdMember";
	public String mid;
	public String time;
	public String sessionkey;

	public QueryByIdMemberParam(String mid, String time, String sessionkey) {
		this.mid = mid;
		this.time = time;
		this.sessionkey = sessionkey;
	}
}
