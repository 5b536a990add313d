package com.pa.auroracast.helper;

import com.pa.auroracast.auroramodel.Features;
import com.pa.auroracast.auroramodel.PurchaseItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The purchasable items, one per way of buying the Pro upgrade, and which of them the user owns.
 * Owning any of them unlocks every Pro feature. The items are listed in the order of the
 * purchase_item_* arrays.
 */
public class PurchaseHelper {

    private static final List<Features> PRO_UPGRADES = Arrays.asList(Features.UpgradePro,
            Features.UpgradeProDiscount, Features.UpgradeProDiscounted, Features.UpgradeProSubscription);

    private final List<PurchaseItem> items = new ArrayList<>();

    private PurchaseHelper() {
        items.add(new PurchaseItem("auroracast_pro", false, Features.UpgradePro));
        items.add(new PurchaseItem("auroracast_pro_discount", false, Features.UpgradeProDiscount));
        items.add(new PurchaseItem("auroracast_pro_discounted", false, Features.UpgradeProDiscounted));
        items.add(new PurchaseItem("auroracast_pro_subscription", false, Features.UpgradeProSubscription));
    }

    /**
     * A new helper in which nothing is owned yet.
     */
    public static PurchaseHelper createInstance() {
        return new PurchaseHelper();
    }

    public List<PurchaseItem> getItems() {
        return items;
    }

    public void resetPurchases() {
        for (PurchaseItem item : items) {
            item.isPurchased = false;
        }
    }

    public void setPurchases(String sku) {
        for (PurchaseItem item : items) {
            if (item.SKU.equals(sku)) {
                item.isPurchased = true;
            }
        }
    }

    /**
     * True when the feature's own item is owned; any other feature is part of Pro, so it counts
     * as owned with any Pro upgrade.
     */
    public boolean isPurchased(Features feature) {
        for (PurchaseItem item : items) {
            if (item.isPurchased && (item.FeatureName == feature || !PRO_UPGRADES.contains(feature))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while the user owns no Pro upgrade, so the upgrade offer is due.
     */
    public boolean showPurchaseDialog() {
        for (PurchaseItem item : items) {
            if (item.isPurchased) {
                return false;
            }
        }
        return true;
    }
}
