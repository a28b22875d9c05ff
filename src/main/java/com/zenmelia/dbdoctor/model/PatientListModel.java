/*
 * Describes one entry of a patient list as String properties plus a boolean isLast flag, and
 * serves as the element type of PatientModel's resultList. Setters store their argument unchanged
 * and getters return it. Fields left unset read as null, and isLast reads as false.
 */
package com.zenmelia.dbdoctor.model;

import java.io.Serializable;

public class PatientListModel implements Serializable{
    private String headname;
    private String userrealname;
    private String headimg;
    private String provincename;
    private String cityname;
    private String isbind;
    /**
     * cityid and provinceid sit beside cityname and provincename with independent setters, so
     * nothing keeps an id and its name consistent.
     */
    private String cityid;
    private String headsite;
    private String provinceid;
    private String userid;
    /**
     * Under JavaBeans naming, the getter isLast() maps to a property named last, while setIsLast
     * maps to one named isLast. Tools that pair accessors by name therefore see two separate,
     * one-sided properties.
     */
    private boolean isLast;

    public boolean isLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public void setHeadname(String headname) {
        this.headname = headname;
    }

    public void setUserrealname(String userrealname) {
        this.userrealname = userrealname;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setIsbind(String isbind) {
        this.isbind = isbind;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setHeadsite(String headsite) {
        this.headsite = headsite;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getHeadname() {
        return headname;
    }

    public String getUserrealname() {
        return userrealname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getProvincename() {
        return provincename;
    }

    public String getCityname() {
        return cityname;
    }

    public String getIsbind() {
        return isbind;
    }

    public String getCityid() {
        return cityid;
    }

    public String getHeadsite() {
        return headsite;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * Declared after the accessors, which does not affect behaviour. address is an ordinary
     * property like the others and defaults to null.
     */
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
