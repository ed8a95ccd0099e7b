package com.evvitro.rocki.app.net.entity;

import java.io.Serializable;

/**
 * The device part of a reply's retVal.
 */
public class DeviceStatus implements Serializable {
	public String deviceno;
	public String termid;
	public String sessionkey;
}
