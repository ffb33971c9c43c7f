/*
 * Hosts the app's two tab fragments in R.id.container, starting on MapFragment only when the
 * launching intent carries the "shematic" extra and on StationFragment otherwise. onCreate also
 * loads nodes.xml from assets into the static station_info table. Back presses first return from
 * the "recyclerView2" screen, then count toward an occasional rating dialog tracked in the
 * "setting" preferences, and otherwise need a second press within three seconds to exit. The
 * options popup built by menu is kept in a field so its item handlers can dismiss it.
 */
package com.melrenia.mapmetrotehran;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;

public class MainActivity extends AppCompatActivity {
    private FragmentManager frm;
    RelativeLayout mainLayout;
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Preferences file "setting", holding the "show" back-press counter; separate from
     * AppContext.pref, which holds the "Name" screen marker.
     */
    public SharedPreferences sp;
    public ProgressDialog progress;
    private AdView rateBanner;
    ImageView tab1, tab2;
    TextView tab_title1, tab_title2, title;
    /**
     * Static, so the parsed table does not belong to one activity instance; rows are nodes and
     * columns follow the parser's tags after the first.
     */
    public static String[][] station_info;
    PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frm = getSupportFragmentManager();
        setContentView(R.layout.activity_main);

        PTAManager.getInstance(this).initializePTAAds();
        PTAManager.getInstance(this).showPTAManagerBannerAd(findViewById(R.id.Banner));

        // full size
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        // Clearing the translucent flag and requesting a stable fullscreen layout lets the content
        // draw behind the status bar.
        winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(winParams);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        mainLayout = findViewById(R.id.main);
        tab1 = findViewById(R.id.tab_img1);
        tab2 = findViewById(R.id.tab_img2);
        tab_title1 = findViewById(R.id.tab1);
        tab_title2 = findViewById(R.id.tab2);
        title = findViewById(R.id.name);

        tab_title1.setTypeface(AppContext.typeface1);
        tab_title2.setTypeface(AppContext.typeface1);
        title.setTypeface(AppContext.typeface2);

