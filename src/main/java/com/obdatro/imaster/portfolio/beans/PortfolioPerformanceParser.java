/*
 * Parses a single chart-series response. After the superclass parse fills this.data, it records
 * code and msg, switches to the inner "data" object, and turns its dates, values and references
 * arrays into three parallel lists. Dates are converted from yyyyMMdd to yyyy-MM-dd. An
 * unparseable date drops that index from every list, and values past the end of a shorter array
 * are left out, so the list lengths can differ. The getters return null until parse has found all
 * three arrays.
 */
package com.obdatro.imaster.portfolio.beans;

import com.obdatro.imaster.net.LegacyResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

public class PortfolioPerformanceParser extends LegacyResponse {

    private ArrayList<String> totalDates;

    private ArrayList<Float> portfolioTotalPerformances;

    private ArrayList<Float> hs300TotalPerformances;

    @Override
    public void parse(String data) {
        super.parse(data);

        if (this.data == null) {
            return;
        }

        SimpleDateFormat inputSdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat outputSdf = new SimpleDateFormat("yyyy-MM-dd");

        // Read from the outer object before this.data is replaced with the inner payload.
        int jzCode = this.data.optInt("code");
        this.errorCode = jzCode;
        errorInfo = this.data.optString("msg");
        this.data = this.data.optJSONObject("data");
        if (this.data == null) {
            return;
        }

        JSONArray dates = this.data.optJSONArray("dates");
        JSONArray portfolioPerformances = this.data.optJSONArray("values");
        JSONArray hs300Performances = this.data.optJSONArray("references");
        // All three arrays must be present or the lists stay null.
        if (dates != null && portfolioPerformances != null && hs300Performances != null) {

            int totalDates = dates.length();
            int p1Len = portfolioPerformances.length();
            int p2Len = hs300Performances.length();

            this.totalDates = new ArrayList<>(totalDates);
            portfolioTotalPerformances = new ArrayList<>(totalDates);
            hs300TotalPerformances = new ArrayList<>(totalDates);

            // The date is parsed first, so a failing date throws before any list is touched for
            // that index, keeping entries at the same position lined up.
            for (int i = 0; i < totalDates; i++) {
                try {
                    String dateStr = dates.optString(i);
                    Date date = inputSdf.parse(dateStr);
                    String outputDate = outputSdf.format(date);

                    this.totalDates.add(outputDate);

                    if (i < p1Len) {
                        // A non-numeric entry becomes NaN through optDouble and is stored as a NaN
                        // float.
                        Double performance = (Double) portfolioPerformances.optDouble(i);
                        portfolioTotalPerformances.add(performance.floatValue());
                    }

                    if (i < p2Len) {
                        Double performance = hs300Performances.optDouble(i);
                        hs300TotalPerformances.add(performance.floatValue());
                    }

                } catch (Exception e) {
                }

            }
        }
    }

    public ArrayList<String> getTotalDates() {
        return totalDates;
    }

    public ArrayList<Float> getPortfolioTotalPerformances() {
        return portfolioTotalPerformances;
    }

    public ArrayList<Float> getHs300TotalPerformances() {
        return hs300TotalPerformances;
    }
}
