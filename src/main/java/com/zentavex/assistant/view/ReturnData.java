/*
 * Wraps a server reply: status, message, paging totals and a typed payload. Status 0 counts as
 * success; isFetched also needs a non-null payload.
 */
package com.zentavex.assistant.view;

import java.io.Serializable;
import java.util.List;

public class ReturnData<T> implements Serializable {
	private static final long serialVersionUID = 3972985210137592979L;
	public int status;
	public String msg = "";
	private T data;

	public int total;
	public int page;

	public ReturnData() {
	}

	public ReturnData(int state) {
		this.status = state;
	}

	public ReturnData(int state, String msg) {
		this.status = state;
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public boolean isSucceed() {
		return status == 0;
	}

	public boolean isFetched() {
		return status == 0 && data != null;
	}

	public boolean isHasList() {
		boolean hasList = false;
		try {
			// The unchecked cast is still tested against List at run time; a payload that is not a
			// List throws ClassCastException, which is caught so the method returns false.
			if (status == 0 && data != null && ((List<Object>) data).size() > 0) {
				hasList = true;
			}
		} catch (Exception e) {
			// data is not a list
		}
		return hasList;
	}
}
