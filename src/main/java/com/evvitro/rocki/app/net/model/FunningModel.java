/*
 * Types a response whose jsondata holds BaseModel's status fields and a list of FunningData
 * entries with profile, resolution and device-related strings.
 */
package com.evvitro.rocki.app.net.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FunningModel extends ApiModel<FunningModel.JsonData> {
	public class JsonData extends BaseModel {
		public ArrayList<FunningData> list;

	}

	/**
	 * Static unlike the JsonData class beside it, so entries can be built without an enclosing
	 * FunningModel.
	 */
	public static class FunningData implements Serializable {
		public String dwid;
		public String mid;
		public String nickname;
		public String headportrait;
		public String accountnumber;
		public String resolution;
		public String sipno;
		public String sippw;
		public String termid;
		public String deviceno;
		public String pet_sex;
		public String pet_birthday;
		public String pet_race;
		public String signature;
	}
}
