// Stand-in for the maps client's polyline settings (see SupportMapFragment): its colour and points.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    public int color;
    public final List<LatLng> points = new ArrayList<>();

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }
}
