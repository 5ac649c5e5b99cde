/*
 * Holds autoTime and isAuto alongside msg and result, the same pair the wrapper types carry, but
 * with no data list. All four are strings with plain accessors. The four-argument constructor
 * takes them in declaration order: autoTime, isAuto, msg, result.
 */
package com.melrivio.sj.protocol;

public class QiangDan_Set {
    public String autoTime;

    public String isAuto;

    public String msg;

    public String result;

    public String getAutoTime() {
        return autoTime;
    }

    public void setAutoTime(String autoTime) {
        this.autoTime = autoTime;
    }

    public String getIsAuto() {
        return isAuto;
    }

    public void setIsAuto(String isAuto) {
        this.isAuto = isAuto;
    }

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

    public QiangDan_Set() {
    }

    public QiangDan_Set(String autoTime, String isAuto, String msg, String result) {
        this.autoTime = autoTime;
        this.isAuto = isAuto;
        this.msg = msg;
        this.result = result;
    }
}
