package com.melrenia.mapmetrotehran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the manifest's launcher activity with its launch intent, as Android does. */
    static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void startsFromTheManifestWithFontsPreferencesAndTheLineList() throws Exception {
        MainActivity activity = (MainActivity) launch();
        assertSame(activity.getApplication(), AppContext.GlobalContext);
        assertNotNull(AppContext.pref);
        assertNotNull(AppContext.typeface1);
        assertNotNull(AppContext.typeface2);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StationFragment);
    }
}
