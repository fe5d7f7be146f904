package com.sellenix.nfcstartapp.bean;

/**
 * Reply of the JWT login; only the access token is read.
 */
public class TokenBean {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
