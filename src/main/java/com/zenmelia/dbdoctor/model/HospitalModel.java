/*
 * Holds one hospital as acskey, hospitalid and name strings, each null until set. The name field
 * is declared after its accessors, which Java allows.
 */
package com.zenmelia.dbdoctor.model;

import java.io.Serializable;

public class HospitalModel implements Serializable {

	// acskey
	// 编号
	// name
	// 名字
	private String acskey;
	private String hospitalid;

	public void setAcskey(String acskey) {
		this.acskey = acskey;
	}

	public void setHospitalid(String hospitalid) {
		this.hospitalid = hospitalid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAcskey() {
		return acskey;
	}

	public String getHospitalid() {
		return hospitalid;
	}

	public String getName() {
		return name;
	}

	private String name;
}
