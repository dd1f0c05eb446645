/*
 * Covers the player's input. Two back presses within 1.5 s tell the game and send the app home,
 * and a later press shows the toast again. When JavaScriptHelper.isShowGdtDialog is 1, back first
 * offers a dialog if an app can be offered. Touches are tracked only when
 * ConfigHelper.configEntity.ck_flag is set. A WeChat login request goes to the WeChat API that
 * WxUtils holds in its static api field, which the test swaps for a recording proxy. The back and
 * swipe helpers send complete key and touch sequences.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melneza.baseutils.SharePreferenceUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.ConfigHelper;
import org.cocos2dx.javascript.box.utils.WxUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.NetworkStandIns;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class AppUserTest {

    @Test
    public void backTwiceWithinOneAndAHalfSecondsTellsTheGameAndGoesHome() throws Exception {
        Activity activity = AppStart.launch().get();
        // After this move the first press below shows the toast instead of counting as a second
        // press.
        Wait.clock(Duration.ofSeconds(2)); // the clock starts near 0
        back(activity);
        // The toast is the first press's only effect.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // 1400 ms is under the 1.5 s window, so the next press counts as the second.
        Wait.clock(Duration.ofMillis(1400));
        back(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(AppStart.told("window.callAndroid.onBackPressed()"));
        // Going home starts the launcher with the HOME category; the activity itself keeps
        // running.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());

        // later than 1.5 s after the toast: a toast again; with the GDT dialog on, it comes first (none to show)
        Wait.clock(Duration.ofMillis(1600));
        // The flag is set only around this press so the earlier presses stay on the plain toast
        // path.
        JavaScriptHelper.isShowGdtDialog = 1;
        back(activity);
        JavaScriptHelper.isShowGdtDialog = 0;
        // Two toasts in total: the first press and this one; the dialog step found nothing to
        // offer.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The dialog step is tracked even when no dialog appears.
        assertEquals(1, AppStart.tracked("install_app_dialog_gdt_show"));

        // with an app to offer the dialog shows instead: its first button keeps the app, any other goes home
        NetworkStandIns.gdtAppToOffer = true;
        JavaScriptHelper.isShowGdtDialog = 1;
        back(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        back(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // With the dialog shown, neither press added a toast.
        assertEquals(2, ShadowToast.shownToastCount());
        // Each of the two button clicks is tracked once.
        assertEquals(2, AppStart.tracked("gdt_on_button_click"));
    }

    @Test
    public void aTouchIsTrackedOnlyWhenTheRemoteSwitchIsOn() throws Exception {
        Activity activity = AppStart.launch().get();
        // With no config entity, a touch is not tracked.
        ConfigHelper.configEntity = null;
        swipe(activity);
        // A new entity has ck_flag false, so this swipe is not tracked either.
        ConfigHelper.configEntity = new ConfigHelper.ConfigEntity();
        swipe(activity);
        assertEquals(0, AppStart.tracked("u_on_touch"));
        ConfigHelper.configEntity.ck_flag = true;
        swipe(activity);
        String cache = SharePreferenceUtil.getString("file_user_data", "key_tracker_cache", "");
        // The cache entry is a JSON string whose params field is itself a JSON string, so it is
        // parsed twice.
        JSONObject touch = JSON.parseObject(JSON.parseObject(JSON.parseArray(cache).getString(0)).getString("params"));
        // The expected values trace the swipe: x 10 on down, the one move's x 25 in a list, and y
        // 80 on up.
        assertEquals("10", touch.getString("adx"));
        assertEquals("[25]", touch.getString("amx"));
        assertEquals("80", touch.getString("auy"));
    }

    @Test
    public void theWeChatLoginRequestGoesToTheWeChatSdk() throws Exception {
        AppStart.launch();
        List<Object> sent = new ArrayList<>();
        // WxUtils keeps its API in a private static field, so reflection swaps in the proxy before
        // wxLogin reads it.
        Field api = WxUtils.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) {
                sent.add(args[0]);
            }
            // Methods returning boolean get true so calls such as sendReq succeed; the others
            // return null.
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }));
        JavaScriptHelper.wxLogin();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
        // wxLogin marks the WeChat request as coming from login.
        assertEquals("login", Constants.mWXFrom);
    }

    private static void back(Activity activity) {
        // Both down and up are sent, as a real key press delivers them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void swipe(Activity activity) {
        // Down at (10,20), move at (25,50) after 10 ms, up at (40,80) after 20 ms.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 25, 50, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 40, 80, 0));
    }
}
