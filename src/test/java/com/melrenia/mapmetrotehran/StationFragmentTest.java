package com.melrenia.mapmetrotehran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StationFragmentTest {

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = (MainActivity) MainActivityTest.launch();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private View row(RecyclerView list, int position) {
        // scrollToPosition only requests a layout. The explicit measure and layout bind the row
        // now, so the holder lookup does not return null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static long interstitials() {
        // Counts every log line under the PTAManager tag that mentions interstitial. Robolectric's
        // log holds only this test's lines.
        return ShadowLog.getLogsForTag("PTAManager").stream().filter(l -> l.msg.contains("interstitial")).count();
    }

    @Test
    public void listsTheLinesWithNameNumberAndColour() {
        RecyclerView lines = list(R.id.list);
        assertEquals(7, lines.getAdapter().getItemCount());
        View second = row(lines, 1);
        assertEquals("خط دو", ((TextView) second.findViewById(R.id.track_name)).getText().toString());
        TextView number = second.findViewById(R.id.track_number);
        assertEquals("2", number.getText().toString());
        // Each line number is drawn in that line's own colour.
        assertEquals(Color.parseColor("#2F4389"), number.getCurrentTextColor());
        assertNotNull(second.findViewById(R.id.card_view).getBackground());
    }

    @Test
    public void aTapOnALineListsItsStationsAndEverySecondTapShowsAnInterstitial() {
        row(list(R.id.list), 0).performClick();
        RecyclerView stations = list(R.id.list2);
        assertEquals(View.GONE, list(R.id.list).getVisibility());
        assertEquals(View.VISIBLE, stations.getVisibility());
        // Opening a station list stores "recyclerView2", which back uses to restore the lines.
        assertEquals("recyclerView2", AppContext.pref.getString("Name", ""));
        assertEquals(29, stations.getAdapter().getItemCount());
        View first = row(stations, 0);
        assertEquals("تجریش", ((TextView) first.findViewById(R.id.track_name1)).getText().toString());
        // ensheab is hidden on the first station and shown on the last.
        assertEquals(View.GONE, first.findViewById(R.id.ensheab).getVisibility());
        View last = row(stations, 28);
        assertEquals("کهریزک", ((TextView) last.findViewById(R.id.track_name1)).getText().toString());
        assertEquals(View.VISIBLE, last.findViewById(R.id.ensheab).getVisibility());
        ((RecyclerView.Adapter) stations.getAdapter()).bindViewHolder(stations.findContainingViewHolder(last), 0);
        assertEquals(View.GONE, last.findViewById(R.id.ensheab).getVisibility());
        assertEquals(0, interstitials());

        // The first line tap showed no interstitial and this second one shows one.
        row(list(R.id.list), 3).performClick();
        assertEquals(19, stations.getAdapter().getItemCount());
        assertEquals(1, interstitials());
    }

    @Test
    public void aTapOnAStationShowsADialogThatOnlyItsCloseButtonDismisses() {
        row(list(R.id.list), 1).performClick();
        row(list(R.id.list2), 2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(" نام ایستگاه: دانشگاه شریف", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        assertEquals(" آدرس: خط 2، میان طرشت و شادمان", ((TextView) dialog.findViewById(R.id.address)).getText().toString());
        // Not cancelable, so back or an outside tap leaves it open; only btn_dialog closes it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_dialog).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
