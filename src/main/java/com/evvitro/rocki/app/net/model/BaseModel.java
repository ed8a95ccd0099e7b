/*
 * Carries status fields shared by list responses: type, content, record total, a code and
 * description, and a DeviceStatus value; retCode is a String, so comparing it with RetCode's ints
 * needs a conversion.
 */
package com.evvitro.rocki.app.net.model;

import com.evvitro.rocki.app.net.entity.DeviceStatus;

import java.io.Serializable;

public class BaseModel implements Serializable {

		public String type;
		public String content;
		public String totalrecords;
		public String retCode;
		public String retDesc;
		public DeviceStatus retVal;
}
