/*
 * Holds process-wide state that is set once in onCreate and exposed through static fields: the
 * application instance, a private preferences file and two bold typefaces loaded from assets.
 * attachBaseContext installs MultiDex before onCreate runs.
 */
package com.melrenia.mapmetrotehran;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class AppContext extends MultiDexApplication {

    public static AppContext GlobalContext = null;
    /**
     * MainActivity reads and writes the "Name" key here. This is the "set" file, separate from the
     * "setting" file that MainActivity opens for its own counter.
     */
    public static SharedPreferences pref;
    public static Typeface typeface1;
    public static Typeface typeface2;

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContext = this;
        pref = getSharedPreferences("set", Context.MODE_PRIVATE);

        typeface1 = Typeface.createFromAsset(getAssets(), "IRANYekanMobileBold.ttf");
        typeface2 = Typeface.createFromAsset(getAssets(), "IRANYekanMobileExtraBold.ttf");

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
