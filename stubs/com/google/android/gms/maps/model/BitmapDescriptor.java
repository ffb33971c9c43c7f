// Stand-in for the maps client's marker icon (see SupportMapFragment): the drawable resource it shows.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
