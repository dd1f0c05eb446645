package com.lannevel.adx.sdk.component;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.lannevel.adx.sdk.ad.AdRequestHelper;
import com.lannevel.adx.sdk.adapter.RewardVideoAdImpl;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The ad exchange's provider (authority <package>.AdxContentProvider), in the process the reward
 * video activity runs in: a reward ad loaded elsewhere is handed over with the call
 * "method_cache_reward_video_ad" (extra "ad") and cached here; and the apps the ads download are
 * read from it (apk/<name>) by the installer.
 */
public class AdxContentProvider extends ContentProvider {

    /** resolver.call, with its failures swallowed (null then). */
    public static Bundle call(ContentResolver resolver, Uri uri, String method, String arg, Bundle extras) {
        // Null also when the provider is missing or its process fails, which callers cannot tell
        // from a plain null answer.
        try {
            return resolver.call(uri, method, arg, extras);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other method, or a call without extras, is ignored; the cast throws when "ad" holds
        // another Serializable type.
        if ("method_cache_reward_video_ad".equals(method) && extras != null) {
            AdRequestHelper.cacheRewardVideo((RewardVideoAdImpl) extras.getSerializable("ad"));
        }
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only apk/<name> is served; every other path is reported as not found.
        if (uri.getPathSegments().size() != 2 || !"apk".equals(uri.getPathSegments().get(0))) {
            throw new FileNotFoundException(uri.toString());
        }
        // getName() keeps only the last name of the segment, so slashes in it add no directories
        // below adx_apk.
        File apk = new File(new File(getContext().getCacheDir(), "adx_apk"), new File(uri.getLastPathSegment()).getName());
        // Always opened read-only, whatever mode the caller asks for.
        return ParcelFileDescriptor.open(apk, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Paths ending in .apk get the package-archive type the installer expects; all others have
        // no type.
        return uri.getPath() != null && uri.getPath().endsWith(".apk") ? "application/vnd.android.package-archive" : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
