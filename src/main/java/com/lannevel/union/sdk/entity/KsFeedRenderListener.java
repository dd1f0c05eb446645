/*
 * Relays Kuaishou feed render results to the FeedDialogUtils render listener, if one was given. A
 * failure is passed on as one "code:message" string; for example, code 5 with message "err"
 * becomes "5:err". The rendered view is not used.
 */
package com.lannevel.union.sdk.entity;

import android.view.View;

import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class KsFeedRenderListener implements KsFeedAd.AdRenderListener {
    final FullScreenAdResult result;
    final FeedDialogUtils.AdRenderListener renderListener;

    public KsFeedRenderListener(FullScreenAdResult result, FeedDialogUtils.AdRenderListener renderListener) {
        this.result = result;
        this.renderListener = renderListener;
    }

    @Override
    public void onAdRenderFailed(int i, String s) {
        if (renderListener != null) {
            renderListener.onRenderFail(i + ":" + s);
        }
    }

    @Override
    public void onAdRenderSuccess(View view) {
        if (renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }
}
