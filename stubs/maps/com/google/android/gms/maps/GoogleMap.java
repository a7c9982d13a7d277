// Stand-in for Play services' com.google.android.gms.maps.GoogleMap: keeps markers, camera and
// listeners on a plain view that draws the markers' icons (no map tiles). A tap on the view
// reaches the marker within 24 px of it, else the map-click listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final int TAP_RADIUS = 24;

    final View view;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private Marker infoWindowMarker;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowCloseListener infoWindowCloseListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraChangeListener cameraChangeListener;

    GoogleMap(Context context) {
        view = new View(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Any finger lift counts as a tap, even at the end of a drag, and the view never
                // pans or zooms, unlike the SDK map's gestures.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    tap(new Point((int) event.getX(), (int) event.getY()));
                }
                return true;
            }

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                Projection projection = getProjection();
                for (Marker marker : markers) {
                    marker.draw(canvas, projection.toScreenLocation(marker.getPosition()), getResources());
                }
            }
        };
        view.setBackgroundColor(0xffe8e4dc);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        infoWindowMarker = null;
        view.invalidate();
    }

    /**
     * The camera moves at once and each camera listener fires a single time, where the SDK
     * animates and reports moves along the way.
     */
    public void animateCamera(CameraUpdate update) {
        if (update.bounds != null) {
            LatLngBounds b = update.bounds;
            double x1 = Projection.x(b.southwest.longitude), x2 = Projection.x(b.northeast.longitude);
            double y1 = Projection.y(b.northeast.latitude), y2 = Projection.y(b.southwest.latitude);
            double fit = Math.min((view.getWidth() - 2 * update.padding) / (256 * (x2 - x1)),
                    (view.getHeight() - 2 * update.padding) / (256 * (y2 - y1)));
            target = Projection.latLng((x1 + x2) / 2, (y1 + y2) / 2);
            // A view not yet laid out gives a fit of 0 or less and so zoom 0, where the SDK throws
            // because the map has no size.
            zoom = fit > 0 ? (float) (Math.log(fit) / Math.log(2)) : 0;
        } else {
            if (update.target != null) {
                target = update.target;
            }
            if (!Float.isNaN(update.zoom)) {
                zoom = update.zoom;
            }
        }
        zoom = Math.max(0, Math.min(21, zoom));
        cameraChanged();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.getWidth(), view.getHeight());
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        infoWindowCloseListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** Called by Marker.setIcon. */
    public void markerChanged(Marker marker) {
        view.invalidate();
    }

    private void cameraChanged() {
        view.invalidate();
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(getCameraPosition());
        }
    }

    /** A tap on the map view at the given screen point. */
    void tap(Point point) {
        Projection projection = getProjection();
        Marker hit = null;
        double nearest = TAP_RADIUS * TAP_RADIUS;
        // A hit is judged by distance to the marker's point, not by the icon's drawn area as in
        // the SDK.
        for (Marker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            double d = (p.x - point.x) * (double) (p.x - point.x) + (p.y - point.y) * (double) (p.y - point.y);
            if (d <= nearest) {
                nearest = d;
                hit = marker;
            }
        }
        if (hit == null) {
            if (infoWindowMarker != null) {
                infoWindowMarker.hideInfoWindow();
            }
            if (mapClickListener != null) {
                mapClickListener.onMapClick(projection.fromScreenLocation(point));
            }
        } else if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
            // default handling: center on the marker and open its info window
            target = hit.getPosition();
            cameraChanged();
            hit.showInfoWindow();
        }
    }

    /** Called by Marker.showInfoWindow: one info window at a time, its view from the adapter. */
    public void showInfoWindow(Marker marker) {
        if (infoWindowMarker != null && infoWindowMarker != marker) {
            infoWindowMarker.hideInfoWindow();
        }
        infoWindowMarker = marker;
        // The adapter's view is fetched but never shown; the SDK draws it, or a default window
        // with title and snippet when there is no adapter.
        if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
            infoWindowAdapter.getInfoContents(marker);
        }
    }

    /** Called by Marker.hideInfoWindow. */
    public void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            if (infoWindowCloseListener != null) {
                infoWindowCloseListener.onInfoWindowClose(marker);
            }
        }
    }

    /** Called by Marker.isInfoWindowShown. */
    public boolean isInfoWindowShown(Marker marker) {
        return infoWindowMarker == marker;
    }
}
