// Stand-in for Google Maps' TileOverlay: it asks its TileProvider, off the main thread, for the
// tile under the camera when it is added, when the camera moves and when its cache is cleared,
// and keeps the last tile it got.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class TileOverlay {
    private final GoogleMap map;
    private final List<TileOverlay> owner;
    private final TileProvider provider;
    private boolean visible = true;
    private volatile Tile tile;
    private Thread loader;

    public TileOverlay(GoogleMap map, List<TileOverlay> owner, TileOverlayOptions options) {
        this.map = map;
        this.owner = owner;
        this.provider = options.tileProvider;
    }

    /** Fetches the tile of zoom level {@code zoom} that holds {@code target} (Web Mercator). */
    public synchronized void loadTileAt(LatLng target, float zoom) {
        final int z = Math.max(0, (int) zoom);
        final int n = 1 << z;
        final double sinLat = Math.sin(Math.toRadians(target.latitude));
        final int x = Math.min(n - 1, (int) ((target.longitude + 180.0) / 360.0 * n));
        final int y = Math.max(0, Math.min(n - 1,
                (int) ((0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * n)));
        loader = new Thread(() -> tile = provider.getTile(x, y, z), "TileOverlay");
        loader.start();
    }

    /** Waits for the running fetch and returns the tile it got (null before any fetch). */
    public Tile awaitTile() throws InterruptedException {
        Thread running;
        synchronized (this) {
            running = loader;
        }
        if (running != null) running.join();
        return tile;
    }

    public void clearTileCache() {
        tile = null;
        loadTileAt(map.getCameraPosition().target, map.getCameraPosition().zoom);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        owner.remove(this);
    }
}
