/*
 * Shows a grid of live wallpapers fetched from the server and lets the user filter it with
 * category chips. A tap on an unlocked item downloads its video into the cache, then asks the
 * system to make the app's live wallpaper service the current one. onCreate builds the views and,
 * when online, calls vollyGetWallpapers, which fills wallListSingles, the grid adapter and the
 * chip row. A tap sets VIDEO_SIZE from the item's size and starts DownloadGif. Its onPostExecute
 * calls applyTheme, which saves the cache path in preferences, broadcasts a refresh and opens the
 * system live wallpaper picker. onResume then closes the activity once the user comes back from
 * that picker.
 */
package zennotec.launcher.jarvis.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.MainActivity;
import zennotec.launcher.jarvis.NewBillingPage;
import zennotec.launcher.jarvis.R;
import zennotec.launcher.jarvis.diyfragments.LiveWallService;
import zennotec.launcher.jarvis.diyfragments.WallListSingle;
import zennotec.launcher.jarvis.utils.ArrayHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveWallpaperActivity extends AppCompatActivity {

    /**
     * Endpoint for the single POST sent by vollyGetWallpapers.
     */
    private String LIVE_WALL_URL = Constants.BASE_URL + "api/get/livewall";


    RecyclerView recyler_view;
    WallpaperAdapter wallpaperAdapter;

    String CLICKED_WALL_PATH = "";

    TextView unableToGetWallpaper;
    ProgressBar circleProgressBar;

    /**
     * Full list from the server, reversed to newest first after parsing. The category chips build
     * new lists from it and never change it; only vollyGetWallpapers clears and refills it.
     */
    ArrayList<WallListSingle> wallListSingles = new ArrayList<>();

    /**
     * Pixel sizes that the chip row works in as percentages. For example, a width of 1080 gives 32
     * px margins and padding (3%) and a 54 px corner radius (5%).
     */
    int screenWidth, screenHeight;

    /**
     * The chip last tapped. "#all" and "#shuffle all" are handled specially; any other value is
     * matched against item categories ignoring case.
     */
    String CURRENT_CAT = "";

    Context context;
    LinearLayout cat_lin;
    SharedPreferences sharedPreferences;
    Typeface typeface;
    RelativeLayout prLay;
    TextView textView12;
    SeekBar seekBar;
    DownloadGif downloadGif;
    /**
     * Expected size in bytes of the file being downloaded, used as the 100% mark for progress. It
     * is set before each download from the item's wall_size in MB times 1,000,000, and is never
     * below 1 before that multiplication.
     */
    private int VIDEO_SIZE = 1;

    /**
     * Streams the URL given to the constructor into the cache file and reports progress as a
     * percentage of VIDEO_SIZE. The varargs passed to execute() are not read. Returns the file's
     * path, or null when the download failed.
     */
    private class DownloadGif extends AsyncTask<String, Integer, String> {
        /**
         * Full download URL, made by the caller as BASE_URL plus the item's wall path.
         */
        String wallUrl;

        public DownloadGif(String wallUrl) {
            this.wallUrl = wallUrl;
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                URL url = new URL(wallUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                connection.getContentLength();

                // download the file; both streams are closed however the copy ends
                // Every download writes the same file, so each one overwrites the last. applyTheme
                // stores this exact path under "live_path", so the two strings must change
                // together.
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(LiveWallpaperActivity.this.context.getCacheDir() + "/jarvis_live.mp4")) {

                    // The stream is copied in 1 KB chunks, and progress is published after each
                    // chunk.
                    byte data[] = new byte[1024];
                    // total is a long, so total * 100 is computed in long arithmetic. In int,
                    // 30,000,000 bytes times 100 would already pass the int limit.
                    long total = 0;
                    int count;
                    int VIDEO_SIZE_BYTE  = VIDEO_SIZE;
                    Log.e("sizeLive",VIDEO_SIZE+"");
                    // VIDEO_SIZE goes negative when the MB-to-byte multiplication overflows int,
                    // which happens for sizes of 2148 MB and up. A fixed 5,000,000 is used then.
                    if(VIDEO_SIZE_BYTE<0) {
                        VIDEO_SIZE_BYTE=5000000;
                    }
                    // The loop runs until read returns -1 at end of stream. The published
                    // percentage is total * 100 / VIDEO_SIZE_BYTE: with 12,000,000 expected and
                    // 6,000,000 read, it is 50. It goes above 100 when the file is larger than its
                    // stated size.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        Log.e("totalLenght", total + "");
                        // publishing the progress....
                        publishProgress((int) (total * 100 / VIDEO_SIZE_BYTE));

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();
                }
                // onPostExecute only checks this value for null; applyTheme builds the same path
                // again on its own.
                return LiveWallpaperActivity.this.context.getCacheDir() + "/jarvis_live.mp4";
            } catch (Exception e) {
                // A failure is logged and null returned, so onPostExecute applies nothing.
                Log.e("Error: ", e.getMessage());
            }

            // Reached only after an exception has been caught and logged.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // progress[0] is the percentage computed in doInBackground; this runs on the main
            // thread.
            seekBar.setProgress(progress[0]);
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Runs on the main thread after the download ends, whether it succeeded or failed. It puts
         * the grid back and applies the file, or says that the download failed.
         */
        @Override
        protected void onPostExecute(String file_url) {
            // Resetting to 0 before hiding the bar means the next download starts from an empty
            // bar.
            seekBar.setProgress(0);
            seekBar.setVisibility(View.GONE);
            recyler_view.setVisibility(View.VISIBLE);
            if (file_url != null) {
                applyTheme();
            } else {
                Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            seekBar.setVisibility(View.VISIBLE);

            recyler_view.setVisibility(View.GONE);
        }
    }

    /**
     * Starts true and becomes false when the first tap starts a download. This class never sets it
     * back to true, so later taps only show the download_started toast.
     */
    boolean singleTap = true;


    public static boolean showLiveWallAd;
    private String INTERESTIAL_AD = "ca-app-pub-0000000000000000/0000000000";

    private void loadAd(Activity activity) {
    }

    FirebaseAnalytics firebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width and height in pixels are read first, because vollyGetWallpapers sizes the chips
        // from screenWidth.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The adapter, DownloadGif and the Volley callbacks all read this field, so it must be set
        // before any of them runs.
        this.context = this;

        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        getWindow().setStatusBarColor(getColor(R.color.black));
        getWindow().setNavigationBarColor(getColor(R.color.black));

        setContentView(R.layout.activity_live_wallpaper);
        // applyTheme writes the "live_path" key into these preferences.
        sharedPreferences = MainActivity.getSharedPreferences(context);
        typeface = Constants.getTypeface(context);

        prLay = findViewById(R.id.prLay);

        arrayHelper = new ArrayHelper(context);

        recyler_view = findViewById(R.id.recyler_view);

        textView12 = findViewById(R.id.textView12);
        textView12.setTypeface(typeface);
        unableToGetWallpaper = findViewById(R.id.unableToGetWallpaper);
        unableToGetWallpaper.setTypeface(typeface);
        circleProgressBar = findViewById(R.id.circleProgressBar);

        seekBar = findViewById(R.id.seekbar);

        cat_lin = findViewById(R.id.cat_lin);

        // With no network the request is never sent: the spinner is replaced at once by the error
        // text, and the grid and chip row stay empty.
        if (Constants.haveNetworkConnection(context)) {
            vollyGetWallpapers();
        } else {
            circleProgressBar.setVisibility(View.GONE);
            unableToGetWallpaper.setVisibility(View.VISIBLE);
        }

        loadAd(this);


    }


    /**
     * Set to null when a rewarded ad fails to load here, and by RewardContentCallback when the ad
     * closes or fails to show.
     */
    RewardedAd mRewardedAd;

    /**
     * Log tag shared with RewardContentCallback and RewardEarnedListener through the activity.
     */
    String TAG = "AD_LOAD_LIVE";

    /**
     * Builds a dialog with two choices: buy, which closes the dialog and opens NewBillingPage, or
     * watch a rewarded ad. Choosing to watch hides every choice, shows a spinner in their place
     * and starts the rewarded ad load.
     */
    private void watchAdToUnLock(Context context, WallListSingle singleWall) {

        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_watch_live);
        ImageView lockImage  = dialog.findViewById(R.id.imageView6);
        Button watch_button  = dialog.findViewById(R.id.watch_button);
        TextView prime_content = dialog.findViewById(R.id.prime_content);
        TextView or_text = dialog.findViewById(R.id.or_text);
        TextView removeAd = dialog.findViewById(R.id.removeAd);

        Button get_prime = dialog.findViewById(R.id.get_prime);
        ProgressBar startLoading = dialog.findViewById(R.id.startLoading);
        get_prime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the watch button has hidden this button, taps on it are ignored.
                if(get_prime.getVisibility()==View.INVISIBLE) return;
                dialog.dismiss();
                startActivity(new Intent(LiveWallpaperActivity.this, NewBillingPage.class));
            }
        });
        watch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a second tap, so only one load starts per dialog.
                if(watch_button.getVisibility()==View.INVISIBLE) return;
                lockImage.setVisibility(View.INVISIBLE);
                startLoading.setVisibility(View.VISIBLE);
                watch_button.setVisibility(View.INVISIBLE);
                prime_content.setVisibility(View.INVISIBLE);
                or_text.setVisibility(View.INVISIBLE);
                removeAd.setVisibility(View.INVISIBLE);
                get_prime.setVisibility(View.INVISIBLE);

                AdRequest adRequest = new AdRequest.Builder().build();

                RewardedAd.load(
                        LiveWallpaperActivity.this,
                        "",
                        adRequest,
                        new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                Log.d(TAG, loadAdError.toString());
                                mRewardedAd = null;
                            }
                        });
            }
        });

        dialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // wentToLive is set by applyTheme after it opens the system picker. On return the flag is
        // cleared first, the wallpaper is recorded as showing, MyBroadcast.mainActivityChanges is
        // called and this screen closes.
        if (wentToLive) {
            wentToLive = false;
            Constants.setWallpaperShowing(context, true);
            MyBroadcast.mainActivityChanges(context);
            finish();
        }
    }


    ArrayHelper arrayHelper;


    /**
     * Set to true by RewardContentCallback when the rewarded ad appears on screen.
     */
    static public boolean VIDEO_AD_SHOWN = false;
    boolean wentToLive = false;



    /**
     * Sends the "wallpaper_refresh" broadcast to whatever receivers listen for it. applyTheme
     * calls it right after saving a new live_path.
     */
    public static void reloadWallService(Context context) {
        Intent localIntent = new Intent("wallpaper_refresh");
        context.sendBroadcast(localIntent);
    }

    /**
     * POSTs a JSON body and expects "success" as a boolean and "msg" as an array of objects with
     * wall_path, wall_category, wall_thum, wall_size and wall_price. The list is cleared first, so
     * a repeat call does not duplicate items. When success is false, nothing in the UI changes.
     */
    void vollyGetWallpapers() {
        wallListSingles.clear();
        HashMap<String, String> map = new HashMap<>();
        map.put("myval", "YOUR_API_VALUE");
        JSONObject json = new JSONObject(map);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, LIVE_WALL_URL, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    boolean success = response.getBoolean("success");
                    if (success) {
                        Log.e("server_res", response.toString());
                        JSONArray jsonArray = response.getJSONArray("msg");

                        // The adapter and layout manager are rebuilt for each item. The adapter
                        // holds wallListSingles itself, not a copy, so the reverse below also
                        // reorders its items. If the array is empty, no adapter is set and the
                        // spinner is not hidden.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = (JSONObject) jsonArray.get(i);
                            // getString throws JSONException when a key is missing. That ends
                            // parsing at that item, and items added before it stay in the list.
                            String wall_path = jo.getString("wall_path");
                            String wall_category = jo.getString("wall_category");
                            String wall_thum = jo.getString("wall_thum");

                            String wall_size = jo.getString("wall_size");
                            String wall_price = jo.getString("wall_price");
                            WallListSingle wallListSingle = new WallListSingle(wall_path, wall_category, wall_thum, wall_price, wall_size);
                            wallListSingles.add(wallListSingle);
                            wallpaperAdapter = new WallpaperAdapter(wallListSingles);
                            recyler_view.setAdapter(wallpaperAdapter);
                            GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
                            recyler_view.setLayoutManager(mLayoutManager);
                            circleProgressBar.setVisibility(View.GONE);

                        }
                        // Newest first: the server lists the oldest first.
                        Collections.reverse(wallListSingles);

                        ArrayList<String> categories = new ArrayList<>();
                        for (int i = 0; i < wallListSingles.size(); i++) {
                            String wall_category = wallListSingles.get(i).getWall_category();
                            categories.add(wall_category);
                        }
                        // Removes duplicates while keeping first-seen order. The match is
                        // case-sensitive, so "Cars" and "cars" become two chips, and because the
                        // filter ignores case, each of them shows both sets.
                        Set<String> uniqueElements = new LinkedHashSet<>(categories);
                        categories.clear();
                        categories.add("#all");
                        categories.add("#shuffle all");
                        categories.addAll(uniqueElements);
                        // The sort uses String order, and '#' comes before letters and digits. For
                        // example, [Nature, Cars] becomes [#all, #shuffle all, Cars, Nature].
                        Collections.sort(categories);

                        for (int i = 0; i < categories.size(); i++) {
                            String wall_category = categories.get(i);

                            TextView textView = new TextView(LiveWallpaperActivity.this.context);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Margins are 3% of the screen width on every side, which is 32 px at
                            // a width of 1080.
                            params.setMargins(screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100);
                            textView.setLayoutParams(params);

                            textView.setText(wall_category);

                            textView.setPadding(screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100);
                            textView.setTextColor(Color.WHITE);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                            // Sets the initial selection to "#all", matching the full grid that is
                            // already shown.
                            LiveWallpaperActivity.this.CURRENT_CAT = "#all";

                            LiveWallpaperActivity.this.cat_lin.addView(textView);

                            textView.setTypeface(typeface);

                            GradientDrawable gradientDrawable = new GradientDrawable();
                            // A rounded dark pill, with a corner radius of 5% of the screen width.
                            gradientDrawable.setCornerRadius(LiveWallpaperActivity.this.screenWidth * 5 / 100);
                            gradientDrawable.setColor(Color.parseColor("#333333"));
                            textView.setBackground(gradientDrawable);
                            textView.setTextColor(Color.parseColor("#fbfbfb"));
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Press feedback: the chip shrinks to 90% over 200 ms, then
                                    // the end action scales it back to full size.
                                    view.animate().scaleX(0.9f).setDuration(200);
                                    view.animate().scaleY(0.9f).withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.animate().scaleX(1f).setDuration(200);
                                            view.animate().scaleY(1f).setDuration(200);
                                        }
                                    }).setDuration(200);

                                    // wall_category is this chip's label, captured when the chip
                                    // was created.
                                    CURRENT_CAT = wall_category;

                                    // Clears the grid before one of the branches below sets a new
                                    // adapter.
                                    recyler_view.setAdapter(null);

                                    ArrayList<WallListSingle> wallListSingleSet = new ArrayList<>();
                                    wallListSingleSet.clear();
                                    // The filtered list is built for every chip; the two special
                                    // chips use other lists below.
                                    for (int j = 0; j < wallListSingles.size(); j++) {

                                        WallListSingle wallListSingle = wallListSingles.get(j);
                                        String wall_category = wallListSingle.getWall_category();

                                        if (CURRENT_CAT.equalsIgnoreCase(wall_category)) {
                                            wallListSingleSet.add(wallListSingle);
                                        }

                                    }

                                    // "#all" shows the full list. "#shuffle all" shuffles a copy,
                                    // so wallListSingles keeps its order. Any other chip shows the
                                    // filtered subset.
                                    if (CURRENT_CAT.equalsIgnoreCase("#all")) {
                                        wallpaperAdapter = new WallpaperAdapter(wallListSingles);
                                        recyler_view.setAdapter(wallpaperAdapter);
                                    } else if (CURRENT_CAT.equalsIgnoreCase("#shuffle all")) {

                                        ArrayList<WallListSingle> newList = new ArrayList<>();
                                        newList.addAll(wallListSingles);
                                        Collections.shuffle(newList);
                                        wallpaperAdapter = new WallpaperAdapter(newList);
                                        recyler_view.setAdapter(wallpaperAdapter);
                                    } else {

                                        wallpaperAdapter = new WallpaperAdapter(wallListSingleSet);
                                        recyler_view.setAdapter(wallpaperAdapter);
                                    }

                                }
                            });

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error, with or without a network response, hides the spinner and shows
                // the error text.
                unableToGetWallpaper.setVisibility(View.VISIBLE);
                circleProgressBar.setVisibility(View.GONE);
                if (error != null) {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e("server_res", networkResponse.toString());

                        // For a ServerError the body is decoded for the log, with the charset from
                        // the response headers, defaulting to UTF-8.
                        if (error instanceof ServerError && networkResponse != null) {
                            try {
                                String res = new String(networkResponse.data,
                                        HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                                Log.e("server_error", res);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends Content-Type application/json as an explicit header on the POST.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Uses a 3,000 ms first timeout with Volley's default retry count and backoff multiplier.
        // With those defaults, one retry follows with its timeout grown to 6,000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);

    }


    /**
     * Binds each WallListSingle to a tile showing a thumbnail and a lock icon. A tap on a tile
     * decides between the prime dialog and a download.
     */
    public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.MyViewHolder> {
        private List<WallListSingle> wallpaperLists;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public RoundedImageView wallImg;
            public ImageView lockImage;

            public MyViewHolder(View view) {
                super(view);
                wallImg = view.findViewById(R.id.wallImg);
                lockImage = view.findViewById(R.id.lockImage);
            }
        }


        /**
         * Keeps the list it is given, not a copy, so later changes to that list show up here.
         */
        public WallpaperAdapter(List<WallListSingle> wallAppList) {
            this.wallpaperLists = wallAppList;
        }

        @Override
        public WallpaperAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_wall, parent, false);

            return new WallpaperAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(WallpaperAdapter.MyViewHolder holder, int position) {

            WallListSingle wallListSingle = wallpaperLists.get(position);

            // The thumbnail URL is BASE_URL plus wall_thum, with a placeholder shown until the
            // image loads.
            Glide.with(context)
                    .load(Constants.BASE_URL + wallListSingle.getWall_thum())
                    .placeholder(R.drawable.place_holder)
                    .into(holder.wallImg);

            holder.wallImg.setCornerRadius(20);

            // The lock is hidden first and then decided: it shows only when nothing is purchased
            // and the price is not "free", ignoring case.
            holder.lockImage.setVisibility(View.GONE);

            if (Constants.isItemPurchased(context)) {
                holder.lockImage.setVisibility(View.GONE);
                holder.wallImg.setBackgroundColor(Color.TRANSPARENT);
            } else {

                if (wallListSingle.getWall_price().equalsIgnoreCase("free")) {
                    holder.lockImage.setVisibility(View.GONE);
                } else {
                    holder.lockImage.setVisibility(View.VISIBLE);
                }
            }

            holder.wallImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Applies the same rule at tap time: a locked item opens the prime dialog and
                    // stops there.
                    if (Constants.isItemPurchased(context)) {

                    } else {
                        if (wallListSingle.getWall_price().equalsIgnoreCase("free")) {

                        } else {
                            Constants.showPrimeDialog(LiveWallpaperActivity.this);
                            return;
                        }
                    }

                    Log.d("wall_path_live_ace", "" + wallListSingle.getWall_path());

                    CLICKED_WALL_PATH = wallListSingle.getWall_path();
                    if (singleTap) {
                        singleTap = false;
                        // wall_size must parse as a number. Values are truncated, and anything
                        // below 1 becomes 1: "0.6" gives 1,000,000, "12.7" gives 12,000,000 and
                        // "-3" gives 1,000,000.
                        double sizeMp = Double.parseDouble(wallListSingle.getWall_size());
                        VIDEO_SIZE = (int) sizeMp;
                        if (VIDEO_SIZE == 0) VIDEO_SIZE = 1;
                        if (VIDEO_SIZE < 1) VIDEO_SIZE = 1;
                        VIDEO_SIZE = VIDEO_SIZE * 1000000;
                        Log.e("download_url", Constants.BASE_URL + wallListSingle.getWall_path() + "");

                        // execute passes no arguments, because the URL goes to the constructor.
                        downloadGif = new DownloadGif(Constants.BASE_URL + wallListSingle.getWall_path());
                        downloadGif.execute();
                    } else {
                        if (context != null)
                            Toast.makeText(context, getString(R.string.download_started), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            return wallpaperLists.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position counts as its own view type, so a holder is only reused for the same
            // position.
            return position;
        }
    }


    /**
     * Saves the cache path as live_path, broadcasts a refresh and clears the current wallpaper.
     * After 1,000 ms it opens the system live wallpaper picker preset to LiveWallService.
     */
    void applyTheme() {
        // Logs the previous path before it is overwritten.
        Log.e("live_path", sharedPreferences.getString("live_path", ""));
        sharedPreferences.edit().putString("live_path", getCacheDir() + "/jarvis_live.mp4").apply();
        reloadWallService(context);
        WallpaperManager wallManager;
        wallManager = WallpaperManager.getInstance(context);

        try {
            // An IOException from clear is only printed; the picker still opens.
            wallManager.clear();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // A no-argument Handler posts to this thread's looper, which here is the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, LiveWallService.class));
                    startActivityForResult(intent, 420);
                    // Set only after the picker has started. If starting it throws, the error is
                    // ignored and onResume will not close the activity.
                    wentToLive = true;

                } catch (Exception ignored) {
                }
            }
        }, 1000);
    }


    /**
     * Same download path as a tile tap, but without the lock and singleTap checks.
     * RewardContentCallback calls it after the rewarded ad is dismissed.
     */
    void downloadGifExternal(WallListSingle clickedWallInstance) {

        singleTap = false;
        double sizeMP = Double.parseDouble(clickedWallInstance.getWall_size());
        VIDEO_SIZE = (int) sizeMP;
        if (VIDEO_SIZE == 0) VIDEO_SIZE = 1;
        if (VIDEO_SIZE < 1) VIDEO_SIZE = 1;
        VIDEO_SIZE = VIDEO_SIZE * 1000000;


        Log.e("download_url", Constants.BASE_URL + clickedWallInstance.getWall_path() + "");
        downloadGif = new DownloadGif(Constants.BASE_URL + clickedWallInstance.getWall_path());
        downloadGif.execute();

    }
}
