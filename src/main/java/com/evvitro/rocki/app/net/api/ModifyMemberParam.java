/*
 * Updates a member profile via modifyMember, covering nickname, address, signature and the pet
 * sex, birthday and race, and parses the reply as LoginMemberModel.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.LoginMemberModel;

/**
 * 修改用户资料
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class ModifyMemberParam extends
		HttpRichParamModel<LoginMemberModel> {

	public String method = "json";
	public String classes = "appinterface";
	public String common = "modifyMember";
	public String mid;
	/**
	 * 宠物性别:1:公，0:母
	 */
	public String pet_sex;
	/**
	 * （yyyy-mm-dd )
	 */
	public String pet_birthday;
	public String address;
	public String pet_race;
	public String nickname;
	public String signature;
	public String time;
	public String sessionkey;

	/**
	 * Parameter order differs from field order: nickname, address and signature come before
	 * pet_sex, pet_birthday and pet_race. Because all are Strings, a call written in field order
	 * still compiles but stores values in the wrong fields.
	 */
	public ModifyMemberParam(String mid, String nickname, String address, String signature, String pet_sex,
			String pet_birthday, String pet_race, String time, String sessionkey) {
		this.mid = mid;
		this.pet_sex = pet_sex;
		this.pet_birthday = pet_birthday;
		this.address = address;
		this.pet_race = pet_race;
		this.nickname = nickname;
		this.signature = signature;
		this.time = time;
		this.sessionkey = sessionkey;
	}

}
