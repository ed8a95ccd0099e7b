/*
 * Builds a checkDevice POST to the shared endpoint, with the reply typed as DeviceModel, the same
 * type used by the add and delete device requests. Only the member id, device number, time and
 * sessionkey vary between calls.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.DeviceModel;

/**
 * 检查设备是否存在
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class CheckDeviceParam extends HttpRichParamModel<DeviceModel> {

	public String method = "json";
	public String classes = "appinterface";
	public String common = "checkDevice";
	public String mid;
	public String deviceno;
	public String time;
	public String sessionkey;
	public CheckDeviceParam(String mid, String deviceno,
							String time, String sessionkey)
	{
		this.mid = mid;
		this.deviceno = deviceno;
		this.time = time;
		this.sessionkey = sessionkey;
	}

}
