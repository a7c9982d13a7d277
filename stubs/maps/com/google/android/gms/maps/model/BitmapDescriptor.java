// Stand-in for Play services' com.google.android.gms.maps.model.BitmapDescriptor (nothing is drawn).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
