// Stand-in for Google Maps' UiSettings.
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * Ignored here, unlike Google Maps.
     */
    public void setScrollGesturesEnabled(boolean enabled) {
    }
}
