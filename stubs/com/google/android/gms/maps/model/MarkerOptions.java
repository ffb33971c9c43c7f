// Stand-in for the maps client's marker settings (see SupportMapFragment).
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    public LatLng position;
    public String title;
    public String snippet;
    public BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        // Accepts null, unlike the real MarkerOptions, which throws for a null position.
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
