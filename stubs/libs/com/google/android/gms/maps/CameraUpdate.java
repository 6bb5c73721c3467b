// Stand-in for com.google.android.gms.maps.CameraUpdate (Play services maps; the served versions need AndroidX).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A new camera target, and a new zoom unless it is null. */
public final class CameraUpdate {

    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
