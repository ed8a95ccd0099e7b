/*
 * Adds a friend via addFriend using the same four values as DeleteFriendParam. Its reply is typed
 * as AddFriendsModel rather than SystemModel, so the caller gets a result model specific to
 * adding.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.AddFriendsModel;

/**
 * 添加好友
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class PrivilegeAddFriendsParam extends
		HttpRichParamModel<AddFriendsModel> {

	public String method = "json";
	public String classes = "appinterface";
	public String common = "addFriend";
	public String mid;
	public String friend;
	public String time;
	public String sessionkey;
	
	public PrivilegeAddFriendsParam(String mid,String friend,String time,String sessionkey){
		this.mid=mid;
		this.friend=friend;
		this.time=time;
		this.sessionkey=sessionkey;
	}
}
