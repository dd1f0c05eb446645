package com.lannevel.stat.boxtracker.model;

/**
 * An app action (start, leave, ...) and its time.
 */
public class AppAction {
    /**
     * The time is kept as a string, in whatever form the caller passes.
     */
    private String action_time;
    private String app_action_type;

    public void setAction_time(String action_time) {
        this.action_time = action_time;
    }

    public void setApp_action_type(String app_action_type) {
        this.app_action_type = app_action_type;
    }
}
