/*
 * Renders an Intent as one readable "Intent { ... }" line for logging, listing only the fields
 * that are set: action, categories, data, type, flags, package, component, source bounds and
 * extras. Nested Bundle extras are expanded one level deep, and a null intent yields null.
 */
package com.melneza.baseutils;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

/**
 * Intent工具类
 * 将Intent内部数据打印输出
 */
public class IntentUtils {
    public static String intentToString(Intent intent) {
        if (intent != null) {
            StringBuilder str = new StringBuilder();
            str.append("Intent { ");
            String action = intent.getAction();
            // Most fields add their own trailing comma, so output reads like "act = X, cat = [A]
            // dat = Y,", and the last field is also followed by a comma.
            if (action != null) {
                str.append("act = ").append(action).append(",");
            }
            Set<String> categories = intent.getCategories();
            if (categories != null) {
                str.append(" cat = [");
                Iterator<String> it = categories.iterator();
                // bl records that a category has already been written, so ", " goes only between
                // names, giving [A, B].
                boolean bl = false;
                while (it.hasNext()) {
                    if (bl) {
                        str.append(", ");
                    }
                    str.append(it.next());
                    bl = true;
                }
                str.append("]");
            }
            Uri data = intent.getData();
            if (data != null) {
                str.append(" dat = ").append(data).append(",");
            }
            String type = intent.getType();
            if (type != null) {
                str.append(" typ = ").append(type).append(",");
            }
            int flags = intent.getFlags();
            // Zero flags are skipped; any other value prints in hex, e.g. 268435456 prints as
            // 0x10000000.
            if (flags != 0) {
                str.append(" flg = 0x").append(Integer.toHexString(flags)).append(",");
            }
            String pkg = intent.getPackage();
            if (pkg != null) {
                str.append(" pkg = ").append(pkg).append(",");
            }
            ComponentName cmp = intent.getComponent();
            if (cmp != null) {
                str.append(" cmp = ").append(cmp.flattenToShortString()).append(",");
            }
            Rect bnds = intent.getSourceBounds();
            if (bnds != null) {
                str.append(" bnds = ").append(bnds.toShortString()).append(",");
            }
            Bundle extras = intent.getExtras();
            if (extras != null) {
                str.append(" extras = [");
                // Reading the extras can throw. Any exception is printed, and the closing bracket
                // is still added after a partial list.
                try {
                    Iterator<String> it = extras.keySet().iterator();
                    Object object;
                    int index = 0;
                    while (it.hasNext()) {
                        String keyName = it.next();
                        str.append(keyName);
                        str.append(" = ");
                        object = extras.get(keyName);
                        // A nested Bundle is expanded as " [extras2 = [k = v, ...] ]". Bundles
                        // nested deeper than that print through their own toString.
                        if (object != null && object instanceof Bundle) {
                            str.append(" [extras2 = [");
                            Bundle extBundle = (Bundle) object;
                            int index2 = 0;
                            Iterator<String> iterator2 = extBundle.keySet().iterator();
                            while (iterator2.hasNext()) {
                                String keyName2 = iterator2.next();
                                object = extBundle.get(keyName2);
                                str.append(keyName2);
                                str.append(" = ");
                                // byte[] values are decoded with the platform default charset.
                                // Other values are appended as String.valueOf would give them, so
                                // a null prints as "null".
                                str.append((object instanceof byte[]) ? new String((byte[]) object) : object
                                );
                                index2++;
                                if (index2 <= extBundle.size() - 1) {
                                    str.append(", ");
                                }
                            }
                            str.append("] ]");

                        } else {
                            str.append((object instanceof byte[]) ? new String((byte[]) object) : object);
                        }
                        index++;
                        // index counts the keys written, and a separator follows every key except
                        // the last; e.g. three keys get commas after the first and second.
                        if (index <= extras.size() - 1) {
                            str.append(", ");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                str.append("]");
            }
            str.append(" }");
            return str.toString();
        }
        return null;
    }

}
