/*
 * Holds eight string fields of an order: the canCancel, canConfirm and canTalk flags plus orderId,
 * orderName, orderPickerAddress, orderTel and orderToAddress. MyOrderMapList and OrderList_Info
 * repeat these same names and add more, such as isUrgent and orderTip. None of these classes
 * converts into another, so copying between them is done field by field. The getters and setters
 * read and write the public fields directly.
 */
package com.melrivio.sj.protocol;

public class Myorders_Info {
    /** canCancel */
    public String canCancel;

    /** canConfirm */
    public String canConfirm;

    /** canTalk */
    public String canTalk;

    /** orderId */
    public String orderId;

    /** orderName */
    public String orderName;

    /** orderPickerAddress */
    public String orderPickerAddress;

    /** orderTel */
    public String orderTel;

    /** orderToAddress */
    public String orderToAddress;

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

    /**
     * Leaves all eight fields null.
     */
    public Myorders_Info() {
    }

    /**
     * Argument order matches the field declaration order. All arguments are Strings, so a
     * misordered call still compiles and fills the wrong fields.
     */
    public Myorders_Info(String canCancel, String canConfirm, String canTalk, String orderId, String orderName, String orderPickerAddress, String orderTel, String orderToAddress) {
        this.canCancel = canCancel;
        this.canConfirm = canConfirm;
        this.canTalk = canTalk;
        this.orderId = orderId;
        this.orderName = orderName;
        this.orderPickerAddress = orderPickerAddress;
        this.orderTel = orderTel;
        this.orderToAddress = orderToAddress;
    }
}
