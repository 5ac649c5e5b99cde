/*
 * Holds seven string fields for an order: locationG, locationL, orderDuration, orderId,
 * orderPickerAddress, orderTip and orderToAddress. Unlike the other order types here, it carries
 * orderDuration and has no phone fields and no can or is flags. The accessors only read and write
 * the public fields.
 */
package com.melrivio.sj.protocol;

public class Picker_Info {
    /**
     * locationG
     **/
    public String locationG;

    /**
     * locationL
     **/
    public String locationL;

    /**
     * orderDuration
     **/
    public String orderDuration;

    /**
     * orderId
     **/
    public String orderId;

    /**
     * orderPickerAddress
     **/
    public String orderPickerAddress;

    /**
     * orderTip
     **/
    public String orderTip;

    /**
     * orderToAddress
     **/
    public String orderToAddress;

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

    /**
     * orderDuration is stored as given, with no unit or format check, so any parsing is left to
     * callers.
     */
    public String getOrderDuration() {
        return orderDuration;
    }

    public void setOrderDuration(String orderDuration) {
        this.orderDuration = orderDuration;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderPickerAddress() {
        return orderPickerAddress;
    }

    public void setOrderPickerAddress(String orderPickerAddress) {
        this.orderPickerAddress = orderPickerAddress;
    }

    public String getOrderTip() {
        return orderTip;
    }

    public void setOrderTip(String orderTip) {
        this.orderTip = orderTip;
    }

    public String getOrderToAddress() {
        return orderToAddress;
    }

    public void setOrderToAddress(String orderToAddress) {
        this.orderToAddress = orderToAddress;
    }

    /**
     * Leaves every field null until it is set.
     */
    public Picker_Info() {
    }

    /**
     * Arguments follow the field declaration order, which is also alphabetical: locationG,
     * locationL, orderDuration, orderId, orderPickerAddress, orderTip, orderToAddress. All are
     * Strings, so a swapped pair still compiles and lands in the wrong fields.
     */
    public Picker_Info(String locationG, String locationL, String orderDuration, String orderId, String orderPickerAddress, String orderTip, String orderToAddress) {
        this.locationG = locationG;
        this.locationL = locationL;
        this.orderDuration = orderDuration;
        this.orderId = orderId;
        this.orderPickerAddress = orderPickerAddress;
        this.orderTip = orderTip;
        this.orderToAddress = orderToAddress;
    }
}
