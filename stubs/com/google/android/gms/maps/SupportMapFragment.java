// Stand-in for the Google Maps fragment. The served client draws its map only through the Google Play
// services app, which no machine here has, so this fragment's view is a plain FrameLayout and its
// GoogleMap places markers on it without tiles or drawn lines.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private OnMapReadyCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        map = new GoogleMap(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (callback != null) {
            callback.onMapReady(map);
            callback = null;
        }
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null)
            callback.onMapReady(map);
        else
            this.callback = callback;
    }
}
