/*
 * Carries fifteen string fields for one order: the canCancel, canConfirm and canTalk flags,
 * isUrgent, locationG, locationL, orderArrtime, orderId, orderName, orderPickerAddress, orderTel,
 * orderToAddress, talkTel, orderTip and color. Each field is public and paired with a getter and
 * setter that only read or write it, so both access paths always see the same value. Nothing is
 * validated or converted. Flags stay as text, so callers comparing them must match the exact
 * strings in use.
 */
package com.melrivio.sj.protocol;

public class MyOrderMapList {
    public String canCancel;

    public String canConfirm;

    public String canTalk;

    public String isUrgent;

    public String locationG;

    public String locationL;

    public String orderArrtime;

    public String orderId;

    public String orderName;

    public String orderPickerAddress;

    public String orderTel;

    public String orderToAddress;

    public String talkTel;

    /**
     * The orderTip accessors sit above the orderTip field. Order within the class body does not
     * matter to Java.
     */
    public String getOrderTip() {
        return orderTip;
    }

    public void setOrderTip(String orderTip) {
        this.orderTip = orderTip;
    }

    public String orderTip;

    /**
     * color is free-form text like every other field here, and nothing restricts its format.
     */
    public String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCanCancel() {
        return canCancel;
    }

    public void setCanCancel(String canCancel) {
        this.canCancel = canCancel;
    }

    public String getCanConfirm() {
        return canConfirm;
    }

    public void setCanConfirm(String canConfirm) {
        this.canConfirm = canConfirm;
    }

    public String getCanTalk() {
        return canTalk;
    }

    public void setCanTalk(String canTalk) {
        this.canTalk = canTalk;
    }

    public String getIsUrgent() {
        return isUrgent;
    }

    public void setIsUrgent(String isUrgent) {
        this.isUrgent = isUrgent;
    }

    public String getLocationG() {
        return locationG;
    }

    public void setLocationG(String locationG) {
        this.locationG = locationG;
    }

    public String getLocationL() {
        return locationL;
    }

    public void setLocationL(String locationL) {
        this.locationL = locationL;
    }

    public String getOrderArrtime() {
        return orderArrtime;
    }

    public void setOrderArrtime(String orderArrtime) {
        this.orderArrtime = orderArrtime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderPickerAddress() {
        return orderPickerAddress;
    }

    public void setOrderPickerAddress(String orderPickerAddress) {
        this.orderPickerAddress = orderPickerAddress;
    }

    public String getOrderTel() {
        return orderTel;
    }

    public void setOrderTel(String orderTel) {
        this.orderTel = orderTel;
    }

    public String getOrderToAddress() {
        return orderToAddress;
    }

    public void setOrderToAddress(String orderToAddress) {
        this.orderToAddress = orderToAddress;
    }

    public String getTalkTel() {
        return talkTel;
    }

    public void setTalkTel(String talkTel) {
        this.talkTel = talkTel;
    }

    /**
     * Parameters follow the field declaration order exactly, ending with talkTel, orderTip and
     * color. With fifteen Strings in a row, a swapped pair compiles silently and stores values in
     * the wrong fields. For example, passing color before orderTip puts the tip text into color,
     * so check callers against this order.
     */
    public MyOrderMapList(String canCancel, String canConfirm, String canTalk, String isUrgent, String locationG, String locationL, String orderArrtime, String orderId, String orderName, String orderPickerAddress, String orderTel, String orderToAddress, String talkTel, String orderTip, String color) {
        this.canCancel = canCancel;
        this.canConfirm = canConfirm;
        this.canTalk = canTalk;
        this.isUrgent = isUrgent;
        this.locationG = locationG;
        this.locationL = locationL;
        this.orderArrtime = orderArrtime;
        this.orderId = orderId;
        this.orderName = orderName;
        this.orderPickerAddress = orderPickerAddress;
        this.orderTel = orderTel;
        this.orderToAddress = orderToAddress;
        this.talkTel = talkTel;
        this.orderTip = orderTip;
        this.color = color;
    }

    /**
     * Leaves every field null until it is set, for code that fills the object field by field.
     */
    public MyOrderMapList() {
    }

}
