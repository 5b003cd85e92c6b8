package com.base.app1008.client.http;

import com.base.app1008.client.util.UserInfo;
import com.base.app1008.client.util.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a request's form fields; each map starts with the signed-in user's token, and with none when signed out.
 */
public class ParamsBuilder {
    private final Map<String, Object> params = new HashMap<>();

    /**
     * The token is read when the builder is made, so one built before sign-in carries none.
     */
    public ParamsBuilder() {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo != null) {
            params.put("token", userInfo.token);
        }
    }

    public static ParamsBuilder newInstance() {
        return new ParamsBuilder();
    }

    public ParamsBuilder put(String key, Object value) {
        // A repeated key keeps the last value; putting "token" replaces the user's.
        params.put(key, value);
        return this;
    }

    public Map<String, Object> build() {
        // Returns the live map, not a copy, so later put calls still change it.
        return params;
    }
}
