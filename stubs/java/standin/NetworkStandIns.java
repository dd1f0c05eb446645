/*
 * Stand-in support, not the project's code: the settings shared by the ad network SDK stand-ins in stubs/java
 * (TT, GDT, KS, Baidu, Sigmob, iQiyi, PDD, OPPO, Huawei, the com.elravo SDK). Per network it says how a load
 * answers (a fill, no fill, or an error) and at what price; it posts the answers on the main looper as the SDKs
 * do, keeps the win and loss notices, and makes the plain view a shown ad puts on screen.
 */
package standin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetworkStandIns {

    public enum Answer { FILL, NO_FILL, ERROR }

    public static final int DEFAULT_PRICE = 1000;
    public static final int NO_FILL_CODE = 20001;
    public static final int ERROR_CODE = 40001;

    private static final Map<String, Answer> ANSWERS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> PRICES = new ConcurrentHashMap<>();
    /** "network:what" for each win or loss notice, bid and show the SDKs were told of, in order. */
    public static final List<String> NOTICES = new CopyOnWriteArrayList<>();
    /** How long (main looper ms) the SDKs take to answer; 0, at once. */
    public static volatile long answerDelay;
    /** Whether GDT has an app to open or install, which its open-or-install dialog offers. */
    public static volatile boolean gdtAppToOffer;

    private NetworkStandIns() {
    }

    public static void set(String network, Answer answer, int price) {
        ANSWERS.put(network, answer);
        PRICES.put(network, price);
    }

    public static void reset() {
        ANSWERS.clear();
        PRICES.clear();
        NOTICES.clear();
        answerDelay = 0;
        gdtAppToOffer = false;
    }

    /** Lines "network=fill|nofill|error[,price]", e.g. "tt=fill,1500". */
    public static void load(String file) throws IOException {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        for (String network : p.stringPropertyNames()) {
            String[] v = p.getProperty(network).trim().split("\\s*,\\s*");
            Answer a = "nofill".equalsIgnoreCase(v[0]) ? Answer.NO_FILL
                    : "error".equalsIgnoreCase(v[0]) ? Answer.ERROR : Answer.FILL;
            set(network, a, v.length > 1 ? Integer.parseInt(v[1]) : DEFAULT_PRICE);
        }
    }

    public static Answer answer(String network) {
        Answer a = ANSWERS.get(network);
        return a == null ? Answer.FILL : a;
    }

    /** The price in the SDK's unit (cents where the code reads cents). */
    public static int price(String network) {
        Integer p = PRICES.get(network);
        return p == null ? DEFAULT_PRICE : p;
    }

    public static void notice(String network, String what) {
        NOTICES.add(network + ":" + what);
    }

    /** Runs the answer later on the main looper, as the SDKs answer (after answerDelay). */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, answerDelay);
    }

    /** The plain view a shown ad puts on screen: a solid shape with the network's name. */
    public static TextView plainView(Context context, String network) {
        TextView v = new TextView(context);
        v.setText(network + " ad");
        v.setTextColor(Color.WHITE);
        v.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
        v.setGravity(Gravity.CENTER);
        v.setMinimumHeight(160);
        return v;
    }

    /** A plain full-screen dialog for full-screen kinds; onClose runs when it is closed. */
    public static Dialog showFullScreen(Context context, String network, View.OnClickListener onClick,
                                        final Runnable onClose) {
        Dialog d = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView v = plainView(context, network);
        v.setOnClickListener(onClick);
        d.setContentView(v);
        d.setOnDismissListener(dialog -> {
            if (onClose != null) {
                onClose.run();
            }
        });
        d.show();
        return d;
    }
}
