/*
 * Common envelope for every server reply: status, error text, request code, and a typed payload.
 * success and result have getters only, so their values come from the deserializer.
 */
package com.zenmelia.dbdoctor.model;

import java.io.Serializable;

/**
 * 接口返回的公共结构: success 为 "t" 表示成功, result 为具体数据
 */
public class BaseModel<T> implements Serializable {
	private String success;
	private String error_msg;
	private String request_code;
	private T result;

	public String getSuccess() {
		return success;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public String getRequest_code() {
		return request_code;
	}

	public void setRequest_code(String request_code) {
		this.request_code = request_code;
	}

	public T getResult() {
		return result;
	}

	@Override
	public String toString() {
		// Also calls result's toString, so the output is only as readable as the payload class.
		return "BaseModel [success=" + success + ", error_msg=" + error_msg + ", request_code=" + request_code
				+ ", result=" + result + "]";
	}
}
