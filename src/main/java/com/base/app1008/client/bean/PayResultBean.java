/*
 * Holds an order's status as a string, its only field.
 */
package com.base.app1008.client.bean;

public class PayResultBean {
    public String order_status;
}
