/*
 * Lets the user pick a replacement icon for one app and saves the choice as a custom-icon entry.
 * onCreate reads the app's package, launch activity and compare string from the intent extras,
 * gathers the app's own icon plus the matching icon from each installed icon pack, and shows them
 * in a four-column grid. It also lists each pack as a row that opens ShowAllIcons.
 * drawableArrayList and iconListCustoms are index-aligned, so a tapped grid position picks what to
 * save. A saved pick replaces older entries for the component, asks for an icon reload and reopens
 * MainActivity.
 */
package zennotec.launcher.jarvis.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.MainActivity;
import zennotec.launcher.jarvis.utils.ArrayHelper;
import zennotec.launcher.jarvis.utils.IconListCustom;
import zennotec.launcher.jarvis.utils.MyIconManager;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

public class EditIconActivity extends Activity {

    Context context;
    int screenWidth, screenHeight;
    LinearLayout mainLay, chotaMainLay;
    TextView recommendedText;
    RecyclerView recyclerViewRecommends;
    ArrayList<Drawable> drawableArrayList;
    SharedPreferences sharedPreferences;
    Typeface typeface;
    /**
     * Cleared after the first applied pick and never set back in this class, so later grid taps in
     * the same activity do nothing.
     */
    boolean clickable = true;
    TextView other_icon_pack;
    /**
     * Holds the pack name, component string and drawable id to save for each grid entry; kept at
     * the same size and order as drawableArrayList.
     */
    ArrayList<IconListCustom> iconListCustoms;
    /**
     * Returns a BitmapDrawable's own bitmap when it has one; otherwise draws the drawable into a
     * new ARGB_8888 bitmap of its intrinsic size. A drawable with no intrinsic size reports -1, as
     * a ColorDrawable does, and gets a 1x1 bitmap, so the bitmap never has a zero or negative
     * side.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas; otherwise draw would use whatever bounds the drawable had
        // before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Public static, so these keep the last opened app's values beyond this instance; the pack
     * loop in onCreate rewrites componentInfoString.
     */
    public static String componentInfoString, launchStr, packagenamestr;
    /**
     * Collects the package of every activity that answers the given action, in PackageManager's
     * order; a package with two matching activities appears twice, and no match gives an empty
     * list.
     */
    private ArrayList<String> getInstalledIconPacks(String query) {
        ArrayList<String> iconPackList = new ArrayList<String>();
        Intent i = new Intent(query);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> availList = packageManager.queryIntentActivities(i, PackageManager.GET_META_DATA);
        String packageName;
        if (availList != null) {
            for (int j = 0; j < availList.size(); j++) {
                packageName = availList.get(j).activityInfo.packageName;
                if (packageName != null) {
                    iconPackList.add(packageName);
                }
            }
        }
        return iconPackList;
    }

    /**
     * Sends "all_apps_load" through LocalBroadcastManager, so only receivers registered with it in
     * this process get it.
     */
    private void sendMessageAllApps(Context context) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("all_apps_load");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = EditIconActivity.this;
        setContentView(NPFog.d(2125400454));
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        typeface = Constants.getTypeface(context);

        sharedPreferences = getSharedPreferences("Mypref", Context.MODE_PRIVATE);

        getWindow().setNavigationBarColor(getResources().getColor(NPFog.d(2124810986)));
        getWindow().setStatusBarColor(getResources().getColor(NPFog.d(2124810986)));
        iconListCustoms = new ArrayList<>();
        drawableArrayList = new ArrayList<>();

        mainLay = findViewById(NPFog.d(2125072439));
        chotaMainLay = findViewById(NPFog.d(2125072659));
        recyclerViewRecommends = findViewById(NPFog.d(2125073174));
        other_icon_pack = findViewById(NPFog.d(2125073331));

        recommendedText = findViewById(NPFog.d(2125072982));
        recommendedText.setVisibility(View.GONE);
        // The starting intent must carry compareString, launchname and packagename; getExtras
        // returns null when it has no extras at all.
        Bundle extras = getIntent().getExtras();
        componentInfoString = extras.getString("compareString");
        launchStr = extras.getString("launchname");
        packagenamestr = extras.getString("packagename");

        Log.e("Compname",componentInfoString);
        drawableArrayList = new ArrayList<>();
        final ArrayList<String> supportedPackages = new ArrayList<>();
        // ADW theme packs come first, then ARC ones, which sets the order of both the grid entries
        // and the pack rows.
        supportedPackages.addAll(getInstalledIconPacks("org.adw.launcher.THEMES"));
        // A pack that declares both actions is listed once.
        for (String pack : getInstalledIconPacks("com.arc.launcher.themes")) {
            if (!supportedPackages.contains(pack)) {
                supportedPackages.add(pack);
            }
        }

