/*
 * Builds analytics records for page views, custom events and app actions, and hands them to
 * StaticsAgent for storage. initPage starts a screen: it reads the previously recorded page id as
 * the refer, records a new id in shared preferences, opens a Page and stores a page-view event at
 * once. initEvent stores an event immediately and makes it current. onEvent then gathers key/value
 * pairs onto that event, and storeEvents writes the gathered copies. storePage closes the open
 * page with an end time. All of this state sits in static fields shared by every caller.
 */
package com.lannevel.stat.boxtracker.db.helper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.lannevel.stat.boxtracker.model.AppAction;
import com.lannevel.stat.boxtracker.model.Event;
import com.lannevel.stat.boxtracker.model.KeyValueBean;
import com.lannevel.stat.boxtracker.model.Page;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.stat.boxtracker.util.DateUtil;
import com.lannevel.stat.boxtracker.util.DeviceUtil;
import com.lannevel.stat.boxtracker.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataConstruct {

    /**
     * Shared-preferences key holding the last page id, written by initPage as "page$uuid".
     */
    private static final String REFER_PAGE_ID = "referPage_Id";

    /**
     * Pairs gathered by onEvent for the current event; initEvent clears it when a new event
     * starts.
     */
    private static CopyOnWriteArrayList<KeyValueBean> mParameter = new CopyOnWriteArrayList<>();
    /**
     * Events waiting for storeEvents, keyed and ordered by event name, so a second onEvent for the
     * same name replaces the entry instead of adding one.
     */
    private static ConcurrentSkipListMap<String, Event> mEvents = new ConcurrentSkipListMap<>();
    private static String mActPage;
    /**
     * Page opened by the latest initPage; storePage throws while this is null.
     */
    private static Page mPage = null;
    private static String mReferPage;
    /**
     * Event made current by the last initEvent; onEvent requires it and storeEvents resets it.
     */
    private static Event mEvent;
    //页面存储参数
    private static ArrayList<KeyValueBean> mPageParameter = new ArrayList<>();
    private static AppAction mAppAction = null;

    private DataConstruct() {
    }

    public static void initEvent(String event) {
        initEvent(event, null);
    }

    public static void initPage(Context context, String actPage, String url, Map<String, String> data) {
        mActPage = actPage;
        // Read before recordPageId overwrites it, so the refer is whatever the previous initPage
        // recorded, or the blank left by clearReferPageId.
        mReferPage = getReferPageId(context);

        long timestamp = DateUtil.getCurrentTime();
        String eventId = DeviceUtil.getUUID();

        // For example, actPage "Detail" with uuid "u1" records "Detail$u1", which the next
        // initPage reads as its refer.
        recordPageId(context, mActPage + "$" + eventId);
        mPage = new Page();

        mPage.setPage_start_time(DateUtil.getDateString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        // The refer is kept only when both ids are set and the previous id does not contain the
        // current page name. With previous "Home$u1", opening "Detail" keeps "Home$u1", but
        // reopening "Home" gives "".
        if (!TextUtils.isEmpty(mReferPage) && !TextUtils.isEmpty(mActPage) && !mReferPage.contains(mActPage)) {
            mPage.setRefer(mReferPage);
        } else {
            mPage.setRefer("");
        }

        mPage.setAct_page(mActPage);

        mPageParameter.clear();

        // The page view is also stored as an Event named by the url, and its id is the same uuid
        // written to preferences.
        Event event = new Event();
        event.setAct_page(mActPage);
        event.setEvent_id(eventId);
        event.setSession_id(BoxTracker.getSessionId());
        if (!TextUtils.isEmpty(mReferPage) && !TextUtils.isEmpty(mActPage) && !mReferPage.contains(mActPage)) {
            event.setRefer(mReferPage);
        } else {
            event.setRefer("");
        }

        BLogger.d("act page = " + mActPage);
        BLogger.d("refer page = " + mReferPage);

        event.setEvent_name(url);
        event.setTimestamp(timestamp);

        //transfer
        if (data != null && !data.isEmpty() && data.size() > 0) {
            CopyOnWriteArrayList<KeyValueBean> list = new CopyOnWriteArrayList<>();

            for (String key : data.keySet()) {
                if (null != data.get(key)) {
                    list.add(new KeyValueBean(key, data.get(key)));
                }
            }

            if (!list.isEmpty()) {
                event.setParameter(list);
            }
        }

        storeEvent(event);
    }


    /**
     * Static synchronized, so it shares the class lock with initEvent and storeEvents; a null
     * event is ignored.
     */
    private static synchronized void storeEvent(Event event) {
        if (event == null) {
            return;
        }

        StaticsAgent.storeObject(event);
    }

    /**
     * Silently ignores an empty key or value. The pair is appended before the current-event check,
     * so if the exception is thrown it stays in mParameter until the next initEvent clears it.
     */
    public static void onEvent(final String key, final String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        mParameter.add(new KeyValueBean(key, value));

        if (mEvent != null && !mEvent.getEvent_name().isEmpty()) {
            // Each call replaces the event's list with a copy of every pair so far, so two calls
            // leave both pairs on it. The same event object then goes into mEvents under its name.
            mEvent.setParameter(new CopyOnWriteArrayList<>(mParameter));
            mEvents.put(mEvent.getEvent_name(), mEvent);
        } else {
            throw new RuntimeException("you must call initEvent before onEvent!");
        }
    }

    /**
     * Serialized and stored at once; the field is reset to null afterwards, so it holds nothing
     * between calls.
     */
    public static void storeAppAction(String appActionType) {
        mAppAction = new AppAction();
        mAppAction.setAction_time(DateUtil.getDateString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        mAppAction.setApp_action_type(appActionType);
        StaticsAgent.storeAppAction(JSON.toJSONString(mAppAction));
        mAppAction = null;
    }

    /**
     * Writes each pending event in name order, then drops the current event, so onEvent throws
     * until initEvent runs again. These events already got a row from initEvent, so each flush
     * adds another row that carries their parameters.
     */
    public static synchronized void storeEvents() {
        if (mEvents == null || mEvents.size() == 0) {
            return;
        }

        if (mEvents.size() > 0) {
            for (String key : mEvents.keySet()) {
                StaticsAgent.storeObject(mEvents.get(key));
            }
        }

        mEvent = null;
        mEvents.clear();
    }

    public static void storePage() {
        if (mPage == null) {
            throw new RuntimeException("you must init before storePage");
        }

        // Only the end time changes here, so each call stores another copy of the same page with a
        // later end time.
        mPage.setPage_end_time(DateUtil.getDateString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

        StaticsAgent.storePage(JSON.toJSONString(mPage));
    }

    /**
     * Stores the event right away with the given args, then makes it current and clears pending
     * pairs, so later onEvent pairs attach to this event only. Before any initPage, act page is
     * null and refer is "".
     */
    public static synchronized void initEvent(final String event, final Map<String, String> args) {
        final Event db = new Event();
        db.setAct_page(mActPage);
        if (!TextUtils.isEmpty(mReferPage) && !TextUtils.isEmpty(mActPage) && !mReferPage.contains(mActPage)) {
            db.setRefer(mReferPage);
        } else {
            db.setRefer("");
        }

        BLogger.d("act page = " + mActPage);
        BLogger.d("refer page = " + mReferPage);

        db.setEvent_name(event);
        db.setSession_id(BoxTracker.getSessionId());
        db.setTimestamp(DateUtil.getCurrentTime());
        db.setEvent_id(DeviceUtil.getUUID());

        if (args != null && !args.isEmpty() && args.size() > 0) {
            final CopyOnWriteArrayList<KeyValueBean> argsDb = new CopyOnWriteArrayList<>();

            for (final String arg : args.keySet()) {
                if (null != args.get(arg)) {
                    argsDb.add(new KeyValueBean(arg, args.get(arg)));
                }
            }

            if (!argsDb.isEmpty()) {
                db.setParameter(argsDb);
            }
        }

        storeEvent(db);
        mEvent = db;
        mParameter.clear();
    }

    /**
     * Blanks the stored id, so the next initPage gets an empty refer.
     */
    public static void clearReferPageId(Context context) {
        SharedPreferencesHelper.getInstance(context).putString(REFER_PAGE_ID, "");
    }

    private static void recordPageId(Context context, String referPageId) {
        SharedPreferencesHelper.getInstance(context).putString(REFER_PAGE_ID, referPageId);
    }

    private static String getReferPageId(Context context) {
        return SharedPreferencesHelper.getInstance(context).getString(REFER_PAGE_ID);
    }

    public static void deleteData(List<String> deleteIdList) {
        StaticsAgent.deleteData(deleteIdList);
    }
}
