/*
 * Holds six strings (msg, result, company, isAuth, serviceAddress and workPic). Each one is a
 * public field with a getter and setter that read or write that same field with no checks.
 */
package com.melrivio.sj.protocol;

public class Authinf {
    public String msg;

    public String result;

    public String isAuth;

    public String serviceAddress;

    public String workPic;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public String getWorkPic() {
        return workPic;
    }

    public void setWorkPic(String workPic) {
        this.workPic = workPic;
    }

    /**
     * company is declared after the accessors that use it. Java resolves fields across the whole
     * class body, so getCompany and setCompany still work.
     */
    public String company;

    public Authinf() {
    }

    /**
     * Every argument is a String, so a call that passes them out of order still compiles. company
     * comes third here, though its field is declared last.
     */
    public Authinf(String msg, String result, String company, String isAuth, String serviceAddress, String workPic) {
        this.msg = msg;
        this.result = result;
        this.company = company;
        this.isAuth = isAuth;
        this.serviceAddress = serviceAddress;
        this.workPic = workPic;
    }
}
