/*
 * Queries app version information via getAppVersionInfo, with the reply typed as AppversionModel.
 * The request names an app type and a phone model plus time and sessionkey.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.AppversionModel;

/**
 * 查询app版本
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class QueryAppinfoParam extends
		HttpRichParamModel<AppversionModel> {

	public String method = "json";
	public String classes = "appinterface";
	public String common = "getAppVersionInfo";
	/**
	 * 1:麦乎(phone),2蓝色妙鱼手机版(phone)，3:麦乎(pad),4蓝色妙鱼(pad)
	 */
	public String type;
	/** 手机型号 */
	public String model;
	public String time;
	public String sessionkey;

	/**
	 * No mid is taken, so this request is not tied to a member id even though it carries the
	 * session pair.
	 */
	public QueryAppinfoParam(String type, String model, String time, String sessionkey) {
		this.type = type;
		this.model = model;
		this.time = time;
		this.sessionkey = sessionkey;
	}
}
