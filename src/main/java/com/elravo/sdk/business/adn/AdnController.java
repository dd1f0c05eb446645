/*
 * Declares what a per-network ad controller must offer: loading (a normal request, a demand
 * request, or a retry), price fetching and bid, win and loss notification, status and validity
 * checks, and per-adapter APK download info and confirmation. Many methods take an AdnAdapter, so
 * one controller serves several adapters, which getAdAdapters returns. getStatus is limited to the
 * AdnStatus constants.
 */
package com.elravo.sdk.business.adn;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.DownloadApkInfo;
import com.elravo.api.IDownloadConfirmListener;
import com.elravo.api.IFetchDownloadApkInfoCallback;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.cache.AdRecycleService;
import com.elravo.sdk.business.config.server.AdnServerConfig;
import com.elravo.sdk.business.fetchad.AdFetchRequest;
import com.elravo.sdk.constant.AdnConstants;

import java.util.List;
import java.util.Map;

public interface AdnController {
    void attachRecyleService(AdRecycleService recycleService);

    boolean canFillAdAtOnce();

    void fetchDownloadApkInfo(AdnAdapter adnAdapter, @NonNull IFetchDownloadApkInfoCallback callback);

    void fetchPrice(com.elravo.sdk.business.bidding.PriceFetchCallback priceFetchCallback);

    /**
     * Single-adapter accessor kept beside getAdAdapters, which returns every adapter.
     */
    @Deprecated
    AdnAdapter getAdAdapter();

    List<AdnAdapter> getAdAdapters();

    /**
     * Declared non-null, so callers may read the server config without checking.
     */
    @NonNull
    AdnServerConfig getAdnInfo();

    int getApkDownloadStatus(AdnAdapter adnAdapter);

    @Nullable
    DownloadApkInfo getDownloadApkInfo(AdnAdapter adnAdapter);

    double getPrice();

    @Nullable
    PriceInfo getPriceInfo();

    @AdnConstants.AdnStatus
    int getStatus();

    boolean isReadyForShow(AdnAdapter adnAdapter);

    boolean isValid();

    void loadAd(AdFetchRequest request);

    void loadDemandAd(com.elravo.sdk.business.fetchad.DemandAdFetchRequest demandRequest, Map<String, String> map);

    void notifyBid(@NonNull com.elravo.sdk.business.bidding.BidNotification bidNotification);

    void onAbort(int reason);

    void recycleRerankAd(AdnAdapter adnAdapter, Map<String, String> map);

    void retryLoadAd();

    void sendLossNotification(AdnAdapter adnAdapter, int lossReason, int winPrice);

    void sendWinNotification(AdnAdapter adnAdapter, int secondPrice);

    void setDownloadConfirmListener(AdnAdapter adnAdapter, @NonNull IDownloadConfirmListener listener);
}
