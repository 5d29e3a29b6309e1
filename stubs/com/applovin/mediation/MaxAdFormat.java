// Stand-in for AppLovin MAX's ad format.
package com.applovin.mediation;

public final class MaxAdFormat {
    /**
     * Only REWARDED is defined in this stub, unlike AppLovin MAX, which also has formats such as
     * BANNER and INTERSTITIAL.
     */
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
