/*
 * Wraps a msg, a result and a list of OrderList_Info rows, with SerializedName binding each field
 * to its JSON key. If "data" is absent, the list field stays null, so callers must check it before
 * iterating.
 */
package com.melrivio.sj.protocol;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderList {
    @SerializedName("msg")
    public String msg;

    @SerializedName("result")
    public String result;

    @SerializedName("data")
    public List<OrderList_Info> data;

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

    public List<OrderList_Info> getData() {
        return data;
    }

    public void setData(List<OrderList_Info> data) {
        this.data = data;
    }

    public OrderList(String msg, String result, List<OrderList_Info> data) {
        this.msg = msg;
        this.result = result;
        this.data = data;
    }

    public OrderList() {
    }


}
