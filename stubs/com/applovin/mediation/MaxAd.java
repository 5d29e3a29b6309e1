// Stand-in for AppLovin MAX's ad: a rewarded ad of the stand-in network, with a fixed revenue in USD.
package com.applovin.mediation;

public final class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public double getRevenue() {
        return 0.012;
    }

    public MaxAdFormat getFormat() {
        return MaxAdFormat.REWARDED;
    }
}
