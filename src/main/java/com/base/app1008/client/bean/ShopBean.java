/*
 * A shop. MainActivity lists supplier_name and address and opens its detail screen by id.
 */
package com.base.app1008.client.bean;

public class ShopBean {
    public String id;
    public String supplier_name;
    public String address;
    public String phone;
    public String logo;
    public String huodong;
    public String money;
    public String background;
}
