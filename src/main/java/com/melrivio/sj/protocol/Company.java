/*
 * Wraps a msg, a result and a list of Company_info entries. Gson's SerializedName binds the JSON
 * key "data" to the list field.
 */
package com.melrivio.sj.protocol;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Company {

    /** 返回的消息 */
    public String msg;

    /** 返回的结果 */
    public String result;

    @SerializedName("data")
    public List<Company_info> data;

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

    public List<Company_info> getData() {
        return data;
    }

    /**
     * Stores the given list reference as is, and getData returns that same reference, so changes
     * made through either side are shared.
     */
    public void setData(List<Company_info> data) {
        this.data = data;
    }


    /**
     * Leaves msg null, so getMsg returns null for objects built this way.
     */
    public Company(String result, List<Company_info> data) {
        this.result = result;
        this.data = data;
    }

    public Company(String msg, String result, List<Company_info> data) {
        this.msg = msg;
        this.result = result;
        this.data = data;
    }
}
