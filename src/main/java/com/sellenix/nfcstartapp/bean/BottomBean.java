package com.sellenix.nfcstartapp.bean;

/**
 * One entry of the bottom menu: its label and icon resource.
 */
public class BottomBean {

    private String name;
    private int icon;

    public BottomBean(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
