package com.lannevel.stat.boxtracker.core;

import android.content.Context;

import com.g.is.BConstants;
import com.lannevel.stat.boxtracker.db.database.DataAccess;
import com.lannevel.stat.boxtracker.db.database.DataBaseHandler;
import com.lannevel.stat.boxtracker.db.helper.DataConstruct;
import com.lannevel.stat.boxtracker.db.helper.StaticsAgent;
import com.lannevel.stat.boxtracker.model.DataBlock;
import com.lannevel.stat.boxtracker.service.BoxThread;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.stat.boxtracker.util.DeviceUtil;
import com.lannevel.stat.boxtracker.util.JsonUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The statistics tracker's front: it opens the event database, stores events and pages on the
 * tracker's thread pool and uploads what is stored, deleting the sent rows once the server took them.
 */
public class BoxTracker {
    private static final String TAG = "BoxTracker";
    public static final String UPLOAD_PATH = "/box_report";

    public static String APP_ID = "";
    /**
     * Made once at class load, so every event of this process carries the same session id.
     */
    private static final String SESSION_ID = DeviceUtil.getUUID();
    private static final Map<String, String> GLOBAL_PARAMS = new ConcurrentHashMap<>();
    /**
     * One shared client; the 10 s connect and read timeouts bound each upload on the tracker
     * thread.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private static Context context;

    /**
     * Order matters: the database helper first, then the access objects, then the tables.
     */
    public static synchronized void init(Context ctx, String appId) {
        // The application context, so the static field holds no activity; a null ctx throws here.
        context = ctx.getApplicationContext();
        APP_ID = appId;
        DataBaseHandler.init(context);
        DataAccess.getInstance().init(context);
        StaticsAgent.init();
    }

    public static boolean isInit() {
        return context != null;
    }

    /** One id for this process's run. */
    public static String getSessionId() {
        return SESSION_ID;
    }

    /** Fields sent at the top of every upload. */
    public static Map<String, String> getGlobalParams() {
        return GLOBAL_PARAMS;
    }

    public static void onEvent(final String eventName, final Map<String, String> params) {
        // Each event is stored, then an upload of everything stored is tried; upload is
        // synchronized, so another task waits for an upload already running.
        BoxThread.get().execute(() -> {
            DataConstruct.initEvent(eventName, params);
            upload();
        });
    }

    /** A page came on screen: stored as the event page_resume of that page, which later events name. */
    public static void onPageResume(final String pageId, final Map<String, String> params) {
        BoxThread.get().execute(() -> {
            DataConstruct.initPage(context, pageId, "page_resume", params);
            upload();
        });
    }

    /** The page left the screen: stored as the event page_pause with the caller's params (e.g. duration). */
    public static void onPagePause(final String pageId, final Map<String, String> params) {
        BoxThread.get().execute(() -> {
            DataConstruct.initEvent("page_pause", params);
            upload();
        });
    }

    public static String getUploadUrl() {
        // UPLOAD_PATH is appended to whichever host serverOr returns.
        return BConstants.REMOTE_KEY.serverOr("https://tracker." + BConstants.REMOTE_KEY.BASE_URL) + UPLOAD_PATH;
    }

    /**
     * Posts every stored event; the rows are deleted by event id when the server answers 2xx and
     * kept for the next upload otherwise.
     */
    public static synchronized boolean upload() {
        DataBlock block = StaticsAgent.getDataBlock();
        if (block == null || block.getEvent() == null || block.getEvent().isEmpty()) {
            return false;
        }
        String json = JsonUtil.getJsonObject(block).toJSONString();
        Request request = new Request.Builder().url(getUploadUrl())
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        // try-with-resources closes the response, which OkHttp needs to free the connection.
        try (Response response = CLIENT.newCall(request).execute()) {
            // Rows go only after a 2xx; on any other answer or an exception they stay, so a batch
            // whose answer is lost is sent again.
            if (response.isSuccessful()) {
                DataConstruct.deleteData(block.getEventIds());
                return true;
            }
            BLogger.e(TAG, "upload refused: " + response.code());
        } catch (Exception e) {
            BLogger.e(TAG, "upload failed: " + e);
        }
        return false;
    }
}
