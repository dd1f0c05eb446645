package com.lannevel.adx.sdk.tracker;

import com.g.is.AppReportEngine;

import java.util.Map;

/**
 * Events of the ad SDKs and the app, into the SLS report engine: onEvent waits for the engine's
 * batch, onCoreEvent is sent at once.
 */
public class ReportHandler {

    public static void onEvent(String name, Map<String, String> params) {
        AppReportEngine.getAppReportEngine().onEvent(name, params);
    }

    /**
     * For events that must go out at once rather than wait for the batch, such as adx_installed.
     */
    public static void onCoreEvent(String name, Map<String, String> params) {
        AppReportEngine.getAppReportEngine().onEventNow(name, params);
    }
}
