/*
 * Records one purchase: the buyer as ownID and email, the order id and SKU, a purchase time as a
 * Long and a separate server time kept as an Object. The constructor fills all fields at once and
 * setters replace single values.
 */
package com.app.mblazan.organicbooster.model;

public class PurchaseRecord {
    private String sku;
    private String email;
    private String orderID;
    private String ownID;
    private Object time;
    /**
     * Boxed Long, so it may be null; getPurchaseTime returns it without unboxing.
     */
    private Long purchaseTime;
    /**
     * Argument order (ownID, email, orderid, sku, purchaseTime, serverTime) differs from field
     * order, and serverTime goes into the time field, not purchaseTime.
     */
    public PurchaseRecord(String ownID, String email, String orderid, String sku, Long purchaseTime, Object serverTime) {
        this.ownID = ownID;
        this.email = email;
        this.orderID = orderid;
        this.sku = sku;
        this.time = serverTime;
        this.purchaseTime = purchaseTime;
    }

    public String getEmail() {
        return email;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getOwnID() {
        return ownID;
    }

    public Long getPurchaseTime() { return this.purchaseTime; }

    public String getSku() {
        return sku;
    }

    public Object getTime() {
        return time;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setOwnID(String oID) {
        this.ownID = oID;
    }

    public void setPurchaseTime(Long time) {
        this.purchaseTime = time;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTime(Object time) {
        this.time = time;
    }
}
