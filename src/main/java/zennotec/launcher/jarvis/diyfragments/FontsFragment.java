/*
 * Shows sample text in a list of typefaces and saves the tapped one as the selected font.
 * onCreateView builds FontList items, each with the sample text and a Typeface (three built into
 * the platform, the rest loaded from .ttf assets), and hands them to QuickSettingsAdapter, which
 * shows them in a single-column list. A tap stores "font_" plus the row position under
 * Constants.FONT_SELECTED, then applyChangesAll asks other screens through MyBroadcast to reapply
 * their look, and an ad load is requested if an activity is attached.
 */
package zennotec.launcher.jarvis.diyfragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.MainActivity;
import zennotec.launcher.jarvis.R;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

public class FontsFragment extends Fragment {
    Context context;
    /**
     * Screen width and height in pixels from onAttach; the view holder sizes its card and padding
     * as percentages of the width.
     */
    int w, h;
    LinearLayout main_container;
    RecyclerView recyclerView;
    List<FontList> fontLists;
    QuickSettingsAdapter quickSettingsAdapter;
    String lorelIpsum = "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua.....";
    boolean checkPrime = true;

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        context = ctx;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        w = displayMetrics.widthPixels;
        h = displayMetrics.heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(NPFog.d(2125400472), container, false);
        fontLists = new ArrayList<>();
        recyclerView = view.findViewById(NPFog.d(2125072462));
        main_container = view.findViewById(NPFog.d(2125072432));
        // A staggered grid with one span and vertical orientation lays the items out as a plain
        // vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The order of additions fixes each font's position, and that position is what gets saved,
        // so reordering or inserting items changes which font a stored value means.
        FontList fontList = new FontList();
        fontList.setString(lorelIpsum);
        fontList.setTypeface(Typeface.DEFAULT);
        fontList.setCheckPrime(true);
        fontLists.add(fontList);

        fontList = new FontList();
        fontList.setString(lorelIpsum);
        fontList.setTypeface(Typeface.DEFAULT_BOLD);
        fontList.setCheckPrime(true);
        fontLists.add(fontList);


        fontList = new FontList();
        fontList.setString(lorelIpsum);
        fontList.setTypeface(Typeface.MONOSPACE);
        fontList.setCheckPrime(true);
        fontLists.add(fontList);


        fontList = new FontList();
        fontList.setString(lorelIpsum);
        fontList.setCheckPrime(checkPrime);
        // createFromAsset throws a RuntimeException if the named file is missing from the assets,
        // which would stop the fragment from building its view.
        fontList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font_1.ttf"));
        fontLists.add(fontList);


        fontList = new FontList();
        fontList.setString(lorelIpsum);
        fontList.setCheckPrime(checkPrime);
        fontList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font_2.ttf"));
        fontLists.add(fontList);

        fontList = new FontList();
        fontList.setString(lorelIpsum);
        fontList.setCheckPrime(checkPrime);
        fontList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font_3.ttf"));
        fontLists.add(fontList);


        fontList = new FontList();
        fontList.setString(lorelIpsum);
        fontList.setCheckPrime(checkPrime);
        fontList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font_4.ttf"));
        fontLists.add(fontList);


        fontList = new FontList();
        fontList.setString(lorelIpsum);
        fontList.setCheckPrime(checkPrime);
        fontList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font_5.ttf"));
        fontLists.add(fontList);


        fontList = new FontList();
        fontList.setString(lorelIpsum);
        fontList.setCheckPrime(checkPrime);
        fontList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font15.ttf"));
        fontLists.add(fontList);


        fontList = new FontList();
        fontList.setString(lorelIpsum);
        fontList.setCheckPrime(checkPrime);
        fontList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font16.ttf"));
        fontLists.add(fontList);


        fontList = new FontList();
        fontList.setString(lorelIpsum);
        fontList.setCheckPrime(checkPrime);
        fontList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font17.ttf"));
        fontLists.add(fontList);


        fontList = new FontList();
        fontList.setString(lorelIpsum);
        fontList.setCheckPrime(checkPrime);
        fontList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font18.ttf"));
        fontLists.add(fontList);


        fontList = new FontList();
        fontList.setString(lorelIpsum);
        fontList.setCheckPrime(checkPrime);
        fontList.setTypeface(Typeface.createFromAsset(context.getAssets(), "merri_regular.ttf"));
        fontLists.add(fontList);

        // The adapter keeps this same list, so the positions it binds match the order built above.
        quickSettingsAdapter = new QuickSettingsAdapter(fontLists);
        recyclerView.setAdapter(quickSettingsAdapter);

        return view;
    }

    public class QuickSettingsAdapter extends RecyclerView.Adapter<QuickSettingsAdapter.MyViewHolder> {
        private List<FontList> fonts;

        /**
         * Holds one row's views and sets their layout once when the holder is created, so binding
         * only has to change text, typeface and listener.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView sampleText;
            public RelativeLayout singleList;
            public RelativeLayout lay1;
            public ImageView lock_icon;


            public MyViewHolder(View view) {
                super(view);
                sampleText = view.findViewById(NPFog.d(2125072984));
                singleList = view.findViewById(NPFog.d(2125072439));
                lay1 = view.findViewById(NPFog.d(2125072404));
                lock_icon = view.findViewById(NPFog.d(2125072447));
                sampleText.setPadding(0, 0, 0, 0);
                RelativeLayout.LayoutParams
                        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                sampleText.setGravity(Gravity.CENTER);
                sampleText.setLayoutParams(layoutParams);
                // The text size is read from a dimension resource in pixels and applied with
                // COMPLEX_UNIT_PX, so it is not scaled a second time.
                sampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_75));
                // The card is 98% of the screen width with a 4% top margin and 3% padding, e.g.
                // 1058 px wide with 43 px margin and 32 px padding on a 1080 px screen.
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(98 * w / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams1.setMargins(0, 4 * w / 100, 0, 0);
                lay1.setLayoutParams(layoutParams1);
                lay1.setPadding(3 * w / 100, 3 * w / 100, 3 * w / 100, 3 * w / 100);
            }
        }

        public QuickSettingsAdapter(List<FontList> fonts) {
            this.fonts = fonts;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(NPFog.d(2125400475), parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {


            holder.sampleText.setText(fonts.get(position).getString());
            holder.sampleText.setTypeface(fonts.get(position).getTypeface());

            fonts.get(position).isCheckPrime();
            // The lock icon is hidden on every row, whatever the item's flag.
            holder.lock_icon.setVisibility(View.GONE);

            holder.lay1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The saved value is the list index, e.g. Typeface.DEFAULT at index 0 gives
                    // "font_0" and merri_regular.ttf at index 12 gives "font_12"; apply() writes
                    // the preference asynchronously.
                    MainActivity.getSharedPreferences(context).edit().putString(Constants.FONT_SELECTED, "font_" + position).apply();
                    applyChangesAll();
                    Toast.makeText(context, "Applying font", Toast.LENGTH_SHORT).show();

                    // getActivity() returns null once the fragment is detached, so the ad load is
                    // skipped in that case.
                    if (getActivity() != null) {
                        Constants.loadAd(getActivity());
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }


    }


    /**
     * Tells the home icon, all-apps and global search screens through MyBroadcast to reload, so
     * they can apply the newly saved font.
     */
    void applyChangesAll() {


        MyBroadcast.loadHomeIcon(context);
        MyBroadcast.apply_changes_all_apps(context);
        MyBroadcast.reloadAllApps(context);
        MyBroadcast.globalSearchApplyTheme(context);

    }
}
