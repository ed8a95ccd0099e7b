/*
 * Describes one add-device request. The annotations make it a POST to APP_BASE_URL_EN, its public
 * fields form the request parameters, and the reply is typed as DeviceModel. Callers set all eight
 * variable fields through the constructor and then hand the object to the HTTP client.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.DeviceModel;

/**
 * app 添加设备
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class AddDeviceParam extends HttpRichParamModel<DeviceModel> {

	/**
	 * The fixed method and classes values are the same in every request class here, and all of
	 * them post to one endpoint, so common ("addDevice") is the only value that selects the
	 * operation.
	 */
	public String method = "json";
	public String classes = "appinterface";
	public String common = "addDevice";
	public String mid;
	public String deviceno;
	public String time;
	public String sessionkey;
	public String uid;
	public String appid_tp;
	public String udid;
	public String os;

	public AddDeviceParam(String mid, String deviceno,
						  String time, String sessionkey,
						  String uid, String appid_tp,
						  String udid, String os)
	{
		this.mid = mid;
		this.deviceno = deviceno;
		this.time = time;
		this.sessionkey = sessionkey;
		this.uid = uid;
		this.appid_tp = appid_tp;
		this.udid = udid;
		this.os = os;
	}
}
