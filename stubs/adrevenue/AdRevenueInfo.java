// Stand-in for Singular's ad revenue record.
package adrevenue;

public final class AdRevenueInfo {
    private final String text;
    private String adUnitId;
    private String networkName;
    private String format;

    public AdRevenueInfo(String source, String currency, double revenue) {
        text = source + " " + revenue + " " + currency;
    }

    public AdRevenueInfo setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public AdRevenueInfo setNetworkName(String networkName) {
        this.networkName = networkName;
        return this;
    }

    public AdRevenueInfo setFormat(String format) {
        this.format = format;
        return this;
    }

    @Override
    public String toString() {
        return text + " " + adUnitId + " " + networkName + " " + format;
    }
}
