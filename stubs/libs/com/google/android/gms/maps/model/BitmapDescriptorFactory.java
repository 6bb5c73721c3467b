// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Play services maps; the served versions need AndroidX).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
