/*
 * Read-only holder for one agreement's text.
 */
package com.zenmelia.dbdoctor.model;

import java.io.Serializable;

/**
 * 协议: content 为 html 文本
 */
public class ProtocolModel implements Serializable {
	private String content;

	public String getContent() {
		return content;
	}

}
