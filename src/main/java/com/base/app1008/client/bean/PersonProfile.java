/*
 * The userdetail profile; an empty or null openid means WeChat is unbound.
 */
package com.base.app1008.client.bean;

public class PersonProfile {
    public String pic;
    public String user_nickname;
    public String words;
    public String fanli;
    public String openid;
}
