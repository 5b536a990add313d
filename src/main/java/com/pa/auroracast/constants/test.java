/*
 * Declares 38 public String fields, one for each entry of ConstantValues.tabFourImageJOArrayList
 * and in the same order, with the hyphens in the names written as underscores. None is
 * initialised, so each one starts null.
 */
package com.pa.auroracast.constants;

public class test {
    public String auroraslive_kp7day,
    auroraslive_bt,

    auroraslive_bz,

    auroraslive_current,

    auroraslive_kpforecast,

    auroraslive_density,

    auroraslive_speed,

    auroraslive_highestnowcast,

    auroraslive_nowcast,

    dunedin,

    hankasalmi,

    helsinki,

    kevo,

    kiruna,

    nyroelae,

    porjus,

    sodankyla,

    svalbard,

    tromso,

    twinpines,

    yellowknife,

    acemagswepam,

    dombasmag,

    goes_magnetometer,

    hobartmag,

    launcestonmag,

    newportmag,

    aceepam3,

    goes1315,

    hobartkindex,

    kiruna_magnetogram,

    launcestonkindex,

    van_allen_lshell,

    solarwind,

    himawari_australia,

    himawari_nz,

    ovation_north,

    ovation_south;
}
