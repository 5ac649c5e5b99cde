/*
 * Wraps a msg, a result and a list of OpenVipList options. Gson's SerializedName ties each field
 * to the JSON key of the same name, so renaming a Java field does not change the key it reads or
 * writes.
 */
package com.melrivio.sj.protocol;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OpenVip {

    @SerializedName("msg")
    public String msg;

    @SerializedName("result")
    public String result;

    @SerializedName("data")
    public List<OpenVipList> data;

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

    public List<OpenVipList> getData() {
        return data;
    }

    public void setData(List<OpenVipList> data) {
        this.data = data;
    }

    /**
     * A no-arg constructor lets Gson create the object first and then set fields from the JSON.
     * Keys absent from the input leave their fields null.
     */
    public OpenVip() {
    }

    public OpenVip(String msg, String result, List<OpenVipList> data) {
        this.msg = msg;
        this.result = result;
        this.data = data;
    }
}
