/*
 * Holds a position's id and name plus an acskey string, each stored and returned unchanged and
 * null until set. UserModel carries its own positionid and positionname fields, and nothing links
 * them to this class.
 */
package com.zenmelia.dbdoctor.model;

import java.io.Serializable;

public class PositionModel implements Serializable {
	private String acskey;
	private String positionid;
	private String name;
	public void setAcskey(String acskey) {
		this.acskey = acskey;
	}
	public void setPositionid(String positionid) {
		this.positionid = positionid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAcskey() {
		return acskey;
	}
	public String getPositionid() {
		return positionid;
	}
	public String getName() {
		return name;
	}
	
	
}
