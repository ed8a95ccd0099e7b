/*
 * Types a response with BaseModel's status fields and an untyped list of Object.
 */
package com.evvitro.rocki.app.net.model;

import java.util.ArrayList;

public class SystemModel extends ApiModel<SystemModel.JsonData> {
	public static class JsonData extends BaseModel {
		public ArrayList<Object> list;

	}

}
