// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Play services maps; the served versions need AndroidX).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
