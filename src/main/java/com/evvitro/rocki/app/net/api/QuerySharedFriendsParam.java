/*
 * Pages through querySharedFriends with the same mid, page, size, time and sessionkey fields, in
 * the same order as FriendsParam, but parses the reply as FunningModel.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.FunningModel;

/**
 * 查询和好友一起被共享的人
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class QuerySharedFriendsParam extends
		HttpRichParamModel<FunningModel> {

	public String method = "json";
	public String classes = "appinterface";
	public String common = "querySharedFriends";
	public String mid;
	public String page;
	public String size;
	public String time;
	public String sessionkey;

	/**
	 * As in FriendsParam, page and size arrive as preformatted Strings, for example "2" and "10"
	 * for the second page of ten.
	 */
	public QuerySharedFriendsParam(String mid, String page, String size, String time,
			String sessionkey) {
		this.mid = mid;
		this.page = page;
		this.size = size;
		this.time = time;
		this.sessionkey = sessionkey;
	}
}
