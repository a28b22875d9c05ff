/*
 * Holds three String properties, timetype, typename and isbuy, each null until set and returned
 * exactly as stored. Because isbuy is text, callers compare its value rather than test a boolean.
 */
package com.zenmelia.dbdoctor.model;

import java.io.Serializable;

public class TimeModel implements Serializable {
	private String timetype;
	private String typename;
	private String isbuy;

	public void setTimetype(String timetype) {
		this.timetype = timetype;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getTimetype() {
		return timetype;
	}

	public String getTypename() {
		return typename;
	}

	public String getIsbuy() {
		return isbuy;
	}

	public void setIsbuy(String isbuy) {
		this.isbuy = isbuy;
	}

}
