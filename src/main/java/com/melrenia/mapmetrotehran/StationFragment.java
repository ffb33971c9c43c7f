/*
 * Shows metro lines read from the local database table Lines in one list, and on a tap loads that
 * line's stations from Stations into a second list that replaces the first. Tapping a station
 * opens a dialog with its name and address. The line data sits in parallel arrays filled by
 * refresh, and the station data in arrays rebuilt by each line tap. The static lineImage passes
 * the tapped line's picture to the station rows. Both tap handlers keep click counters in shared
 * preferences that decide when an interstitial ad shows.
 */
package com.melrenia.mapmetrotehran;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.IOException;
import java.io.InputStream;

public class StationFragment extends Fragment {


    /**
     * Name, Image, Number, color and Id are parallel arrays indexed by row of Lines; Adapter reads
     * all of them by the same position, so they must keep equal length and order.
     */
    private String[] Name;
    private String[] Image;
    private String[] Number;
    /**
     * Asset path of the most recently tapped line, set before Adapter1 is built so every station
     * row can use it as its background; being static, it is shared by all instances.
     */
    public  static   String lineImage;
    private String[] Id;
    private DataBase db;
    private String[] color;
    /**
     * Name2 and address are filled together for one line's stations, so address[position] in the
     * station dialog matches the row title at the same position.
     */
    private String[] Name2;
    private String[] address;
    RecyclerView recyclerView;
    RecyclerView recyclerView2;
    /**
     * Holds the counter2 and counter3 click counters; it is assigned before any row can be tapped,
     * because the lists are only filled after onCreateView returns.
     */
    public SharedPreferences sp;

    @Override
    public View onCreateView(final LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.fragment_station, container, false);
        db=new DataBase(getActivity());
        db.useable();
        // Must run before the adapter is built, since the adapter keeps the Name array it is given
        // and onBindViewHolder indexes the other arrays filled here.
        refresh();
    sp= this.getActivity().getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        recyclerView = view.findViewById(R.id.list);
        recyclerView2 = view.findViewById(R.id.list2);

