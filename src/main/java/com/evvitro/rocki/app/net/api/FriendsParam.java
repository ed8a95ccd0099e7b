/*
 * Requests one page of the member's friend list as queryFriends, with the reply typed as
 * FriendsModel. It has the same shape as QuerySharedFriendsParam; only common and the response
 * model differ.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.FriendsModel;

/**
 * 获取好友
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class FriendsParam extends HttpRichParamModel<FriendsModel> {

	public String method = "json";
	public String classes = "appinterface";
	public String common = "queryFriends";
	public String mid;
	/**
	 * page and size are Strings, so callers must format the numbers themselves, for example "1"
	 * and "20" for a first page of twenty.
	 */
	public String page;
	public String size;
	public String time;
	public String sessionkey;

	public FriendsParam(String mid, String page, String size, String time,
			String sessionkey) {
		this.mid = mid;
		this.page = page;
		this.size = size;
		this.time = time;
		this.sessionkey = sessionkey;
	}
}
