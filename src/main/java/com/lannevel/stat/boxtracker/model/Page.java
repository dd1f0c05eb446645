/*
 * Setters only, no getters: each stores its string unchecked, so the start and end times keep
 * whatever format the caller passes, and unset fields stay null.
 */
package com.lannevel.stat.boxtracker.model;

/**
 * A page visit: its page, refer and start and end times.
 */
public class Page {
    private String page_start_time;
    private String page_end_time;
    private String refer;
    private String act_page;

    public void setPage_start_time(String page_start_time) {
        this.page_start_time = page_start_time;
    }

    public void setPage_end_time(String page_end_time) {
        this.page_end_time = page_end_time;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setAct_page(String act_page) {
        this.act_page = act_page;
    }
}