        recommendedText.setTypeface(typeface);
        other_icon_pack.setTypeface(typeface);
        Drawable defaultDrawable = null;
        // The launch activity's icon is tried first and the whole app's icon second; if both fail,
        // null is still added, so grid slot 0 then shows an empty image.
        try {
            defaultDrawable = getPackageManager().getActivityIcon(new ComponentName(packagenamestr, launchStr));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (defaultDrawable == null) {
            try {
                defaultDrawable = getPackageManager().getApplicationIcon(packagenamestr);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }



        drawableArrayList.add(defaultDrawable);


        PackageManager manager = this.getPackageManager();

        // Stays null when the package is not installed, which the next block turns into drawable
        // id 0.
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = manager.getApplicationInfo(packagenamestr, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // drawableId here is the app's own icon resource, or 0 when the lookup failed, so entry 0
        // is always there. It is paired with the app's own package name.
        try {
            int drawableId = applicationInfo != null ? applicationInfo.icon : 0;
            IconListCustom iconListCustom = new IconListCustom();
            iconListCustom.setComponentInfo(componentInfoString);
            iconListCustom.setPackageName(packagenamestr);
            iconListCustom.setDrawableId(drawableId);
            iconListCustoms.add(iconListCustom);
        } catch (Exception e) {

        }


        // Each pack's icon and id are looked up after clearing MyIconManager's icon-pack state. A
        // pack with no drawable is skipped for both lists at once, keeping them aligned: with
        // packs A, B, C where B has none, both lists become [own, A, C], so tapping slot 2 saves
        // C.
        for (int i = 0; i < supportedPackages.size(); i++) {
            MyIconManager.clearIconPackStuff();
            Drawable drawable = MyIconManager.getDrawableIconForPackage2(this,
                    supportedPackages.get(i),
                    packagenamestr, launchStr, null);
            int drawableId = MyIconManager.getDrawableId(this,
                    supportedPackages.get(i),
                    packagenamestr, launchStr, null);

            if (drawable != null) {
                drawableArrayList.add(drawable);

                // Pack entries use a component string rebuilt from package and launch activity,
                // while entry 0 keeps the compareString extra; this also overwrites the static
                // field.
                componentInfoString = "ComponentInfo{" + packagenamestr+"/" +launchStr  + "}";
                IconListCustom iconListCustom = new IconListCustom();
                iconListCustom.setComponentInfo(componentInfoString);
                iconListCustom.setPackageName(supportedPackages.get(i));
                iconListCustom.setDrawableId(drawableId);

                iconListCustoms.add(iconListCustom);

            }

        }

        // Entry 0 is always added above, so the heading is always made visible here.
        if (drawableArrayList.size() > 0) {
            recommendedText.setVisibility(View.VISIBLE);
        }
        final QuickSettingsAdapter quickSettingsAdapter = new QuickSettingsAdapter(EditIconActivity.this, drawableArrayList);
        recyclerViewRecommends.setLayoutManager(new GridLayoutManager(EditIconActivity.this, 4));
        recyclerViewRecommends.setAdapter(quickSettingsAdapter);


        // One tappable row per pack, in supportedPackages order, appended to chotaMainLay.
        for (int i = 0; i < supportedPackages.size(); i++) {
            // The listener captures finalI and pack because the loop variable itself keeps
            // changing.
            final int finalI = i;
            final String pack = supportedPackages.get(i);
            LinearLayout linearLayout = new LinearLayout(EditIconActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            ImageView imageView = new ImageView(EditIconActivity.this);

            // Icon side is 13% of screen width with 3% margins: on a 1080 px wide screen, 140 px
            // with 32 px margins after integer division.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(screenWidth * 13 / 100, screenWidth * 13 / 100);
            layoutParams1.setMargins(screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100);
            imageView.setLayoutParams(layoutParams1);


            final TextView nameText = new TextView(EditIconActivity.this);

            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params3.setMargins(screenWidth * 5 / 100, 0, 0, 0);
            nameText.setLayoutParams(params3);
            nameText.setTextColor(Color.parseColor("#fbfbfb"));
            nameText.setTypeface(typeface);

            // Pack names are compared without case to the "Default_APP" marker; that branch uses
            // fixed resource ids for the icon and label.
            if (pack.equalsIgnoreCase("Default_APP")) {

                imageView.setImageResource(2131165476);
                nameText.setText(2131820582);


            } else {


                Drawable drawable = null;
                try {
                    drawable = getPackageManager().getApplicationIcon(pack);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                imageView.setImageDrawable(drawable);

                PackageManager packageManager = getApplicationContext().getPackageManager();
                final String title;
                try {
                    title = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(pack, PackageManager.GET_META_DATA));
                    nameText.setText(title);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


            }

            // Runs for every row after the branch above: the icon is set again, to null when the
            // name is not an installed package, and the label is replaced only when the lookup
            // succeeds.
            Drawable drawable = null;
            try {
                drawable = getPackageManager().getApplicationIcon(pack);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            imageView.setImageDrawable(drawable);

            PackageManager packageManager = getApplicationContext().getPackageManager();
            final String title;
            try {
                title = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(pack, PackageManager.GET_META_DATA));
                nameText.setText(title);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            linearLayout.addView(imageView);
            linearLayout.addView(nameText);
            chotaMainLay.addView(linearLayout);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Opens ShowAllIcons with the pack's package name in the "pack" extra.
                    Intent i = new Intent(EditIconActivity.this, ShowAllIcons.class);
                    i.putExtra("pack", supportedPackages.get(finalI));
                    startActivity(i);

                }
            });
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inner, non-static adapter, so it reads the activity's screenWidth, clickable and
     * iconListCustoms; a grid position indexes both its drawable list and iconListCustoms.
     */
    public class QuickSettingsAdapter extends RecyclerView.Adapter<QuickSettingsAdapter.MyViewHolder> {
        private Context context;
        private ArrayList<Drawable> drawableArrayList;

        public QuickSettingsAdapter(Context context, ArrayList<Drawable> drawableArrayList) {
            this.context = context;
            this.drawableArrayList = drawableArrayList;
        }

        @Override
        public int getItemCount() {
            return drawableArrayList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull QuickSettingsAdapter.MyViewHolder holder, final int position) {

            holder.imageView.setImageDrawable(drawableArrayList.get(position));
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     // Without a purchase only the upgrade dialog appears, and only if the
                     // activity is not already finishing.
                     if (!Constants.isItemPurchased(EditIconActivity.this)) {
                        if (!isFinishing())
                            Constants.showPrimeDialog(EditIconActivity.this);
                     }else {
                        if (clickable) {
                            clickable = false;
                            // MyIconManager is reloaded with the icon pack currently set in
                            // Constants before the custom list is changed.
                            MyIconManager.clearIconPackStuff();
                            MyIconManager.load(EditIconActivity.this,
                                    Constants.getIconPackStr(context));
                            ArrayList<String> customIcons = Constants.getCustomList(EditIconActivity.this);
                            ArrayHelper arrayHelper = new ArrayHelper(EditIconActivity.this);
                            String packName = iconListCustoms.get(position).getPackageName();
                            String componentInfo = iconListCustoms.get(position).getComponentInfo();
                            int drawableId = iconListCustoms.get(position).getDrawableId();

                            // Drops every saved entry whose text contains this component string;
                            // i-- re-checks the element that shifted into the removed slot. With
                            // [X, Y, X2] where X and X2 match: X goes, i returns to 0 for Y, which
                            // stays, then X2 at index 1 goes.
                            for (int i = 0; i < customIcons.size(); i++) {

                                if (customIcons.get(i).contains(componentInfo)) {
                                    customIcons.remove(i);
                                    i--;
                                }
                            }

                            // The pruned list is stored first, then the new entry is added as
                            // component, pack and id joined by "//", e.g.
                            // "ComponentInfo{p/a}//q//7" for pack q and id 7.
                            arrayHelper.saveArray(Constants.CUSTOM_ICONS_LIST, customIcons);


                            Constants.addToCustomList(componentInfo + "//" + packName + "//" + drawableId, EditIconActivity.this);
                            // Home icons and the all-apps list are asked to reload, then this
                            // screen closes and MainActivity is started.
                            MyBroadcast.loadHomeIcon(context);
                            MyBroadcast.reloadAllApps(context);
                            finish();
                            startActivity(new Intent(context, MainActivity.class));
                        }
                    }
                }
            });

        }

        @Override
        public QuickSettingsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(NPFog.d(2125400455), parent, false);
            return new QuickSettingsAdapter.MyViewHolder(itemView);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public ImageView imageView;
            public RelativeLayout singleList;

            public MyViewHolder(View view) {
                super(view);
                nameText = view.findViewById(NPFog.d(2125072977));
                imageView = view.findViewById(NPFog.d(2125072398));
                singleList = view.findViewById(NPFog.d(2125073026));


                // The icon is an 18% square centred in its cell; on a 1080 px screen, 194 px with
                // a 10 px top and 21 px bottom margin.
                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(screenWidth * 18 / 100, screenWidth * 18 / 100);
                params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params3.setMargins(0, screenWidth * 1 / 100, 0, screenWidth * 2 / 100);
                imageView.setLayoutParams(params3);

                singleList.setPadding(screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100);
                nameText.setPadding(0, 0, 0, 0);

                // The name text is laid out 28% wide, up to two lines, below the icon, but then
                // hidden, so each cell shows only the icon.
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(screenWidth * 28 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params2.addRule(RelativeLayout.BELOW, imageView.getId());
                nameText.setGravity(Gravity.CENTER);
                nameText.setLayoutParams(params2);
                nameText.setMaxLines(2);
                nameText.setSingleLine(false);
                nameText.setVisibility(View.GONE);
            }
        }
    }

}
