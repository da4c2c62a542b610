// Stand-in for the ad SDK, which no registry serves and which is not rebuilt: a GDPR data-use consent.
package com.chartboost.sdk.Privacy.model;

public class GDPR {
    public enum GDPR_CONSENT {
        BEHAVIORAL,
        NON_BEHAVIORAL
    }

    public final GDPR_CONSENT consent;

    public GDPR(GDPR_CONSENT consent) {
        this.consent = consent;
    }
}
