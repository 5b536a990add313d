// Stand-in for Google Maps' CameraUpdate: turns one camera position into the next.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Step {
        CameraPosition apply(CameraPosition from);
    }

    final Step step;

    CameraUpdate(Step step) {
        this.step = step;
    }
}
