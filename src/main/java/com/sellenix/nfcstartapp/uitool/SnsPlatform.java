package com.sellenix.nfcstartapp.uitool;

/**
 * One share target. showWord, iconName and grayIconName are resource names (string, drawable);
 * keyword is the JShare platform name.
 */
public class SnsPlatform {
    public final String showWord;
    public final String keyword;
    public final String iconName;
    public final String grayIconName;
    public final int index;

    public SnsPlatform(String showWord, String keyword, String iconName, String grayIconName, int index) {
        this.showWord = showWord;
        this.keyword = keyword;
        this.iconName = iconName;
        this.grayIconName = grayIconName;
        this.index = index;
    }
}
