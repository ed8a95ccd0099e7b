/*
 * Holds the server endpoint strings as static final compile-time constants, which lets them serve
 * as annotation values. Every request class in the api package here passes APP_BASE_URL_EN to
 * @HttpUri as its target. The register-protocol strings are bare host roots that end in a slash.
 */
package com.evvitro.rocki.app.net;

/**
 * 网络连接切换，API配置类
 */
public class ConstantsURL {

	/** 中文站应用站地址 */
	public static final String APP_BASE_URL_ZH = "http://us.service.example:15202/clientAction.do";
	/** 美国站应用站地址 */
	public static final String APP_BASE_URL_EN = "http://us.service.example:15202/clientAction.do";

	public static final String APP_BASE_URL = "http://cn.service.example:15202/clientAction.do";

	/** 中文站推送短信注册协议地址 */
	public static final String APP_REGISTER_PROTOCOL_ZH = "http://us.service.example:15202/";
	/** 美国站推送短信注册协议地址 */
	public static final String APP_REGISTER_PROTOCOL_EN = "http://us.service.example:15202/";
	public static final String APP_REGISTER_PROTOCOL_GOOGLE = "http://203.0.113.28:15202/";
}
