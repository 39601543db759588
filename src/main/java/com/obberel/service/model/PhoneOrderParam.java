/*
 * Holds an order's id, subject, total fee and order time as strings.
 */
package com.obberel.service.model;

public class PhoneOrderParam {

    public String orderId;
    public String productSubject;
    public String totalFee;
    public String orderTime;
}
