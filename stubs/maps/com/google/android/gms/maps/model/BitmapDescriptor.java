// Stand-in for Play services' com.google.android.gms.maps.model.BitmapDescriptor: the drawable
// resource of a marker's icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
