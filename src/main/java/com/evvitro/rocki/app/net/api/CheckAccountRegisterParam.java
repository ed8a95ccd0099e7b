/*
 * Asks the server whether an account already exists by posting checkMember with an account number
 * and a lookup mode, and parses the reply as SystemModel. It sends no mid, time or sessionkey.
 */
package com.evvitro.rocki.app.net.api;

import com.litesuits.http.annotation.HttpMethod;
import com.litesuits.http.annotation.HttpUri;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.app.net.ConstantsURL;
import com.evvitro.rocki.app.net.model.SystemModel;

/**
 * 检查用户是否存在
 * 
 */
@HttpMethod(HttpMethods.Post)
@HttpUri(ConstantsURL.APP_BASE_URL_EN)
public class CheckAccountRegisterParam extends
		HttpRichParamModel<SystemModel> {

	public String method = "json";
	public String classes = "appinterface";
	public String common = "checkMember";
	/** phone ：手机号，email :电子邮件 */
	public String mode = "email";
	public String accountnumber;

	  /**
	   * This form leaves mode at its default of email. To check a phone number, use the
	   * two-argument constructor and pass phone as the mode.
	   */
	  public CheckAccountRegisterParam(String accountnumber){   
	        this.accountnumber=accountnumber;  
	    }

	public CheckAccountRegisterParam(String accountnumber, String mode) {
		this.accountnumber = accountnumber;
		this.mode = mode;
	}
}
