/*
 * Downloads one remote file into a cache directory on whatever thread runs it, and does nothing
 * when a file for the URL already exists. The file name is the URL's hashCode followed by
 * everything from its last dot. VideoCache.cachedPath uses the same rule to look files up, so the
 * two must change together. Bytes go to a temp file first and are renamed into place only after
 * the copy loop ends, so a partial download never carries the final name.
 */
package com.lannevel.adx.sdk.ad.video;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class CacheDownloadRunnable implements Runnable {
    final File cacheDir;
    final String sourceUrl;

    public CacheDownloadRunnable(File cacheDir, String sourceUrl) {
        this.cacheDir = cacheDir;
        this.sourceUrl = sourceUrl;
    }

    @Override
    public final void run() {
        InputStream is;
        OutputStream bos;

        if (this.cacheDir == null || TextUtils.isEmpty(this.sourceUrl)) {
            return;
        }
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }
        // For a URL ending in "/clip.mp4" this gives the decimal hashCode, which may be negative,
        // followed by ".mp4".
        String fileName = sourceUrl.hashCode() + this.sourceUrl.substring(this.sourceUrl.lastIndexOf("."));
        File cacheFile = new File(this.cacheDir, fileName);
        if (!cacheFile.exists()) {
            cacheFile.getAbsolutePath();
            // download into a temp file first, then rename once complete
            File tempFile = new File(this.cacheDir, sourceUrl.hashCode() + ".tmp");
            bos = null;
            is = null;
            try {

                URL url = new URL(sourceUrl);
                URLConnection conn = url.openConnection();
                conn.connect();
                conn.getContentLength();

                is = new BufferedInputStream(url.openStream(), 8192);
                bos = new FileOutputStream(tempFile);

                byte buf[] = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                bos.flush();

                tempFile.renameTo(cacheFile);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the output before the input; either may still be null if parsing the URL
                // or opening a stream failed.
                try {
                    if (bos != null) {
                        bos.close();
                    }

                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
