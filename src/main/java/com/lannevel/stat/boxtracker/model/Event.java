/*
 * Plain mutable bean for one tracked event: each setter stores its value unchecked and each getter
 * hands it back. Fields nobody set read null, or zero for timestamp.
 */
package com.lannevel.stat.boxtracker.model;

import java.util.List;

/**
 * One tracked event, stored as JSON in the tracker's database.
 */
public class Event {
    private String act_page;
    private String refer;
    private String session_id;
    private String event_id;
    private String event_name;
    /**
     * No unit is fixed here; the value is whatever the writer set.
     */
    private long timestamp;
    private List<KeyValueBean> parameter;

    public String getAct_page() {
        return act_page;
    }

    public void setAct_page(String act_page) {
        this.act_page = act_page;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<KeyValueBean> getParameter() {
        return parameter;
    }

    public void setParameter(List<KeyValueBean> parameter) {
        // Stores the list reference itself, so later changes to that list show up in the event,
        // and a null list is kept as null.
        this.parameter = parameter;
    }
}
