package com.lannevel.stat.boxtracker.model;

import java.util.List;

/**
 * The stored events read for one upload, with their event ids for the delete after it.
 */
public class DataBlock {
    /**
     * eventIds must name exactly the rows in event, as upload deletes by these ids after a send.
     */
    private List<String> eventIds;
    private List<Event> event;

    public List<String> getEventIds() {
        return eventIds;
    }

    public void setEventIds(List<String> eventIds) {
        this.eventIds = eventIds;
    }

    public List<Event> getEvent() {
        return event;
    }

    public void setEvent(List<Event> event) {
        this.event = event;
    }
}
