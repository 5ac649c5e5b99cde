/*
 * Holds fifteen string fields for one order: the canCancel, canConfirm and canTalk flags, color,
 * isUrgent, orderArrtime, orderId, orderName, orderPickerAddress, orderTel, orderToAddress,
 * orderTip, talkTel, and the isCancel and isFinish flags. It is the element type of OrderList's
 * data list. Each getter and setter only reads or writes its public field, so direct field access
 * and accessor calls always agree. Compared with MyOrderMapList, it adds isCancel and isFinish and
 * lacks locationG and locationL.
 */
package com.melrivio.sj.protocol;

/**
 * Full order row. Every flag is a String. Absent keys leave fields null.
 */
public class OrderList_Info {

    /**
     * canCancel
     */
    public String canCancel;

    /**
     * canConfirm
     */
    public String canConfirm;

    /**
     * canTalk
     */
    public String canTalk;

    /**
     * color
     */
    public String color;

    /**
     * isUrgent
     */
    public String isUrgent;

    /**
     * orderArrtime
     */
    public String orderArrtime;

    /**
     * orderId
     */
    public String orderId;

    /**
     * orderName
     */
    public String orderName;

    /**
     * orderPickerAddress
     */
    public String orderPickerAddress;

    /**
     * orderTel
     */
    public String orderTel;

    /**
     * orderToAddress
     */
    public String orderToAddress;

    /**
     * orderTip
     */
    public String orderTip;

    /**
     * talkTel
     */
    public String talkTel;

    /**
     * The isCancel and isFinish accessors come before their fields, which are declared further
     * down. Java allows this.
     */
    public String getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(String isCancel) {
        this.isCancel = isCancel;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    /**
     * isCancel
     **/
    public String isCancel;

    /**
     * isFinish
     **/
    public String isFinish;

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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIsUrgent() {
        return isUrgent;
    }

    public void setIsUrgent(String isUrgent) {
        this.isUrgent = isUrgent;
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

    public String getOrderTip() {
        return orderTip;
    }

    public void setOrderTip(String orderTip) {
        this.orderTip = orderTip;
    }

    public String getTalkTel() {
        return talkTel;
    }

    public void setTalkTel(String talkTel) {
        this.talkTel = talkTel;
    }

    /**
     * Leaves all fifteen fields null until they are set.
     */
    public OrderList_Info() {
    }

    /**
     * Parameters follow the field declaration order, so isCancel and isFinish come last, right
     * after talkTel. All fifteen are Strings, so a call that swaps positions compiles and stores
     * values in the wrong fields. For example, passing isFinish before isCancel silently exchanges
     * the two flags.
     */
    public OrderList_Info(String canCancel, String canConfirm, String canTalk, String color, String isUrgent, String orderArrtime, String orderId, String orderName, String orderPickerAddress, String orderTel, String orderToAddress, String orderTip, String talkTel, String isCancel, String isFinish) {
        this.canCancel = canCancel;
        this.canConfirm = canConfirm;
        this.canTalk = canTalk;
        this.color = color;
        this.isUrgent = isUrgent;
        this.orderArrtime = orderArrtime;
        this.orderId = orderId;
        this.orderName = orderName;
        this.orderPickerAddress = orderPickerAddress;
        this.orderTel = orderTel;
        this.orderToAddress = orderToAddress;
        this.orderTip = orderTip;
        this.talkTel = talkTel;
        this.isCancel = isCancel;
        this.isFinish = isFinish;
    }
}
