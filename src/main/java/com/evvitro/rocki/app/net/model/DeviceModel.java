/*
 * Types a response whose jsondata holds BaseModel's status fields and a list of Device entries,
 * each a set of string fields including a status.
 */
package com.evvitro.rocki.app.net.model;

import java.util.ArrayList;

public class DeviceModel extends ApiModel<DeviceModel.JsonData> {
	public class JsonData extends BaseModel {
		public ArrayList<Device> list;
	}

	public class Device {
		public String did;
		public String deviceno;
		public String sipno;
		public String sippw;
		public String opttime;
		public String status;
	}
}
