// Stand-in for com.google.android.gms.maps.model.Marker (Play services maps; the served versions need AndroidX).
package com.google.android.gms.maps.model;

/** A marker added to the map: its position, title, snippet and icon. */
public final class Marker {

    private static int count;

    private final String id = "m" + count++;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
