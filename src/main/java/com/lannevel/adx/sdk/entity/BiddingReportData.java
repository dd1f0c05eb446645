package com.lannevel.adx.sdk.entity;

/**
 * What a bidding win or loss is reported with to a network: the source that won (or the
 * competitor) and the price to report.
 */
public class BiddingReportData {
    /**
     * Fixed at construction and there are no setters, so one instance carries one reported
     * outcome.
     */
    private String source;
    private double reportCpm;

    public BiddingReportData(String source, double reportCpm) {
        this.source = source;
        this.reportCpm = reportCpm;
    }

    public String getSource() {
        return source;
    }

    /** Yuan, as the price the other network is told. */
    public double getReportCpm() {
        return reportCpm;
    }
}
