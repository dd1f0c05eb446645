/*
 * Initializes the AppLog analytics SDK from an app key and channel, with test mode enabling
 * logging and disabling auto-tracking, encryption and compression. It also attaches BDConvert to
 * the AppLog instance and passes the current activity to AppLog when one is known. A static flag
 * makes later calls return early. After a successful init it reports status 1, sets the device id
 * as the user id, and sends an event carrying the click id; any exception is reported as status 0
 * instead of thrown.
 */
package com.lannevel.union.sdk.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化相关对象。
 */
public final class AppLogInitializer {

  public static void initAppLog(Context context, String appKey, boolean test, String channel) {
    try {
      if (TextUtils.isEmpty(appKey)) {
        return;
      }
      // The flag is set only after AppLog.init returns, so a call that throws before then leaves
      // it false and a later call retries.
      if(initialized){
        return;
      }
      final InitConfig mInitConfig = new InitConfig(appKey, channel);
      mInitConfig.setUriConfig(0);
      mInitConfig.setImeiEnable(false);
      mInitConfig.setAutoTrackEnabled(!test);
      mInitConfig.setLogEnable(test);


      mInitConfig.setEnablePlay(true);
      //测试模式下关闭加密和压缩
      AppLog.setEncryptAndCompress(!test);
      BDConvert.getInstance().init(context, AppLog.getInstance());
      Activity act =  UnionActivityUtils.getInstance().getCurrentActivity();
      if(act!=null){
        AppLog.init(context, mInitConfig, act);
      }else {
        AppLog.init(context, mInitConfig);
      }
      initialized = true;
      AdEventReporter.reportAdInit("mea",1,"");
      String userId = GlobalConfig.getDeviceId(context);
      AppLog.setUserUniqueID(userId);
      Map<String,String> props=new HashMap<>();
      props.put("tt_clickid", BDConvert.getClickId(context));
      ReportHandler.onCoreEvent("tt_sdk_init",props);
    } catch (Exception e) {
      // A null exception message is sent as an empty string.
      AdEventReporter.reportAdInit("mea",0,e.getMessage()!=null?e.getMessage():"");
      BLogger.d("UAD_LOG","initAppLog error:"+e.getMessage());
      e.printStackTrace();
    }
  }

  private static boolean initialized = false;
}
