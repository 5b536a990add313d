/*
 * Feature names that PurchaseItem's second constructor ties to a SKU.
 */
package com.pa.auroracast.auroramodel;

public enum Features {
    SaveLocations,
    AuroraAlerts,
    MeterorShowerAlerts,
    AuroraOverlay,
    TemperatureSettings,
    CloudCoverOverlay,
    EnableTileProvider,
    ChangeLocation,
    UpgradePro,
    UpgradeProDiscount,
    UpgradeProDiscounted,
    UpgradeProSubscription
}
