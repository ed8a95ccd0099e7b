/*
 * Lists the member's own devices via queryMyDevice from mid, time and sessionkey. Its reply is
 * typed as SystemModel, not DeviceModel as in the single-device requests.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.SystemModel;

/**
 * 查询用户设备
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class QueryMyDeviceParam extends
		HttpRichParamModel<SystemModel> {

	public String method = "json";
	public String classes = "appinterface";
	public String common = "queryMyDevice";
	public String mid;
	public String time;
	public String sessionkey;

	public QueryMyDeviceParam(String mid, String time, String sessionkey) {
		this.mid = mid;
		this.time = time;
		this.sessionkey = sessionkey;
	}
}
