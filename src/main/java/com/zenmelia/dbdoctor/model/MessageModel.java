/*
 * Holds one message as a flat set of String properties. Each has a setter that stores its argument
 * unchanged and a getter that returns the stored value. There is no constructor, so every field is
 * null until its setter runs, and nothing checks that related fields are filled together. The
 * class implements Serializable without an explicit serialVersionUID, so the runtime derives one
 * from the class structure. Adding, removing or renaming a field changes that value, and
 * previously serialized instances then fail to deserialize.
 */
package com.zenmelia.dbdoctor.model;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageModel implements Serializable{
    /**
     * Stored verbatim. PositionModel and UserModel have an acskey field with the same accessors,
     * but the classes share no parent, so the value has to be copied between them by hand.
     */
    private String acskey;
    /**
     * The touser* and fromuser* fields form two parallel groups with the same suffixes on each
     * side: headname, headimg, headsite and realname. There is no shared sub-object, so each side
     * is filled through its own setters.
     */
    private String touser;
    private String ypsite;
    private String messagetype;
    private String spicsite;
    private String touserheadname;
    private String messageid;
    private String touserheadimg;
    /**
     * yplength is a String like every other field here, so numeric use needs the caller to parse
     * it and to handle null or non-numeric text.
     */
    private String yplength;
    private String content;
    private String expressionid;
    private String fromuserheadname;
    /**
     * spicheight and spicwidth are both kept as Strings. A caller needing sizes must parse both,
     * and either may be null on its own because each has its own setter.
     */
    private String spicheight;
    private String touserheadsite;
    private String spicurl;
    private String fromuserheadimg;
    private String touserrealname;
    /**
     * adddate is plain text with no parsing or format check, so date arithmetic or ordering needs
     * the caller to convert it first.
     */
    private String adddate;
    private String ypurl;
    private String fromuserheadsite;
    private String fromuser;
    private String fromuserrealname;
    private String spicwidth;
    private String spicname;
    private String ypname;

    /**
     * Setters do no trimming or validation, and passing null returns a field to its initial state.
     */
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

    /**
     * Getters return the stored String directly, and since String is immutable, callers cannot
     * change the model through the returned value.
     */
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
