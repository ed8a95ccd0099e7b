/*
 * Searches for an account via searchPeople2, looking up accountnumber on behalf of member mid with
 * time and sessionkey. The reply is typed as FriendsModel, the same type as the friend list.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.FriendsModel;

/**
 * 搜索好友
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class SearchPeopleTwoParam extends
		HttpRichParamModel<FriendsModel> {

	public String method = "json";
	public String classes = "appinterface";
	public String common = "searchPeople2";
	public String mid;
	public String accountnumber;
	public String time;
	public String sessionkey;
	public SearchPeopleTwoParam(String mid,String accountnumber,String time,String sessionkey){
		this.mid=mid;
		this.accountnumber=accountnumber;
		this.time=time;
		this.sessionkey=sessionkey;
	}
}
