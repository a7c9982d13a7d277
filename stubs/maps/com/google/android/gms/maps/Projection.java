// Stand-in for Play services' com.google.android.gms.maps.Projection: Web-Mercator screen
// positions from the camera (world size 256 * 2^zoom px) and the map view's size.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {
    private final double scale;
    private final double left;
    private final double top;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, int width, int height) {
        scale = 256 * Math.pow(2, zoom);
        left = x(target.longitude) * scale - width / 2.0;
        top = y(target.latitude) * scale - height / 2.0;
        this.width = width;
        this.height = height;
    }

    /** Mercator x of a longitude, 0..1 across the world. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Mercator y of a latitude, 0 (north) .. 1 (south). */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(x(location.longitude) * scale - left),
                (int) Math.round(y(location.latitude) * scale - top));
    }

    public LatLng fromScreenLocation(Point point) {
        return latLng((left + point.x) / scale, (top + point.y) / scale);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, height));
        LatLng northeast = fromScreenLocation(new Point(width, 0));
        if (width >= scale) {
            // the whole world's width is on screen
            southwest = new LatLng(southwest.latitude, -180);
            northeast = new LatLng(northeast.latitude, 180);
        }
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
