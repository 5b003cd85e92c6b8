package com.base.app1008.client.util;

/**
 * The signed-in member, as loginForPwd returns it: the member id and the token that every request carries.
 */
public class UserInfo {
    public String id;
    public String token;

    /**
     * UserInfoManager.getUId returns this id, or null when nobody is signed in.
     */
    public String getId() {
        return id;
    }
}
