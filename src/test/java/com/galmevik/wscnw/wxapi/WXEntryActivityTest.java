/*
 * Drives WXEntryActivity under Robolectric by replacing WxUtils' static api, through reflection,
 * with a proxy whose handleIntent passes a prepared response to the activity's handler. A local
 * receiver on wx_login collects the codes broadcast. A successful login broadcasts its code,
 * caches a tracker event with its origin and closes. A share success shows a toast, a cancelled
 * login only closes, and an empty intent closes the screen.
 */
package com.galmevik.wscnw.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melneza.baseutils.SharePreferenceUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Filled by the receiver that listen registers. JUnit makes a new test instance per test, so
     * each test starts with an empty list.
     */
    private final List<String> codes = new ArrayList<>();

    @Test
    public void loginAnswerBroadcastsTheCodeAndCloses() throws Exception {
        listen();
        Constants.mWXFrom = "login_button";
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "c0de";
        ActivityController<WXEntryActivity> screen = open(resp);
        // LocalBroadcastManager delivers through the main looper, so it is idled before codes is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("[c0de]", codes.toString());
        assertTrue(screen.get().isFinishing());
        // the result event, with the flow's origin, waits in the tracker's cache (the tracker is not started)
        String cache = SharePreferenceUtil.getString("file_user_data", "key_tracker_cache", "");
        assertTrue(cache, cache.contains("wx_login_status") && cache.contains("login_button"));
        screen.destroy();
        // Destroying the screen resets the flow's origin, so a later WeChat answer is not tagged
        // login_button.
        assertEquals("", Constants.mWXFrom);
    }

    @Test
    public void shareAnswerShowsItsToastAndAnErrorOnlyCloses() throws Exception {
        listen();
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        assertTrue(open(shared).get().isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(open(cancelled).get().isFinishing());
        // Idling first ensures any broadcast would have arrived. None did, so an error answer
        // sends no code.
        ShadowLooper.idleMainLooper();
        assertTrue(codes.isEmpty());
    }

    @Test
    public void anIntentNotFromWeChatClosesTheScreen() throws Exception {
        setApi(null); // the real open SDK
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        assertTrue(screen.isFinishing());
    }

    private void listen() {
        Context app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getStringExtra("code"));
            }
        }, new IntentFilter("wx_login"));
    }

    /** Opens the screen with WeChat's answer given by a fake API. */
    private static ActivityController<WXEntryActivity> open(BaseResp resp) throws Exception {
        setApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    // Only handleIntent is faked. It calls the activity's handler, args[1], with
                    // the response and reports the intent as handled.
                    if (method.getName().equals("handleIntent")) {
                        ((IWXAPIEventHandler) args[1]).onResp(resp);
                        return true;
                    }
                    // Other methods return false when their type is boolean and null otherwise, so
                    // boolean calls such as registerApp do not fail unboxing null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
        return Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup();
    }

    private static void setApi(IWXAPI api) throws Exception {
        // The field is private and static, so it is set through reflection with a null target.
        // Every WxUtils then shares the replacement.
        Field field = WxUtils.class.getDeclaredField("api");
        field.setAccessible(true);
        field.set(null, api);
    }
}
