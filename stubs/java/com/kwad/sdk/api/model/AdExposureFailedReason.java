/* Stand-in for the KS (Kuaishou) ad SDK, not its code: why a bid was lost, with the winning price. */
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {

    public int winEcpm;

    public AdExposureFailedReason() {
    }
}
