package com.melrenia.mapmetrotehran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

    private MainActivity activity;
    private MapFragment fragment;
    private GoogleMap map;

    @Before
    public void openTheSchematicMap() {
        Intent intent = new Intent().putExtra("shematic", true);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        fragment = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.getMapAsync(ready -> map = ready);
    }

    private List<ImageView> markers(String title) {
        ViewGroup view = (ViewGroup) fragment.getView();
        List<ImageView> found = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++)
            if (view.getChildAt(i) instanceof ImageView && (title == null || title.contentEquals(view.getChildAt(i).getContentDescription())))
                found.add((ImageView) view.getChildAt(i));
        return found;
    }

    private int icon(ImageView marker) {
        return shadowOf(marker.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void readsOneRowForEachNodeWithLine2OnlyAtACrossing() {
        // 111 rows of seven strings, one row for each marker. Column 4 holds a second line number
        // only at a crossing and is null otherwise.
        assertEquals(111, MainActivity.station_info.length);
        assertArrayEquals(new String[]{"تهران صادقیه", "35.7172", "51.3331", "2", "5", "خط 2 و 5", null}, MainActivity.station_info[0]);
        assertNull(MainActivity.station_info[1][4]);
        assertEquals("کهریزک", MainActivity.station_info[49][0]);
    }

    @Test
    public void drawsTheLinesAndOneMarkerForEachStation() {
        assertEquals(35.6961, map.camera.target.latitude, 0);
        assertEquals(51.4231, map.camera.target.longitude, 0);
        assertEquals(12, map.camera.zoom, 0);
        int[] colors = {R.color.line1, R.color.line2, R.color.line3, R.color.line4, R.color.line5, R.color.line6, R.color.line7, R.color.line1, R.color.line4};
        assertEquals(colors.length, map.polylines.size());
        for (int i = 0; i < colors.length; i++)
            assertEquals(ContextCompat.getColor(activity, colors[i]), map.polylines.get(i).color);
        assertEquals(29, map.polylines.get(0).points.size());
        assertEquals(35.8046, map.polylines.get(0).points.get(0).latitude, 0);

        assertEquals(111, markers(null).size());
        assertEquals(R.drawable.ic_pin_1, icon(markers("تجریش").get(0)));
        // A crossing station gets one marker with a combined icon, not one per line.
        List<ImageView> crossing = markers("امام خمینی");
        assertEquals(1, crossing.size());
        assertEquals(R.drawable.ic_pin_1_2, icon(crossing.get(0)));
        assertEquals(R.drawable.ic_pin_4, icon(markers("بیمه").get(0)));
        assertEquals(R.drawable.ic_pin_4, icon(markers("پایانه ۱ و ۲ فرودگاه مهرآباد").get(0)));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aTappedMarkerShowsItsTitleAndSnippetAndEveryThirdWindowAnInterstitial() {
        ImageView marker = markers("میدان شهدا").get(0);
        marker.performClick();
        ViewGroup view = (ViewGroup) fragment.getView();
        // The info window is the last child because it is added after all markers.
        LinearLayout info = (LinearLayout) view.getChildAt(view.getChildCount() - 1);
        assertEquals("میدان شهدا", ((TextView) info.getChildAt(0)).getText().toString());
        assertEquals("خط 4 و 6", ((TextView) info.getChildAt(1)).getText().toString());
        // Title and snippet sizes come from the two marker_font dimensions.
        assertEquals(activity.getResources().getDimension(R.dimen.marker_font1), ((TextView) info.getChildAt(0)).getTextSize(), 0);
        assertEquals(activity.getResources().getDimension(R.dimen.marker_font2), ((TextView) info.getChildAt(1)).getTextSize(), 0);

        // The first window showed no interstitial, the second shows none and the third shows one,
        // so one comes every third window.
        marker.performClick();
        assertEquals(0, StationFragmentTest.interstitials());
        marker.performClick();
        assertEquals(1, StationFragmentTest.interstitials());
    }
}
