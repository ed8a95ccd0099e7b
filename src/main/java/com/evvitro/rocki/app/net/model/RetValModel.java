/*
 * Has BaseModel's status fields, but retVal is typed T and there is no type field.
 */
package com.evvitro.rocki.app.net.model;

import java.io.Serializable;

public class RetValModel<T> implements Serializable {
	public String content; 
	public String totalrecords;
	public String retCode;
	public String retDesc;
	public T retVal;
}
