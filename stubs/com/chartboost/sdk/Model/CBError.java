// Stand-in for the ad SDK, which no registry serves and which is not rebuilt: why an ad failed.
package com.chartboost.sdk.Model;

public final class CBError {
    private CBError() {
    }

    /**
     * Only two reasons here; the SDK's CBImpressionError has many more.
     */
    public enum CBImpressionError {
        NOT_STARTED, NO_AD_CACHED
    }
}
