// Stand-in for the maps client's marker (see SupportMapFragment).
package com.google.android.gms.maps.model;

public final class Marker {

    public final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }
}
