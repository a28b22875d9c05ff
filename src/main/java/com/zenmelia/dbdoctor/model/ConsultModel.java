/*
 * Mutable holder for one consultation message and its two parties. It holds ids and keys, sender
 * and receiver profile fields, message type and content, an expression id, an unread count, a
 * date, and two media groups prefixed yp and spic. Every value is a String kept exactly as set and
 * null until set, with no parsing or checks, so counts, lengths and sizes must be converted before
 * arithmetic. It is Serializable, so it can be passed in an Intent or Bundle.
 */
package com.zenmelia.dbdoctor.model;

import java.io.Serializable;

public class ConsultModel implements Serializable {
	private String acskey;
	/**
	 * The to* fields mirror the from* fields one for one: user id, real name and three head image
	 * fields. Swapping sender and receiver means swapping each pair.
	 */
	private String touser;
	/**
	 * ypsite, ypurl, ypname and yplength form one group. yplength is text, so a value such as "12"
	 * has to be parsed before it can be compared or summed.
	 */
	private String ypsite;
	/**
	 * messagetype is stored as free text; nothing here restricts it to known values or checks
	 * content, expressionid or the media groups against it.
	 */
	private String messagetype;
	/**
	 * spicsite, spicurl, spicname, spicwidth and spicheight form the other group. Width and height
	 * are strings, so a caller computing a ratio must parse both and guard against null or empty
	 * values.
	 */
	private String spicsite;
	private String touserheadname;
	private String messageid;
	private String touserheadimg;
	private String yplength;
	private String content;
	private String expressionid;
	private String fromuserheadname;
	private String spicheight;
	private String touserheadsite;
	private String spicurl;
	private String fromuserheadimg;
	private String touserrealname;
	/**
	 * unreadnum is a string count; when unset it is null, not "0".
	 */
	private String unreadnum;
	private String adddate;
	private String ypurl;
	private String fromuserheadsite;
	private String fromuser;
	private String fromuserrealname;
	private String spicwidth;
	private String spicname;
	private String ypname;

	public void setAcskey(String acskey) {
		this.acskey = acskey;
	}

	public void setTouser(String touser) {
		this.touser = touser;
	}

	public void setYpsite(String ypsite) {
		this.ypsite = ypsite;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	public void setSpicsite(String spicsite) {
		this.spicsite = spicsite;
	}

	public void setTouserheadname(String touserheadname) {
		this.touserheadname = touserheadname;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public void setTouserheadimg(String touserheadimg) {
		this.touserheadimg = touserheadimg;
	}

	public void setYplength(String yplength) {
		this.yplength = yplength;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setExpressionid(String expressionid) {
		this.expressionid = expressionid;
	}

	public void setFromuserheadname(String fromuserheadname) {
		this.fromuserheadname = fromuserheadname;
	}

	public void setSpicheight(String spicheight) {
		this.spicheight = spicheight;
	}

	public void setTouserheadsite(String touserheadsite) {
		this.touserheadsite = touserheadsite;
	}

	public void setSpicurl(String spicurl) {
		this.spicurl = spicurl;
	}

	public void setFromuserheadimg(String fromuserheadimg) {
		this.fromuserheadimg = fromuserheadimg;
	}

	public void setTouserrealname(String touserrealname) {
		this.touserrealname = touserrealname;
	}

	public void setUnreadnum(String unreadnum) {
		this.unreadnum = unreadnum;
	}

	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}

	public void setYpurl(String ypurl) {
		this.ypurl = ypurl;
	}

	public void setFromuserheadsite(String fromuserheadsite) {
		this.fromuserheadsite = fromuserheadsite;
	}

	public void setFromuser(String fromuser) {
		this.fromuser = fromuser;
	}

	public void setFromuserrealname(String fromuserrealname) {
		this.fromuserrealname = fromuserrealname;
	}

	public void setSpicwidth(String spicwidth) {
		this.spicwidth = spicwidth;
	}

	public void setSpicname(String spicname) {
		this.spicname = spicname;
	}

	public void setYpname(String ypname) {
		this.ypname = ypname;
	}

	public String getAcskey() {
		return acskey;
	}

	public String getTouser() {
		return touser;
	}

	public String getYpsite() {
		return ypsite;
	}

	public String getMessagetype() {
		return messagetype;
	}

	public String getSpicsite() {
		return spicsite;
	}

	public String getTouserheadname() {
		return touserheadname;
	}

	public String getMessageid() {
		return messageid;
	}

	public String getTouserheadimg() {
		return touserheadimg;
	}

	public String getYplength() {
		return yplength;
	}

	public String getContent() {
		return content;
	}

	public String getExpressionid() {
		return expressionid;
	}

	public String getFromuserheadname() {
		return fromuserheadname;
	}

	public String getSpicheight() {
		return spicheight;
	}

	public String getTouserheadsite() {
		return touserheadsite;
	}

	public String getSpicurl() {
		return spicurl;
	}

	public String getFromuserheadimg() {
		return fromuserheadimg;
	}

	public String getTouserrealname() {
		return touserrealname;
	}

	public String getUnreadnum() {
		return unreadnum;
	}

	public String getAdddate() {
		return adddate;
	}

	public String getYpurl() {
		return ypurl;
	}

	public String getFromuserheadsite() {
		return fromuserheadsite;
	}

	public String getFromuser() {
		return fromuser;
	}

	public String getFromuserrealname() {
		return fromuserrealname;
	}

	public String getSpicwidth() {
		return spicwidth;
	}

	public String getSpicname() {
		return spicname;
	}

	public String getYpname() {
		return ypname;
	}
}
