/*
 * Fields of one purchase record: product, token, payload and integer state.
 */
package com.pa.auroracast.auroramodel;

public class PurchaseData {
    public String productId;
    public String purchaseToken;
    public String developerPayload;
    public int purchaseState;
}
