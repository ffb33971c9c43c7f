package com.melrenia.mapmetrotehran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The store page the rating flows must open; its id query is the application package.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.melrenia.mapmetrotehran";

    /** Starts the manifest's launcher activity with its launch intent, as Android does. */
    static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity,
        // and getComponent() would then throw. Resolving the class from the intent keeps the test
        // tied to the manifest rather than to MainActivity by name.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume, so the fragment and lists
        // exist when launch returns.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitive substrings, and get(0) throws
        // IndexOutOfBoundsException when nothing matches.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String startedPage(MainActivity activity) {
        // Robolectric records started intents instead of launching them. Each call consumes one,
        // and its data is the opened page link.
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    private static void back(MainActivity activity) {
        activity.onBackPressed();
        // Idling runs only the work that is already due, not delayed tasks such as the
        // three-second exit window.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startsFromTheManifestWithFontsPreferencesAndTheLineList() throws Exception {
        MainActivity activity = (MainActivity) launch();
        // Launch sets AppContext's static fields, and the global context is the application, not
        // the activity.
        assertSame(activity.getApplication(), AppContext.GlobalContext);
        assertNotNull(AppContext.pref);
        assertNotNull(AppContext.typeface1);
        assertNotNull(AppContext.typeface2);
        // The stations tab is the one shown at start.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StationFragment);
    }

    @Test
    public void tabsSwitchBetweenTheMapAndTheStations() throws Exception {
        MainActivity activity = (MainActivity) launch();
        activity.findViewById(R.id.tab1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MapFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_img1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tab_img2).getVisibility());
        // Choosing the map tab stores "recyclerView1" under "Name" in the shared preferences.
        assertEquals("recyclerView1", AppContext.pref.getString("Name", ""));

        activity.findViewById(R.id.tab2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StationFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_img2).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tab_img1).getVisibility());
    }

    @Test
    public void backFromAStationListShowsTheLinesAgain() throws Exception {
        MainActivity activity = (MainActivity) launch();
        RecyclerView lines = activity.findViewById(R.id.list);
        lines.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list2).getVisibility());

        back(activity);
        // Back from the station list only restores the first list and does not count toward
        // leaving.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list2).getVisibility());
        assertEquals("recyclerView1", AppContext.pref.getString("Name", ""));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSecondBackWithinThreeSecondsOfTheSnackbarLeaves() throws Exception {
        MainActivity activity = (MainActivity) launch();
        back(activity);
        // The first back shows the exit hint and keeps the activity.
        assertEquals(activity.getString(R.string.txtTwoStepForExitApp),
                ((TextView) activity.findViewById(R.id.txtCustomToast)).getText().toString());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
        // A second back right after finishes it. The third PTAManager log line shows the end
        // splash ran on the way out.
        assertEquals("end splash ad", ShadowLog.getLogsForTag("PTAManager").get(2).msg);

        MainActivity rated = (MainActivity) launch();
        // With "show" at -10000 no prompt appears. Once the three seconds pass, the exit restarts:
        // the next back only shows the hint again, and the one after leaves.
        rated.sp.edit().putInt("show", -10000).apply();
        back(rated);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        back(rated);
        assertFalse(rated.isFinishing());
        back(rated);
        assertTrue(rated.isFinishing());
    }

    @Test
    public void theRatingPromptComesOnTheThirdCountAndAnyRatingStopsIt() throws Exception {
        MainActivity activity = (MainActivity) launch();
        back(activity);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        back(activity);
        // Once the hint has expired, the next back opens the rating dialog instead of the exit
        // hint.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((RatingBar) prompt.findViewById(R.id.ratee)).setRating(5);
        assertFalse(prompt.isShowing());
        // A rating of 5 closes the prompt, opens the store page and stores -10000.
        assertEquals(STORE_PAGE, startedPage(activity));
        assertEquals(-10000, activity.sp.getInt("show", 0));

        // Setting "show" to 2 makes the very next back open the prompt.
        activity.sp.edit().putInt("show", 2).apply();
        back(activity);
        prompt = ShadowDialog.getLatestDialog();
        ((RatingBar) prompt.findViewById(R.id.ratee)).setRating(3);
        assertFalse(prompt.isShowing());
        assertEquals("نظر شما با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
        // A rating of 3 closes the prompt with a toast and starts nothing; -10000 is still stored.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(-10000, activity.sp.getInt("show", 0));
        back(activity);
        // After any rating, back opens no new dialog, so the latest dialog is still the closed
        // prompt.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theMenuOpensTheStorePrivacyPageAndAnInterstitial() throws Exception {
        MainActivity activity = (MainActivity) launch();
        View main = activity.findViewById(R.id.main);
        click(main, "منو");
        assertTrue(activity.popupWindow.isShowing());
        click(activity.popupWindow.getContentView(), "امتیاز");
        // Any menu choice dismisses the popup before acting.
        assertFalse(activity.popupWindow.isShowing());
        assertEquals(STORE_PAGE, startedPage(activity));

        click(main, "منو");
        click(activity.popupWindow.getContentView(), "حریم خصوصی");
        assertFalse(activity.popupWindow.isShowing());
        assertEquals(activity.getString(R.string.privacy_link), startedPage(activity));

        click(main, "منو");
        // The apps entry is tapped by its id, not by its text.
        activity.popupWindow.getContentView().findViewById(R.id.apps).performClick();
        assertFalse(activity.popupWindow.isShowing());
        // The menu's apps entry and the button labelled with the suggestion text each show one
        // interstitial, counted by StationFragmentTest.interstitials().
        assertEquals(1, StationFragmentTest.interstitials());
        click(main, "پیشنهاد");
        assertEquals(2, StationFragmentTest.interstitials());
    }
}
