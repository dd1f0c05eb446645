package org.cocos2dx.javascript.box.boxtracker.config;

/**
 * Values shared by the shell's tracking code.
 */
public class Constants {
    /** Where the WeChat flow under way started; sent with its result and cleared when the screen closes. */
    public static String mWXFrom = "";
}
