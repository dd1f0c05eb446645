/*
 * Stand-in for the Walle channel reader, not its code: it reads the channel that the packaging step wrote into
 * the APK. Here the packaging step writes "channel=<name>" as the APK's ZIP archive comment.
 */
package com.meituan.android.walle;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /** The channel written into the APK, or null when there is none. */
    public static String getChannel(Context context) {
        // Walle itself reads the channel from the APK signing block, not from the ZIP comment.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            if (comment != null && comment.startsWith("channel=")) {
                return comment.substring("channel=".length()).trim();
            }
        } catch (IOException | RuntimeException e) {
            // no APK or no channel block
        }
        return null;
    }
}
