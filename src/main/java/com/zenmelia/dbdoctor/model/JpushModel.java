/*
 * Gson fills this from a push notification's extra JSON in PushReceiver; a new instance has null
 * patientid and type.
 */
package com.zenmelia.dbdoctor.model;

public class JpushModel {
	private String patientid;// 患者id
	private String type; // 推送消息类型 2:即时通讯

	public void setPatientid(String patientid) {
		this.patientid = patientid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPatientid() {
		return patientid;
	}

	public String getType() {
		return type;
	}

}
