/*
 * One rebate row; MyFanLiActivity shows all four strings unformatted.
 */
package com.base.app1008.client.bean;

public class FanLiBean {
    public String supplier_name;
    public String total_money;
    public String fanli;
    public String create_time;
}