        //Save and open Share Preference
        sp = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);

        progress = new ProgressDialog(this);
        progress.setMessage("لطفا چند لحظه صبر کنید");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setProgress(0);

        boolean isFromSchematic = getIntent().getBooleanExtra("shematic", false);
        if (!isFromSchematic) {
            FragmentTransaction fragmentTransaction = frm.beginTransaction();
            fragmentTransaction.replace(R.id.container, new StationFragment());
            fragmentTransaction.commit();
        } else {
            FragmentTransaction fragmentTransaction = frm.beginTransaction();
            fragmentTransaction.replace(R.id.container, new MapFragment());
            fragmentTransaction.commit();
        }

        // Parsed on every creation; the current static value is passed in and comes back unchanged
        // if parsing fails before the array is allocated.
        station_info = XMLParser(station_info);
    }

    public void tab1(View view) {
        FragmentTransaction fragmentTransaction = frm.beginTransaction();
        fragmentTransaction.replace(R.id.container, new MapFragment());
        fragmentTransaction.commit();

        // Marks the first list screen as current, so onBackPressed treats Back as an exit attempt
        // rather than a return to StationFragment.
        SharedPreferences.Editor editor = AppContext.pref.edit();
        editor.putString("Name", "recyclerView1");
        editor.apply();

        // The two images act as the selected-tab indicator, with only one visible at a time.
        tab1.setVisibility(View.VISIBLE);
        tab2.setVisibility(View.INVISIBLE);
    }

    public void tab2(View view) {
        FragmentTransaction fragmentTransaction = frm.beginTransaction();
        fragmentTransaction.replace(R.id.container, new StationFragment());
        fragmentTransaction.commit();

        tab2.setVisibility(View.VISIBLE);
        tab1.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses is_tag_open to know which tracked tags enclose the current text. Text inside
     * number_of_nodes allocates the result as N rows by seven columns; text inside any other tag i
     * goes to column i-1 of the current row, and closing "connected" advances to the next row.
     * Example: with number_of_nodes 2, the first node's name lands in [0][0] and its descr in
     * [0][5], and after its connected closes the next name lands in [1][0]. Any exception is
     * printed and the array as built so far is returned.
     */
    public String[][] XMLParser(String[][] array) {
        String[] tags = {"number_of_nodes", "name", "lat", "lng", "line", "line2", "descr", "connected"};
        boolean[] is_tag_open = new boolean[tags.length];
        Arrays.fill(is_tag_open, false);
        try {
            XmlPullParser tparser = Xml.newPullParser();
            InputStream tinstr = getAssets().open("nodes.xml");

            tparser.setInput(new InputStreamReader(tinstr));
            int eventType = tparser.getEventType();
            int counter = 0;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    System.out.println("Start document");
                } else if (eventType == XmlPullParser.START_TAG) {
                    System.out.println("Start tag " + tparser.getName());
                    for (int i = 0; i < tags.length; i++) {
                        if (tparser.getName().equals(tags[i])) {
                            is_tag_open[i] = true;
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    for (int i = 0; i < tags.length; i++) {
                        if (tparser.getName().equals(tags[i])) {
                            is_tag_open[i] = false;
                            // Only the last tag ends a record, so each node must close connected
                            // after its other fields or later values overwrite the same row.
                            if (i == tags.length - 1)
                                counter++;
                        }
                    }
                    System.out.println("End tag " + tparser.getName());
                } else if (eventType == XmlPullParser.TEXT) {
                    for (int i = 0; i < tags.length; i++) {
                        if (is_tag_open[i]) {
                            //read number of tages
                            if (i == 0)
                                array = new String[Integer.parseInt(tparser.getText())][tags.length - 1];
                                //for internal tags
                            else
                                array[counter][i - 1] = tparser.getText();
                        }
                    }

                }
                eventType = tparser.next();
            }
            System.out.println("End document");
            tinstr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    @Override
    public void onBackPressed() {
        String name = AppContext.pref.getString("Name", "");
        // On the second-level list screen Back returns to StationFragment and resets the marker
        // instead of counting toward exit.
        if (name.equals("recyclerView2")) {

            FragmentTransaction fragmentTransaction = frm.beginTransaction();
            fragmentTransaction.replace(R.id.container, new StationFragment());
            fragmentTransaction.commit();

            SharedPreferences.Editor editor = AppContext.pref.edit();
            editor.putString("Name", "recyclerView1");
            editor.apply();

        } else {
            // The default of 1 makes the first stored value 2, so the dialog fires on the second
            // counted press (3), then at 6, 9 and so on; after any rating the counter is -10000,
            // which the positive check keeps silent for thousands of presses.
            sp.edit().putInt("show", sp.getInt("show", 1) + 1).apply();
            // The flag check keeps the dialog from replacing an exit that is already pending; a
            // multiple of three reached in that window falls through to the exit path.
            if (sp.getInt("show", 0) % 3 == 0 && sp.getInt("show", 0) > 0 && !doubleBackToExitPressedOnce) {
                Dialog dialog = showSingleOptionTextDialogOption(this);
                final RatingBar rate = dialog.findViewById(R.id.ratee);
                TextView desc = dialog.findViewById(R.id.desc);
                TextView t = dialog.findViewById(R.id.titr);
                t.setTypeface(AppContext.typeface1);
                rate.setNumStars(5);
                desc.setTypeface(AppContext.typeface1);

                rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                        // Only a full five-star rating opens the store page; any other value shows
                        // a confirmation toast, and both paths store -10000.
                        if (v == 5) {
                            dialog.dismiss();
                            sp.edit().putInt("show", -10000).apply();
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                            Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(goMarket);
                        } else {
                            sp.edit().putInt("show", -10000).apply();
                            Toast.makeText(getApplicationContext(), "نظر شما با موفقیت ثبت شد", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            } else {
                // A second press while the flag is still set shows the end splash and hands Back
                // to the default handler, which finishes the activity.
                if (doubleBackToExitPressedOnce) {
                    PTAManager.getInstance(this).showPandoraEndSplash();
                    super.onBackPressed();
                }
                doubleBackToExitPressedOnce = true;

                // The snackbar's own text is hidden and the custom_toast view is inserted at index
                // 0 with zero padding, so only the custom message shows.
                Snackbar snackbar = Snackbar.make(mainLayout, "", Snackbar.LENGTH_LONG);
                Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
                TextView txtSnackBar = layout.findViewById(R.id.snackbar_text);
                txtSnackBar.setVisibility(View.INVISIBLE);

                LayoutInflater mInflater = LayoutInflater.from(this);
                View snackView = mInflater.inflate(R.layout.custom_toast, null, false);
                TextView txtNoticeToExit = snackView.findViewById(R.id.txtCustomToast);
                txtNoticeToExit.setText(getResources().getString(R.string.txtTwoStepForExitApp));

                layout.setPadding(0, 0, 0, 0);
                layout.addView(snackView, 0);
                snackbar.show();

                // Clears the flag after 3000 ms, so a second press counts as an exit only within
                // that window.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 3000);
            }
        }
    }

    public void menu(View v) {
        // Drops the popup below the tapped view, shifted down by the bt1 dimension.
        popupDisplay().showAsDropDown(v, 0, (int) getResources().getDimension(R.dimen.bt1));
    }

    /**
     * Builds a new focusable popup on each call and stores it in popupWindow, which rate, privacy
     * and apps dismiss, so they rely on menu having run first.
     */
    private PopupWindow popupDisplay() {

        popupWindow = new PopupWindow(this);
        View view = ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popup_layout, null);

        popupWindow.setFocusable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // A background drawable, together with setOutsideTouchable, lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        return popupWindow;
    }

    public void ads(View v) {
        PTAManager.getInstance(this).showPTAManagerInterstitialAd();
    }

    public void rate(View view) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(goMarket);
        popupWindow.dismiss();
    }

    public void privacy(View view) {
        String url = getString(R.string.privacy_link);
        Intent i1 = new Intent(Intent.ACTION_VIEW);
        i1.setData(Uri.parse(url));
        startActivity(i1);
        popupWindow.dismiss();
    }

    public void apps(View view) {

        // Shows the same interstitial as ads and also dismisses the options popup.
        PTAManager.getInstance(this).showPTAManagerInterstitialAd();

        popupWindow.dismiss();
    }

    /**
     * Cancelable, so dismissing it without rating leaves "show" unchanged and the dialog returns
     * three counted presses later; the transparent window background leaves the dialog_final
     * layout to define the visible shape.
     */
    private Dialog showSingleOptionTextDialogOption(MainActivity context) {
        Dialog textDialog = new Dialog(context, R.style.DialogAnimation);
        textDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setContentView(R.layout.dialog_final);
        textDialog.setCancelable(true);
        return textDialog;
    }
}
