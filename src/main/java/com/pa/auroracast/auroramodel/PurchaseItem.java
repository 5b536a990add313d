/*
 * Links a SKU to its purchased flag; IsFeature is true only when a Features value is given.
 */
package com.pa.auroracast.auroramodel;

public class PurchaseItem {

    public String SKU;
    public boolean isPurchased;
    public boolean IsFeature;
    public Features FeatureName;

    /**
     * A null isPurchased throws NullPointerException when it is unboxed.
     */
    public PurchaseItem(String SKU, Boolean isPurchased) {
        this.SKU = SKU;
        this.isPurchased = isPurchased;
        this.IsFeature = false;
    }

    public PurchaseItem(String SKU, Boolean isPurchased, Features featurename) {
        this.SKU = SKU;
        this.isPurchased = isPurchased;
        this.IsFeature = true;
        this.FeatureName = featurename;
    }

}
