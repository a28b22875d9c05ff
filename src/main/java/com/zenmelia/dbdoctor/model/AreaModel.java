/*
 * Holds one area as three strings, areaid, areaname and pid, each null until set and stored
 * without checks; it is Serializable.
 */
package com.zenmelia.dbdoctor.model;

import java.io.Serializable;

/**
 * 地区
 * 
 */
public class AreaModel implements Serializable {
	private String areaid;
	private String areaname;
	private String pid;
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getAreaid() {
		return areaid;
	}
	public String getAreaname() {
		return areaname;
	}
	public String getPid() {
		return pid;
	}

}