        StationFragment.Adapter adapter = new StationFragment.Adapter(this.getActivity(), Name);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // One span gives a single-column vertical list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        return view;
    }

    /**
     * Counts rows of Lines by id, then fills every array for i from 0 to count minus one between
     * open and close; a count of zero leaves empty arrays and an empty list.
     */
    private void refresh() {
        db.open();
        int s=db.count("Lines","id");
        Name=new String[s];
        Image=new String[s];
        Number=new String[s];
        color=new String[s];
        Id=new String[s];

        for (int i=0;i<s;i++)
        {
            Name[i]=db.Cat_Name("Lines",i);
            Image[i]=db.Cat_image_display("Lines",i);
            Number[i]=db.Cat_number_display("Lines",i);
            color[i]=db.Cat_color_display("Lines",i);
            Id[i]=db.Cat_id("Lines",i);
        }
        db.close();
    }

    @SuppressLint("ViewHolder")
    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private final String[] titles;
        private final Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public  TextView  number;
            public RelativeLayout cardView;

            public ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.track_name);
                number = itemView.findViewById(R.id.track_number);
                cardView = itemView.findViewById(R.id.card_view);

            }
        }

        public Adapter(Context context, String[] titles) {
            this.context = context;
            this.titles = titles;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item1, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final  StationFragment.Adapter.ViewHolder holder, final  int position) {

            holder.title.setText(titles[position]);
            holder.number.setText(Number[position]);
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // each stored color must be in a form it accepts, such as #RRGGBB.
            holder.number.setTextColor(Color.parseColor(color[position]));
            holder.title.setTypeface(AppContext.typeface1);
            holder.number.setTypeface(AppContext.typeface1);
            Drawable d = null;
            // If the asset cannot be opened, d stays null and the card background is cleared
            // instead of the bind failing.
            try {
                InputStream ims= getActivity().getAssets().open(Image[position]);
                d = Drawable.createFromStream(ims, null);
                ims.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            holder.cardView.setBackgroundDrawable(d);

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds the station arrays for the tapped line's Id, calling
                    // Station_display with 1 for the names and with 3 for the addresses.
                    db.open();
                    int s=db.Station_count("Stations",Id[position]);
                    Name2=new String[s];
                    address=new String[s];
                    for (int i=0;i<s;i++)
                    {
                        Name2[i] = db.Station_display("Stations", i, Id[position],1);
                        address[i] = db.Station_display("Stations", i, Id[position],3);
                    }
                    db.close();
                    // Set before Adapter1 is created so its rows bind with this line's image and
                    // not one from an earlier tap.
                    lineImage=Image[position];
                    StationFragment.Adapter1 adapter1 = new StationFragment.Adapter1(getActivity(), Name2);
                    recyclerView2.setAdapter(adapter1);
                    recyclerView2.setHasFixedSize(true);
                    RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                    recyclerView2.setLayoutManager(mLayoutManager);
                    // Shows the station list in place of the line list in the same fragment.
                    recyclerView2.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    // Records under the key Name in AppContext.pref that the station list is the
                    // one on screen.
                    SharedPreferences.Editor editor = AppContext.pref.edit();
                    editor.putString("Name", "recyclerView2");
                    editor.apply();
                    // The increment reads with a default of 0, so the first click stores 1 and
                    // shows no ad. After that the ad appears on every second click: 2, 4, 6 and
                    // so on.
                    sp.edit().putInt("counter3", sp.getInt("counter3", 0) + 1).apply();
                    if (sp.getInt("counter3", 0) % 2 == 0) {
                        PTAManager.getInstance(getContext()).showPTAManagerInterstitialAd();
                    }
                }
            });

        }
        @Override
        public int getItemCount() {
            return titles.length;
        }

    }

    @SuppressLint("ViewHolder")
    public class Adapter1 extends RecyclerView.Adapter<StationFragment.Adapter1.ViewHolder> {
        private final String[] titles;
        private final Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView title1;
            public TextView ensheab;
            public RelativeLayout cardView1;

            public ViewHolder(View itemView) {
                super(itemView);
                title1 = itemView.findViewById(R.id.track_name1);
                ensheab = itemView.findViewById(R.id.ensheab);
                cardView1 = itemView.findViewById(R.id.card_view1);

            }
        }

        public Adapter1(Context context, String[] titles) {
            this.context = context;
            this.titles = titles;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item2, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final StationFragment.Adapter1.ViewHolder holder, final int position) {

            holder.title1.setText(titles[position]);
            holder.title1.setTypeface(AppContext.typeface1);
            holder.ensheab.setTypeface(AppContext.typeface1);

            Drawable d = null;

            try {
                InputStream ims= getActivity().getAssets().open(lineImage);
                d = Drawable.createFromStream(ims, null);
                ims.close();

            } catch (IOException e) {
                e.printStackTrace();
            }


            // The ensheab view is shown only for the two station titles compared literally here.
            // The else branch matters because recycled holders otherwise keep the visibility from
            // an earlier row.
            if (titles[position].equals("کهریزک") || titles[position].equals("ارم سبز"))
            {
                holder.ensheab.setVisibility(View.VISIBLE);

            }
            else
                holder.ensheab.setVisibility(View.GONE);

            holder.cardView1.setBackgroundDrawable(d);

            holder.cardView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Works like counter3 but under its own key, so station taps and line taps are
                    // counted apart; for example, the second and fourth station taps show the ad,
                    // before the dialog is built.
                    sp.edit().putInt("counter2", sp.getInt("counter2", 0) + 1).apply();
                    if (sp.getInt("counter2", 0) % 2 == 0) {
                        PTAManager.getInstance(getContext()).showPTAManagerInterstitialAd();
                    }

                    final Dialog dialog=new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Not cancelable, so back presses and outside touches do not close it; only
                    // btn_dialog dismisses it.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog);

                    TextView name=dialog.findViewById(R.id.name);
                    TextView addres=dialog.findViewById(R.id.address);
                    name.setTypeface(AppContext.typeface1);
                    addres.setTypeface(AppContext.typeface1);
                    name.setText(" نام ایستگاه: "+titles[position]);
                    // Reads address by the row position, which holds only while address and titles
                    // come from the same line tap.
                    addres.setText(" آدرس: "+address[position]);

                    ImageView dialogButton=dialog.findViewById(R.id.btn_dialog);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                }
            });

        }
        @Override
        public int getItemCount() {
            // Equals the length of Name2 from the line tap that built this adapter.
            return titles.length;
        }

    }


}
