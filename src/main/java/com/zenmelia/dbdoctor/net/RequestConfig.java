/*
 * Mutable settings for one request, filled by the request builder and read by the request that
 * sends it. It has no checks or defaults, so every field is null until set.
 */
package com.zenmelia.dbdoctor.net;

import java.util.HashMap;

/**
 * 一次请求的配置: 方式("get"/"post"/"upload")、地址、参数、文件、返回类型和请求标记
 */
public class RequestConfig {
	/**
	 * The builder shown only sets "post" or "upload".
	 */
	private String method;
	private String webAddress;
	private HashMap<String, String> data;
	/**
	 * Field name to local file path. When empty, no upload is needed.
	 */
	private HashMap<String, String> files;
	/**
	 * The reply type. For list replies cls is ArrayList and element gives the item class, for
	 * example ArrayList with AreaModel.
	 */
	private Class cls;
	private Class element;
	private String requestCode;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getWebAddress() {
		return webAddress;
	}

	public void setWebAddress(String webAddress) {
		this.webAddress = webAddress;
	}

	public HashMap<String, String> getData() {
		return data;
	}

	public void setData(HashMap<String, String> data) {
		this.data = data;
	}

	public HashMap<String, String> getFiles() {
		return files;
	}

	public void setFiles(HashMap<String, String> files) {
		this.files = files;
	}

	public Class getCls() {
		return cls;
	}

	public void setCls(Class cls) {
		this.cls = cls;
	}

	public Class getElement() {
		return element;
	}

	public void setElement(Class element) {
		this.element = element;
	}

	public String getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}
}
