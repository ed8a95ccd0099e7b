/*
 * Posts delFriend for the member mid against the account in friend, with the usual time and
 * sessionkey pair, and parses the reply as SystemModel. It has the same fields and argument order
 * as PrivilegeAddFriendsParam; only common and the response type differ.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.SystemModel;

/**
 * 删除好友
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class DeleteFriendParam extends HttpRichParamModel<SystemModel> {

	public String method = "json";
	public String classes = "appinterface";
	public String common = "delFriend";
	public String mid;
	public String friend;
	public String time;
	public String sessionkey;
	
	public DeleteFriendParam(String mid,String friend,String time,String sessionkey){
		this.mid=mid;
		this.friend=friend;
		this.time=time;
		this.sessionkey=sessionkey;
	}
}
