// Stand-in for the maps client's callback (see SupportMapFragment).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
