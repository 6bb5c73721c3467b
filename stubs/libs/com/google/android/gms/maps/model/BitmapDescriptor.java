// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Play services maps; the served versions need AndroidX).
package com.google.android.gms.maps.model;

/** The drawable resource a marker shows. */
public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
