/*
 * Payment details: a numeric pay type, a pay string and an order id.
 */
package com.base.app1008.client.bean;

public class PayInfo {
    public int paytype;
    public String paystr;
    public String orderid;
}
