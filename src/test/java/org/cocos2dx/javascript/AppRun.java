package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevik.wscnw.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.box.utils.WxUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.NetworkStandIns;
import standin.ServerStandIn;

/**
 * The start: the app as Android starts it (the manifest's application, then its launcher activity), with the server
 * stand-in and the network stand-ins (-Dnetworks), then the game's part from the calls file (-Dcalls), one line at a
 * time with the clock running between; at the end a screenshot of the window (-Dscreenshot). README "Start" lists
 * the lines it takes. Excluded from the test run; mvn -B -ntp test -Dtest=AppRun -Dcalls=... -Dnetworks=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppRun {
    /**
     * A call line splits into owner (a class, or class.field), method and the whole argument text;
     * "Foo.bar(app, 1)" gives Foo, bar and "app, 1".
     */
    private static final Pattern CALL = Pattern.compile("([\\w.]+)\\.(\\w+)\\((.*)\\)");
    /**
     * An assignment line splits into owner, field and value text. perform also requires that the
     * line has no "(", so a call whose arguments hold "=" is not mistaken for an assignment.
     */
    private static final Pattern SET = Pattern.compile("([\\w.]+)\\.(\\w+)\\s*=\\s*(.+)");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The launched activity's controller, which settle moves through pause, stop, restart and new
     * intents.
     */
    private ActivityController<? extends Activity> screen;
    /**
     * The answer that a wechat line sets; the proxy hands it to the handler whenever handleIntent
     * is called.
     */
    private BaseResp wechatAnswer;
    /**
     * How many of ServerStandIn.RECEIVED have been printed, so each request is printed once.
     */
    private int printed;
    /**
     * The toast count already reported, so a toast is printed only when the count grows.
     */
    private int toasts;
    /**
     * True while the home screen is in front, that is, after a HOME intent stopped the screen.
     */
    private boolean home;

    @Test
    public void run() throws Exception {
        NetworkStandIns.load(System.getProperty("networks", "run/networks.properties"));
        // The proxy has to be in WxUtils before launch, so that any WeChat call the app makes from
        // the start reaches it.
        weChat();
        screen = AppStart.launch();
        // the app's exit (logout) ends the calls, not this run
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // An exit call throws instead; the catch below takes that as the end of the calls,
                // and the screenshot is still written.
                throw new SecurityException("exit(" + status + ")");
            }
        });
        try {
            settle(2000); // the clock starts near 0: a first back press is not a second
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "run/calls.txt")))) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped.
                if (!line.isEmpty() && !line.startsWith("#")) {
                    System.out.println("> " + line);
                    // Words are split on whitespace, and the whole line goes along for commands
                    // whose last part may hold spaces.
                    perform(line.split("\\s+"), line);
                    settle(500);
                }
            }
        } catch (SecurityException e) {
            System.out.println("[app] " + e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        screenshot(System.getProperty("screenshot", "target/screen.png"));
    }

    private void perform(String[] word, String line) throws Exception {
        Activity activity = screen.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Keys and clicks go to a showing dialog when there is one, else to the activity; touch
        // always goes to the activity.
        Object target = dialog != null && dialog.isShowing() ? dialog : activity;
        switch (word[0]) {
            case "wait":
                settle(Long.parseLong(word[1]));
                return;
            case "back":
                // A back press is a down event followed by an up event, as a real key gives.
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (target instanceof Dialog) {
                        ((Dialog) target).dispatchKeyEvent(key);
                    } else {
                        activity.dispatchKeyEvent(key);
                    }
                }
                return;
            case "touch": // x1 y1 x2 y2: down, a move half-way, up
                float[] p = new float[4];
                for (int i = 0; i < 4; i++) {
                    p[i] = Float.parseFloat(word[i + 1]);
                }
                long t = SystemClock.uptimeMillis();
                activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
                // For "touch 100 200 300 400" the move lands at 200 300, 50 ms after the down, and
                // the up comes at 300 400 after 100 ms.
                activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (p[0] + p[2]) / 2, (p[1] + p[3]) / 2, 0));
                activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, p[2], p[3], 0));
                return;
            case "click":
            case "longclick": // a view of the dialog on top, else of the activity, by id name or text
                // The name is everything after the command, so a text with spaces can be matched.
                String name = line.substring(word[0].length()).trim();
                View view = find((target instanceof Dialog ? ((Dialog) target).getWindow() : activity.getWindow()).getDecorView(), name);
                if (view == null) {
                    System.out.println("[run] no view " + name);
                } else if (word[0].equals("click")) {
                    view.performClick();
                } else {
                    view.performLongClick();
                }
                return;
            case "screenshot":
                screenshot(word[1]);
                return;
            case "broadcast":
                LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(word[1]));
                return;
            case "wechat": // WeChat's answer: auth|share errCode [code]
                // A share answer is a SendMessageToWX.Resp; anything else is an auth answer.
                wechatAnswer = word[1].equals("share") ? new SendMessageToWX.Resp() : new SendAuth.Resp();
                wechatAnswer.errCode = Integer.parseInt(word[2]);
                // A code, when given, is the rest of the line from the fourth word on, so it may
                // contain spaces.
                if (wechatAnswer instanceof SendAuth.Resp && word.length > 3) {
                    ((SendAuth.Resp) wechatAnswer).code = line.substring(line.indexOf(word[3]));
                }
                // Setting up the entry activity makes it handle the intent, which the proxy
                // answers with wechatAnswer; an activity that finished itself is then taken down.
                ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup();
                if (entry.get().isFinishing()) {
                    entry.pause().stop().destroy();
                }
                return;
            default:
                Matcher m = SET.matcher(line);
                // An assignment is tried first, then a bare static field name, then a call; any
                // other line stops the run with an exception.
                if (m.matches() && !line.contains("(")) {
                    Field f = type(m.group(1)).getField(m.group(2));
                    // Only public static fields can be set: getField finds public fields only, and
                    // the null target means a static one.
                    f.set(null, value(m.group(3).trim(), f.getType()));
                    return;
                }
                if (line.matches("[\\w.]+")) { // a static field's value
                    int dot = line.lastIndexOf('.');
                    System.out.println("[run] = " + type(line.substring(0, dot)).getField(line.substring(dot + 1)).get(null));
                    return;
                }
                m = CALL.matcher(line);
                if (!m.matches()) {
                    throw new IllegalArgumentException(line);
                }
                call(m.group(1), m.group(2), args(m.group(3)));
        }
    }

    /** Class.method(args), or Class.FIELD.method(args) on a static field's value. */
    private void call(String owner, String name, List<String> args) throws Exception {
        Object on = null;
        Class<?> type;
        try {
            type = type(owner);
        } catch (ClassNotFoundException e) {
            int dot = owner.lastIndexOf('.');
            // When the owner is not a class, its last part is taken as a public static field, and
            // the method is looked up on the class of that field's value and called on the value.
            on = type(owner.substring(0, dot)).getField(owner.substring(dot + 1)).get(null);
            type = on.getClass();
        }
        for (Method method : type.getMethods()) {
            // The first public method with the right name and argument count is used, and an
            // instance method only when there is a value to call it on; overloads with the same
            // count are not told apart.
            if (method.getName().equals(name) && method.getParameterCount() == args.size()
                    && (on != null || Modifier.isStatic(method.getModifiers()))) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    // Each argument text is converted to its parameter's type by value.
                    values[i] = value(args.get(i), method.getParameterTypes()[i]);
                }
                Object result = method.invoke(on, values);
                // Results of non-void methods are printed.
                if (method.getReturnType() != void.class) {
                    System.out.println("[run] = " + result);
                }
                return;
            }
        }
        throw new NoSuchMethodException(owner + "." + name);
    }

    private static Class<?> type(String name) throws ClassNotFoundException {
        for (String pkg : new String[]{"org.cocos2dx.javascript.", "standin.", ""}) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // next
            }
        }
        throw new ClassNotFoundException(name);
    }

    private static List<String> args(String text) {
        List<String> list = new ArrayList<>();
        // An argument is either a double-quoted string, kept whole with its quotes and any commas,
        // or a run up to the next comma: the text 1, "a,b", app gives 1, "a,b" and app.
        Matcher m = Pattern.compile("\\s*(\"[^\"]*\"|[^,]+)\\s*(,|$)").matcher(text);
        // Blank text gives no arguments, and the start check stops on the empty match the pattern
        // makes at the end of the text.
        while (!text.trim().isEmpty() && m.find() && m.start() < text.length()) {
            list.add(m.group(1).trim());
        }
        return list;
    }

    /** A literal as the parameter wants it; "app" is the application, null, a string in quotes, an enum by its name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object value(String text, Class<?> want) {
        // Quotes are stripped for conversion, but "app" and "null" are checked on the raw text, so
        // app written in quotes stays a string.
        String s = text.startsWith("\"") ? text.substring(1, text.length() - 1) : text;
        if (text.equals("app")) {
            return app;
        } else if (text.equals("null")) {
            return null;
        } else if (want == int.class || want == Integer.class) {
            return Integer.parseInt(s);
        } else if (want == long.class || want == Long.class) {
            return Long.parseLong(s);
        } else if (want == boolean.class || want == Boolean.class) {
            return Boolean.parseBoolean(s);
        } else if (want == JSONObject.class) {
            return JSON.parseObject(s);
        } else if (want.isEnum()) {
            return Enum.valueOf((Class<Enum>) want, s);
        } else if (want == Object.class && !text.startsWith("\"")) {
            return s.equals("true") || s.equals("false") ? (Object) Boolean.valueOf(s) : (Object) Integer.valueOf(s);
        }
        return s;
    }

    private static View find(View view, String name) {
        // getIdentifier gives 0 when the app has no id of that name, and then only the text can
        // match.
        int id = view.getResources().getIdentifier(name, "id", view.getContext().getPackageName());
        // A view matches by id or by exact text; the search is depth first, checks a view before
        // its children and returns the first match.
        if (id != 0 && view.getId() == id || view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper and the clock for ms (the other threads get real time too), then prints what came out. */
    private void settle(long ms) throws InterruptedException {
        // The clock moves in 50 ms steps with 15 ms of real sleep in each, so background threads
        // make progress: a wait of 500 runs 10 steps, about 150 ms of real time.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(15);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only the latest toast's text is printed, even when several came since the last settle.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        // Each activity start the app asked for is printed and drained. A HOME start stops the
        // screen, and a start of the screen's own activity is delivered to it as a new intent.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("[android] start " + started);
            if (started.hasCategory(Intent.CATEGORY_HOME)) {
                screen.pause().stop();
                home = true;
            } else if (started.getComponent() != null && started.getComponent().getClassName().equals(screen.get().getClass().getName())) {
                if (home) { // back from the home screen: the single task's activity comes to the front
                    screen.restart();
                    home = false;
                } else {
                    // Without the home screen in front, the activity is only paused before the new
                    // intent, as a front activity would be.
                    screen.pause();
                }
                screen.newIntent(started).resume();
            }
        }
        // Only requests received since the last settle are printed.
        for (; printed < ServerStandIn.RECEIVED.size(); printed++) {
            ServerStandIn.Received r = ServerStandIn.RECEIVED.get(printed);
            boolean logs = r.path.startsWith("/logstores/");
            // Requests other than log store and box_report uploads are printed by path only.
            if (!logs && !r.path.equals("/box_report")) {
                System.out.println("[server] " + r.path);
                continue;
            }
            JSONArray events = JSON.parseObject(r.body).getJSONArray(logs ? "__logs__" : "events");
            for (int i = 0; i < events.size(); i++) {
                JSONObject e = events.getJSONObject(i);
                String event = e.getString("event_name");
                if (!logs) {
                    // Box report events drop the fields that every event carries, leaving their
                    // own parameters to print.
                    for (String fixed : Arrays.asList("event_name", "act_page", "refer", "session_id", "event_id", "timestamp")) {
                        e.remove(fixed);
                    }
                    System.out.println("[event] " + event + " " + e);
                } else {
                    System.out.println("[report] " + event);
                }
            }
        }
    }

    /** WeChat is not on this machine: a login request is printed, and a `wechat` line gives its answer. */
    private void weChat() throws Exception {
        // The proxy prints sendReq requests and answers handleIntent with wechatAnswer when one is
        // set; boolean methods return true and all others return null.
        IWXAPI api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        System.out.println("[wechat] request " + JSON.toJSONString(args[0]));
                    } else if (method.getName().equals("handleIntent") && wechatAnswer != null) {
                        ((IWXAPIEventHandler) args[1]).onResp(wechatAnswer);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        // The proxy replaces the private static api field of WxUtils through reflection.
        Field field = WxUtils.class.getDeclaredField("api");
        field.setAccessible(true);
        field.set(null, api);
    }

    private void screenshot(String file) throws Exception {
        List<View> windows = new ArrayList<>();
        windows.add(screen.get().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            windows.add(dialog.getWindow().getDecorView());
        }
        // The bitmap has the display's pixel size, which the qualifiers on the class set.
        int w = app.getResources().getDisplayMetrics().widthPixels;
        int h = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        for (View window : windows) { // the activity's window fills the screen, a dialog's is centred on it
            // The activity's window is measured exactly at screen size and a dialog's at most at
            // screen size, and each is then centred: a 900-pixel-wide dialog on a 1080-pixel
            // screen is shifted right by 90 pixels.
            int mode = window == windows.get(0) ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
            window.measure(View.MeasureSpec.makeMeasureSpec(w, mode), View.MeasureSpec.makeMeasureSpec(h, mode));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            canvas.save();
            canvas.translate((w - window.getMeasuredWidth()) / 2f, (h - window.getMeasuredHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[run] screenshot " + file);
    }
}
