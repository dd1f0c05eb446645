/*
 * Writes analytics records as rows through DataAccess and reads them back in bulk. Each row has
 * four text slots: app action, page info, event info and exception info. Each store method fills
 * one slot and leaves the others empty, except that event rows also put the event id in the page
 * slot. init creates the tables. getDataBlock turns all stored rows into parsed events plus a list
 * of page-slot values.
 */
package com.lannevel.stat.boxtracker.db.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lannevel.stat.boxtracker.db.database.BoxNote;
import com.lannevel.stat.boxtracker.db.database.DataAccess;
import com.lannevel.stat.boxtracker.model.DataBlock;
import com.lannevel.stat.boxtracker.model.Event;
import com.lannevel.stat.boxtracker.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class StaticsAgent {

    /**
     * Holds the last note built by storeData; every call overwrites it.
     */
    private static BoxNote mBoxNote;

    public static void init() {
        DataAccess.getInstance().createAllTables();
    }

    public static void storeData(String appAction, String pageInfo, String eventInfo, String exceptionInfo) {
        mBoxNote = new BoxNote(null, appAction, pageInfo, eventInfo, exceptionInfo);
        DataAccess.getInstance().insertData(mBoxNote);
    }

    public static void storeData(String appAction, String pageInfo, String eventInfo) {
        storeData(appAction, pageInfo, eventInfo, null);
    }

    /**
     * A null or empty string is rejected with NullPointerException rather than stored; the other
     * store methods do the same.
     */
    public static void storeAppAction(String appAction) {
        if(TextUtils.isEmpty(appAction)) {
            throw new NullPointerException("appAction is null");
        }

        storeData(appAction, "", "");
    }

    public static void storePage(String pageString) {
        if(TextUtils.isEmpty(pageString)) {
            throw new NullPointerException("pageString is null");
        }

        storeData("", pageString, "");
    }

    /**
     * The event id goes into the page-info slot, and getDataBlock later returns that slot as the
     * event id list.
     */
    public static void storeEvent(String eventId, String eventString) {
        if(TextUtils.isEmpty(eventString)) {
            throw new NullPointerException("eventString is null");
        }

        storeData("", eventId, eventString);
    }

    public static void storeException(String exceptionInfo) {
        if(TextUtils.isEmpty(exceptionInfo)) {
            throw new NullPointerException("exceptionInfo is null");
        }

        storeData("", "", "", exceptionInfo);
    }

    public static synchronized void deleteData(List<String> deleteIdList) {
        DataAccess.getInstance().deleteAllNote(deleteIdList);
    }

    /**
     * Only Event objects are stored; anything else, including null, is ignored without error.
     */
    public static void storeObject(Object object) {
        if (object instanceof Event) {
            storeEvent(((Event)object).getEvent_id(), JSON.toJSONString(object));
        }
    }

    public static long getDataCount() {
        return DataAccess.getInstance().getDataCount();
    }

    /**
     * Returns null when loadAll does. Every row adds one id entry (its page info or ""), but only
     * rows with event info add an event. A page row followed by an event row gives ids [pageJson,
     * eventId] and a single event.
     */
    public static DataBlock getDataBlock() {

        DataBlock dataBlock = new DataBlock();
        List<BoxNote> BoxNoteList = DataAccess.getInstance().loadAll();
        if (null == BoxNoteList) {
            return null;
        }

        List<Event> eventList = new ArrayList<>();
        List<String> pageList = new ArrayList<>();

        for (int i = 0 ; i < BoxNoteList.size(); i++) {
            if (!TextUtils.isEmpty(BoxNoteList.get(i).getEventInfo())) {
                eventList.add(JsonUtil.parseObject(BoxNoteList.get(i).getEventInfo(), Event.class));
            }

            if (!TextUtils.isEmpty(BoxNoteList.get(i).getPageInfo())) {
                pageList.add(BoxNoteList.get(i).getPageInfo());
            } else {
                pageList.add("");
            }

        }

        dataBlock.setEventIds(pageList);
        dataBlock.setEvent(eventList);

        return dataBlock;
    }
}
