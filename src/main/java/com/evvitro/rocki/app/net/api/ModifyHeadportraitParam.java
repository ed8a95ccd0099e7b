/*
 * Changes a member's head portrait via modifyHeadportrait, with the reply typed as
 * LoginMemberModel, the same type returned by login and by the profile edit and query requests.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.LoginMemberModel;

/**
 * 用户修改头像
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class ModifyHeadportraitParam extends
		HttpRichParamModel<LoginMemberModel> {

	public String method = "json";
	public String classes = "appinterface";
	public String common = "modifyHeadportrait";
	public String mid;
	/**
	 * picture is carried as a String like every other field, so any image content must already be
	 * encoded as text by the caller.
	 */
	public String picture;
	public String time;
	public String sessionkey;

	public ModifyHeadportraitParam(String mid, String picture, String time,
			String sessionkey) {
		this.mid = mid;
		this.picture = picture;
		this.time = time;
		this.sessionkey = sessionkey;
	}

}
