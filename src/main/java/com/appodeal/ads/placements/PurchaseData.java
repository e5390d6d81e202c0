package com.appodeal.ads.placements;

import org.json.JSONObject;

/**
 * What an "iap" event reports: the amount and currency of an in-app purchase.
 */
public class PurchaseData {
    private double amount;
    private String currency;

    public void setPurchase(double amount, String currency) {
        this.amount = amount;
        this.currency = currency;
    }

    /**
     * A null currency leaves "currency" out of the JSON. A NaN or infinite amount makes put throw.
     */
    public JSONObject toJson() throws Exception {
        return new JSONObject().put("amount", amount).put("currency", currency);
    }
}
