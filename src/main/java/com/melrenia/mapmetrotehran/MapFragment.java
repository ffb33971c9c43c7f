/*
 * Shows a map of stations from MainActivity.station_info as markers, joined by coloured polylines
 * drawn in fixed ID orders. onCreate picks the starting camera state and calls getMapAsync, so
 * onMapReady runs later with the map. onMapReady animates the camera only on a fresh start,
 * installs a custom info-window view and calls addAllMarkers. The info-window builder keeps a
 * running count in shared preferences and shows an interstitial ad on every third window.
 * MarkerInfo is saved and restored across recreation inside a nested bundle.
 */
package com.melrenia.mapmetrotehran;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public class MapFragment extends SupportMapFragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    private static final String MARKER_POSITION = "markerPosition";
    private static final String MARKER_INFO = "markerInfo";

    /**
     * Key of the nested bundle that holds MARKER_INFO. onSaveInstanceState writes under it and
     * onCreate reads from it, so both must use the same key.
     */
    private static final String OTHER_OPTIONS = "options";


    /**
     * Camera target used only on a first creation, shown at zoom level 12 in onMapReady.
     */
    private static final LatLng DEFAULT_MARKER_POSITION = new LatLng(35.6961, 51.4231);

    private LatLng mMarkerPosition;
    private MarkerInfo mMarkerInfo;
    /**
     * True only when there is no saved state, so a recreated fragment does not animate the camera
     * again.
     */
    private boolean mMoveCameraToMarker;
    /**
     * Opened in onCreate on the application context, file "setting". It holds the "counter" value
     * read and written by the info-window builder.
     */
    public SharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a first creation, so defaults are used instead of saved values.
        if (savedInstanceState == null) {
            mMarkerPosition = DEFAULT_MARKER_POSITION;
            mMarkerInfo = new MarkerInfo(0);
            mMoveCameraToMarker = true;
        } else {
            mMarkerPosition = savedInstanceState.getParcelable(MARKER_POSITION);
            mMarkerInfo = savedInstanceState.getBundle(OTHER_OPTIONS).getParcelable(MARKER_INFO);
            mMoveCameraToMarker = false;
        }
        // The map arrives asynchronously through onMapReady, so nothing here may touch the map
        // directly.
        getMapAsync(this);

        sp = getActivity().getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


        Bundle more = new Bundle();
        more.putParcelable(MARKER_INFO, mMarkerInfo);
        outState.putBundle(OTHER_OPTIONS, more);
    }


    // set an animation location at defaultlocation when the map is ready
    @Override
    public void onMapReady(GoogleMap map) {
        if (mMoveCameraToMarker) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(mMarkerPosition, 12));

        }
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            // Defines the contents of the InfoWindow
            @Override
            public View getInfoContents(Marker marker) {
                // Each built info window adds one to the stored counter, and the read below sees
                // the new value. Example: stored 2 becomes 3, 3 % 3 == 0, so the ad is shown; at 4
                // and 5 it is not.
                sp.edit().putInt("counter",sp.getInt("counter",0)+1).apply();
                if (sp.getInt("counter",0)%3 == 0)
                    PTAManager.getInstance(getContext()).showPTAManagerInterstitialAd();
                // The title and snippet are stacked vertically, title above snippet, in that order
                // of addView.
                LinearLayout info = new LinearLayout(getActivity());
                info.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(getActivity());
                title.setTextColor(Color.BLACK);
                 // getDimension returns pixels, so the size unit must be COMPLEX_UNIT_PX to avoid
                 // scaling it a second time.
                 title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.marker_font1));
                title.setTypeface(AppContext.typeface1);
                title.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                title.setText(marker.getTitle());

                TextView snippet = new TextView(getActivity());
                snippet.setTextColor(Color.BLACK);
                snippet.setText(marker.getSnippet());
                snippet.setTypeface(AppContext.typeface1);
                snippet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.marker_font2));
                info.addView(title);
                info.addView(snippet);

                // Returning the view containing InfoWindow contents
                return info;
            }
        });
        map.setOnInfoWindowClickListener(this);

        addAllMarkers(map);


    }




    private void addAllMarkers(GoogleMap map)
    {

        // Each row is read by position: 0 name, 1 latitude, 2 longitude, 3 first line, 4 second
        // line or null, 5 description.
        String[][] stationInfo = MainActivity.station_info;
        Points[] allPoints = new Points[stationInfo.length];

        for (int i=0; i<stationInfo.length; i++) {
            Points p = new Points();
            allPoints[i] = p;
            p.setName(stationInfo[i][0]);
            // IDs start at 1, so the ID used in lineinfo is always the array index plus one.
            p.setID(i+1);
            p.setLatLng(stationInfo[i][1], stationInfo[i][2]);
            p.setLines(stationInfo[i][3], stationInfo[i][4]);
            p.setDescription(stationInfo[i][5]);
        }

        // region Defining Points and Polylines
        ArrayList <ArrayList<Points>> alllines = new ArrayList<>(10);
        // Ten lists make indexes 0 to 9 valid line numbers. A line number above 9 throws
        // IndexOutOfBoundsException in the loop below.
        for(int i=0; i<10; i++)
            alllines.add(new ArrayList<Points>());
        for (Points p : allPoints)
        {
            alllines.get(p.line1).add(p);
            // A cross station goes into both of its lines' lists. The is_drawn flag later keeps it
            // from getting two markers.
            if (p.is_cross_station && p.line2 > 0)
                alllines.get(p.line2).add(p);
        }
        // endregion

        // region Add markers
        int[][] allDrawables = {{0, 0, 0, 0, 0},
        {R.drawable.ic_pin_1, 0, R.drawable.ic_pin_1_2, R.drawable.ic_pin_1_3, R.drawable.ic_pin_1_4, 0, 0, R.drawable.ic_pin_1_7},
        {R.drawable.ic_pin_2, R.drawable.ic_pin_1_2, 0, 0, R.drawable.ic_pin_2_4, R.drawable.ic_pin_5_2, R.drawable.ic_pin_2_6, R.drawable.ic_pin_2_7},
        {R.drawable.ic_pin_3, R.drawable.ic_pin_1_3, 0, 0, R.drawable.ic_pin_3_4, 0, 0, R.drawable.ic_pin_3_7},
        {R.drawable.ic_pin_4, R.drawable.ic_pin_1_4, R.drawable.ic_pin_2_4, R.drawable.ic_pin_3_4, 0, R.drawable.ic_pin_4_5, R.drawable.ic_pin_4_6, 0},
        {R.drawable.ic_pin_5, 0, R.drawable.ic_pin_5_2, 0, R.drawable.ic_pin_4_5, 0, 0, 0},
        {R.drawable.ic_pin_6, 0, R.drawable.ic_pin_2_6, 0, R.drawable.ic_pin_4_6, 0, 0, 0},
        {R.drawable.ic_pin_7, R.drawable.ic_pin_1_7, R.drawable.ic_pin_2_7, R.drawable.ic_pin_3_7, 0, 0, 0, 0},
        {R.drawable.ic_pin_1, 0, 0, 0, 0, 0, 0, 0},
        {R.drawable.ic_pin_4, 0, 0, 0, 0, 0, 0, 0}};

        //region Add polylines
        PolylineOptions[] drawLines = new PolylineOptions[10];
        drawLines[1] = new PolylineOptions().color(ContextCompat.getColor(getContext(),R.color.line1));
        drawLines[2] = new PolylineOptions().color(ContextCompat.getColor(getContext(),R.color.line2));
        drawLines[3] = new PolylineOptions().color(ContextCompat.getColor(getContext(),R.color.line3));
        drawLines[4] = new PolylineOptions().color(ContextCompat.getColor(getContext(),R.color.line4));
        drawLines[5] = new PolylineOptions().color(ContextCompat.getColor(getContext(),R.color.line5));
        drawLines[6] = new PolylineOptions().color(ContextCompat.getColor(getContext(),R.color.line6));
        drawLines[7] = new PolylineOptions().color(ContextCompat.getColor(getContext(),R.color.line7));
        drawLines[8] = new PolylineOptions().color(ContextCompat.getColor(getContext(),R.color.line1));
        drawLines[9] = new PolylineOptions().color(ContextCompat.getColor(getContext(),R.color.line4));
        //endregion

        // region Added polyline info
        int[][] lineinfo = {
                new int[]{},
                new int[]{23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 9, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50},
                new int[]{1, 3, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22},
                new int[]{51, 86, 52, 94, 93, 53, 95, 92, 91, 90, 32, 89, 54, 55, 56, 57, 88, 58, 59, 60, 61, 62, 87, 63},
                new int[]{64, 65, 66, 67, 68, 69, 12, 36, 70, 56, 71, 72, 4, 73, 74, 75, 96, 76, 77},
                new int[]{1, 77, 78, 79, 80, 81, 111, 82, 83, 84, 85},
                new int[]{98, 99, 69, 13},
                new int[]{103, 100, 5, 104, 105, 106, 107, 88, 40, 108, 109},
                new int[]{48, 97, 110},
                new int[]{96, 101, 102}
        };
        // endregion

        for (int k=0; k<lineinfo.length; k++)
            for (int i =0; i<lineinfo[k].length; i++) {

                // IDs were assigned as index + 1 in the first loop, so ID 23 is allPoints[22]. An
                // ID above stationInfo.length throws ArrayIndexOutOfBoundsException.
                drawLines[k].add(allPoints[lineinfo[k][i]-1].location);
            }


            // Starts at 1 because drawLines[0] was never created.
            for (int i = 1; i<10; i++)
                map.addPolyline(drawLines[i]);

        //endregion

        // add markers
        for (int i=1; i<alllines.size(); i++)
            for (int j = 0; j<alllines.get(i).size(); j++)
            {
                Points curPoint = alllines.get(i).get(j);

                int iconID;
                // is_cross_station is set whenever a second-line value was given, even "0". Then
                // line2 is 0 and the lookup falls on the single-line pin in column 0.
                if(curPoint.is_cross_station)
                    iconID = allDrawables[curPoint.line1][curPoint.line2];
                else
                    iconID = allDrawables[curPoint.line1][0];

                // A cross station is met once per line list, and only the first meeting adds a
                // marker.
                if(!curPoint.is_drawn) {
                    map.addMarker(new MarkerOptions().position(curPoint.location
                    ).title(curPoint.name).snippet(curPoint.description).icon(BitmapDescriptorFactory.fromResource(iconID)));
                    curPoint.is_drawn = true;
                }
            }


    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Holds one station parsed from a station_info row, plus the is_drawn flag used while adding
     * markers.
     */
    private class Points{
        LatLng location;
        /**
         * Stays -1 when setID receives a value of zero or less.
         */
        int ID = -1 ;
        String name = "";
        boolean is_cross_station = false;
        int line1 = 0 ;
        int line2 = 0 ;
        String description = "";
        boolean is_drawn = false;

        public void setName(String inputName)throws IllegalArgumentException{
            if(inputName==null){
                throw new IllegalArgumentException("input name is null");
            }
            name = inputName;
        }

        public void setID(int inputID){
            if (inputID > 0)
                ID = inputID;
        }

        /**
         * Both strings must parse as decimal numbers. A null or malformed value throws from
         * Double.parseDouble.
         */
        public void setLatLng(String inputLat, String inputLng){
            location = new LatLng(Double.parseDouble(inputLat), Double.parseDouble(inputLng));
        }

        /**
         * The first line must be a numeric string. A null second value marks a single-line station
         * and leaves line2 at 0.
         */
        public void setLines(String inputLine1,String inputLine2){

            this.line1 = Integer.parseInt(inputLine1);
            if (inputLine2!= null) {
                this.is_cross_station = true;
                this.line2 = Integer.parseInt(inputLine2);
            }
        }

        public void setDescription(String description) { this.description = description;}
    }


    /**
     * Carries a single hue value across fragment recreation.
     */
    static class MarkerInfo implements Parcelable {
        float mHue;


        public MarkerInfo(float hue) {
            this.mHue = hue;
        }

        /**
         * Reads the same single float that writeToParcel writes. Adding a field requires the same
         * read and write order in both methods.
         */
        private MarkerInfo(Parcel in) {
            this.mHue = in.readFloat();

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(this.mHue);

        }

        /**
         * Android locates Parcelable types through this public static CREATOR field when
         * unparcelling, for example in onCreate's getParcelable.
         */
        public static final Creator<MarkerInfo> CREATOR = new Creator<MarkerInfo>() {
            @Override
            public MarkerInfo createFromParcel(Parcel in) {
                return new MarkerInfo(in);
            }

            @Override
            public MarkerInfo[] newArray(int size) {
                return new MarkerInfo[size];
            }
        };
    }
}
