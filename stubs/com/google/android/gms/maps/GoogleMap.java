// Stand-in for the Google Maps map (see SupportMapFragment): it keeps the camera move and the polylines,
// puts each marker on the map's view as a small tappable icon, and shows the adapter's info window
// for a tapped marker.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** Pixels for a degree at zoom 0: 256 pixels span the world's 360 degrees. */
    private static final double PIXELS_PER_DEGREE = 256 / 360.0;

    private final FrameLayout view;
    public CameraUpdate camera;
    public final List<PolylineOptions> polylines = new ArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private View infoWindow;

    GoogleMap(FrameLayout view) {
        this.view = view;
    }

    public void animateCamera(CameraUpdate update) {
        // Only records the update; the real map moves its camera and redraws.
        camera = update;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void addPolyline(PolylineOptions options) {
        // Only records the options; the real map draws the line and returns a Polyline.
        polylines.add(options);
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        ImageView icon = new ImageView(view.getContext());
        icon.setImageResource(options.icon.resourceId);
        icon.setContentDescription(options.title);
        place(icon, options.position);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoWindow(marker);
            }
        });
        view.addView(icon);
        return marker;
    }

    private void showInfoWindow(final Marker marker) {
        view.removeView(infoWindow);
        infoWindow = null;
        if (infoWindowAdapter == null)
            return;
        infoWindow = infoWindowAdapter.getInfoWindow(marker);
        if (infoWindow == null)
            infoWindow = infoWindowAdapter.getInfoContents(marker);
        if (infoWindow == null)
            return;
        place(infoWindow, marker.options.position);
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null)
                    infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        view.addView(infoWindow);
    }

    /** Offsets a view from the map's corner by its distance from the camera's target. */
    private void place(View child, LatLng position) {
        // Markers added before any camera move get no offset, whereas the real map places them by
        // coordinates.
        if (camera == null)
            return;
        double scale = PIXELS_PER_DEGREE * Math.pow(2, camera.zoom);
        child.setTranslationX((float) ((position.longitude - camera.target.longitude) * scale));
        child.setTranslationY((float) ((camera.target.latitude - position.latitude) * scale));
    }
}
