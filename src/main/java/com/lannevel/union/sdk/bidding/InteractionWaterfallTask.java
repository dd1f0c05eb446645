/*
 * Takes the next waterfall entry and copies its fields onto a clone of the loader's slot. It then
 * reports the slot and starts one interaction ad load, using a WaterfallInteractionTask that
 * shares the same list and listener.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.callback.WaterfallInteractionTask;
import com.lannevel.union.sdk.report.AdEventReporter;

import java.util.List;

/**
 * 插屏瀑布流请求任务
 * <p>从瀑布流列表取出下一个广告源，设置到克隆的广告位上后请求插屏广告。</p>
 */
final class InteractionWaterfallTask implements Runnable {

    final InteractionAdLoader loader;
    final List adTypeList;
    final UnionInteractionAd.UnionInteractionAdListener listener;

    InteractionWaterfallTask(InteractionAdLoader loader, List adTypeList, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.loader = loader;
        this.adTypeList = adTypeList;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            UnionAdSlot clone = loader.slot.clone();
            AdTypeInfo adTypeInfo = AdPreloader.takeAdTypeInfo(adTypeList);
            // If there is no entry, nothing is requested or reported.
            if (adTypeInfo == null) {
                return;
            }
            // Removes the list's first entry right after the take, before any request starts.
            adTypeList.remove(0);
            clone.setWf_switch("1");
            String source = adTypeInfo.getSource();
            String wfUnitId = adTypeInfo.getUnitId();
            clone.setCpm(adTypeInfo.getCpm());
            // wf_sort is stored as its decimal string, so 3 becomes "3".
            clone.setWf_sort(adTypeInfo.getWf_sort() + "");
            clone.setValid_time(adTypeInfo.getValid_time());
            clone.setUnitId(wfUnitId);
            clone.setSlotType(adTypeInfo.getSt());
            // The slot is reported with its source before the load starts.
            AdEventReporter.reportAdSlot(clone, source);
            WaterfallInteractionTask wfTask = new WaterfallInteractionTask(clone, adTypeList, listener);
            AdPreloader.loadWfInteractionAd(clone, source, listener, wfTask);
        } catch (Exception e) {
        }
    }
}
