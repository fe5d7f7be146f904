package com.sellenix.nfcstartapp.jpush;

import com.google.gson.annotations.SerializedName;

public class PushLinkBean {

    // the push extra's JSON key for the link is "a"
    @SerializedName("a")
    private String url;

    public String getUrl() {
        return url;
    }

}
