/*
 * Names the three result codes: 0 for success, -1 for failure and -2 for error.
 */
package com.evvitro.rocki.app.net.entity;

public interface RetCode {
	int SUCCESS = 0;
	int ERROR = -2;
	int FAIL = -1;
}
