// Stand-in for com.google.android.gms.maps.Projection (Play services maps; the served versions need AndroidX).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * Maps coordinates to pixels of the map view and back, linearly around the camera target:
 * 256 * 2^zoom pixels per 360 degrees, the target at the centre of the view.
 */
public final class Projection {

    private final LatLng target;
    private final double pixelsPerDegree;
    private final int centerX;
    private final int centerY;

    Projection(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
        this.centerX = width / 2;
        this.centerY = height / 2;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(centerX + (location.longitude - target.longitude) * pixelsPerDegree),
                (int) Math.round(centerY - (location.latitude - target.latitude) * pixelsPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(target.latitude - (point.y - centerY) / pixelsPerDegree,
                target.longitude + (point.x - centerX) / pixelsPerDegree);
    }
}
