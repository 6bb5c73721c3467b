// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Play services maps; the served versions need AndroidX).
package com.google.android.gms.maps.model;

/**
 * Keeps only four options; the Maps SDK's MarkerOptions also sets anchor, alpha and draggability.
 */
public final class MarkerOptions {

    String title;
    String snippet;
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
