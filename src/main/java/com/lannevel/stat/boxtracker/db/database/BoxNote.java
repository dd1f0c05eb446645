/*
 * Holds one row of the Box_Note table as a mutable bean: the read path fills every field from a
 * cursor row, and both insert paths read the four text fields back out. Nothing validates or
 * copies the values, so null fields pass straight through to the database layer.
 */
package com.lannevel.stat.boxtracker.db.database;

public class BoxNote {

    /**
     * Boxed so it can stay null for notes not yet stored; the insert paths never read it, so the
     * table's autoincrement _id assigns the key.
     */
    private Long id;

    private String appAction;

    private String pageInfo;

    private String eventInfo;

    private String exceptionInfo;

    public BoxNote() {
    }

    public BoxNote(Long id) {
        this.id = id;
    }

    public BoxNote(Long id, String appAction, String pageInfo, String eventInfo, String exceptionInfo) {
        this.id = id;
        this.appAction = appAction;
        this.pageInfo = pageInfo;
        this.eventInfo = eventInfo;
        this.exceptionInfo = exceptionInfo;
    }

    public String getAppAction() {
        return this.appAction;
    }

    public String getEventInfo() {
        return this.eventInfo;
    }

    public String getExceptionInfo() {
        return this.exceptionInfo;
    }

    public Long getId() {
        return this.id;
    }

    public String getPageInfo() {
        return this.pageInfo;
    }

    public void setAppAction(String appAction) {
        this.appAction = appAction;
    }

    public void setEventInfo(String eventInfo) {
        this.eventInfo = eventInfo;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public String toString() {
        // A null field prints as the word null inside the quotes, e.g. appAction='null'.
        return "BoxNote{" +
                "id=" + id +
                ", appAction='" + appAction + '\'' +
                ", pageInfo='" + pageInfo + '\'' +
                ", eventInfo='" + eventInfo + '\'' +
                ", exceptionInfo='" + exceptionInfo + '\'' +
                '}';
    }
}
