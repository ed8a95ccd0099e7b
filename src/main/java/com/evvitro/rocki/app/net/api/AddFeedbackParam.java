/*
 * Carries a feedback submission as a POST to the shared endpoint, with the reply parsed as
 * SystemModel. After the constant routing fields come the member id, feedback text, type and
 * phone, then the time and sessionkey pair that most requests here also send.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.SystemModel;

/**
 * 提交反馈意见
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class AddFeedbackParam extends HttpRichParamModel<SystemModel> {

	public String method = "json";
	public String classes = "appinterface";
	public String common = "addFeedback";
	public String mid;
	public String fconcent;
	public String type;
	public String fphone;
	public String time;
	public String sessionkey;
	
	/**
	 * Arguments are stored exactly as given; every value, type included, stays a String, so no
	 * parsing or checking happens before sending.
	 */
	public AddFeedbackParam(String mid,String fconcent ,String type ,String fphone ,String time,String sessionkey){
		this.mid=mid;
		this.fconcent=fconcent;
		this.type=type;
		this.fphone=fphone;
		this.time=time;
		this.sessionkey=sessionkey;
	}
}
