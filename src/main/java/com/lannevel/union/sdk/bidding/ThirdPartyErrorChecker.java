package com.lannevel.union.sdk.bidding;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;

/**
 * Tells whether a network's load error is one the config lists for that network (ermr), i.e. a
 * drop to report and count.
 */
public final class ThirdPartyErrorChecker {
    /**
     * True when an entry of the network's listed messages equals the error code or occurs in the
     * error message; false when the network has no list.
     */
    public static boolean isDropError(String source, int code, String message) {
        AdSetting.Data.As.Ermr ermr = AdTool.getAdTool().getAdxManager().getReportErrorMsg(source);
        if (ermr == null || ermr.msg == null) {
            return false;
        }
        for (String listed : ermr.msg) {
            // Empty entries are skipped; an empty string occurs in every message and would match
            // all errors.
            if (TextUtils.isEmpty(listed)) {
                continue;
            }
            // The code must match exactly, the message only by substring: entry "5004" matches
            // code 5004 or any message containing it.
            if (listed.equals(String.valueOf(code)) || (message != null && message.contains(listed))) {
                return true;
            }
        }
        return false;
    }
}
