package com.zentavex.assistant;

import com.zentavex.assistant.view.ReturnData;

/**
 * Result of a background task: code 0 is success, above 0 a server error with msg, below 0 a
 * network failure.
 */
public class Status {
	public int code;
	public String msg;

	/**
	 * code starts at 0, so an empty Status means success.
	 */
	public Status() {
	}

	public Status(int code) {
		this.code = code;
	}

	/**
	 * Copies the server's status and message unchanged.
	 */
	public Status(ReturnData<?> data) {
		code = data.status;
		msg = data.msg;
	}
}
