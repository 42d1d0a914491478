/*
 * Builds the launcher's global search panel, where typing filters the installed apps and, when
 * enabled and permitted, the device contacts into two horizontal result rows, and three buttons
 * pass the query to a map, store or web search. Each edit cancels the last 150 ms timer and starts
 * a new one; when it fires, showResult runs on the UI thread, clears both result lists and has
 * searchitem refill them in place, so the adapters that hold those lists only need notifying. The
 * app source list is copied from AllAppsFragment.allAppsList minus hidden packages, and contacts
 * are read by an AsyncTask into the static allContactList. Three local broadcasts, registered in
 * onCreate and removed in onDestroy, reload contacts, rebuild the app list and reapply the theme.
 * Holding an app result for 500 ms shows a popup through static handler, runnable and touch fields
 * that the row's touch listener fills in.
 */
package zennotec.launcher.jarvis;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.jarvis.dialer.ContactsSingle;
import zennotec.launcher.jarvis.utils.CustomEditText;
import zennotec.launcher.jarvis.utils.LaunchApp;
import zennotec.launcher.jarvis.utils.PInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also registers as a drag listener, but onDrag declines every event.
 */
public class GlobalSearchFrag extends Fragment implements View.OnDragListener {
    /**
     * Static and replaced each time the view is created; the buttons, showResult and the watcher
     * all read the query from it.
     */
    public static CustomEditText search_edit;
    /**
     * Raw screen coordinates of the last ACTION_DOWN on an app result; moves are measured against
     * them and the popup is placed from them.
     */
    static public float initialX, initialY;
    /**
     * Row view and adapter position of the last touched app result, passed to the popup.
     */
    public static View viewGlobal;
    public static int locationGLobal;

    /**
     * Both are created in onCreateView; a newer view's instances replace them because they are
     * static.
     */
    public static Handler longPressHandler;
    public static Runnable longPressRunnable;
    /**
     * Package and launch name of the last touched app, empty until the first touch; used by the
     * popup and by the tap launch.
     */
    public static String pNameGlobal = "";
    public static String lNameGlobal = "";
    /**
     * Millisecond timestamps of the last down and up; their difference decides tap versus hold.
     */
    public static long startTime;
    public static long endtime;
    public static boolean touchedNow = false;
    /**
     * Screen width and height in pixels; almost every size below is a percentage of them, e.g. w =
     * 1080 gives 33% buttons of 356 px.
     */
    int w, h;
    /**
     * Every loaded contact. It is replaced only on the main thread by the block Contactlist posts,
     * cleared when contact search is off, and filtered by searchitem.
     */
    public static ArrayList<ContactsSingle> allContactList = new ArrayList<>();
    Context context;
    LinearLayout button_1, button_2, button_3;
    /**
     * Searchable apps: a copy of AllAppsFragment.allAppsList with hidden packages removed.
     */
    ArrayList<PInfo> allAppsList;
    /**
     * Current app matches; this same instance is given to HomeSearchAdapter, so it is cleared and
     * refilled in place.
     */
    ArrayList<PInfo> applistitem;
    LinearLayout search_container;
    HomeSearchAdapter homeSearchAdapter;
    RecyclerView apps_search_recylerview;
    /**
     * Read from the app-search preference once per view creation.
     */
    boolean isAppSearchEnabled = true;
    TextView apps_text, contacts_text, search_string_text;
    /**
     * Set true only when the contact-search preference is on and READ_CONTACTS is granted.
     */
    public boolean isContactSearchEnabled = false;
    LinearLayout apps_search_container;
    LinearLayout contacts_search_container;
    LinearLayout mainlay;
    RecyclerView contacts_search_recylerview;
    RelativeLayout search_lay;
    RelativeLayout recent_search_container;
    LinearLayout search_string_container;
    LinearLayout search_buttons_lay;
    FragmentTransaction fragmentTransactionSearch;

    Typeface typeface;
    ImageView search_icon, button_1_img, button_2_img, button_3_img;
    TextView button_1_txt, button_2_txt, button_3_txt;
    /**
     * Icon size as a percentage of screen width; the default 14 is replaced by
     * Constants.getHomeAppSize in onCreateView.
     */
    int appIconSize = 14;
    /**
     * Debounce timer for the latest edit; cancelled by the next edit and in onDestroy.
     */
    private Timer timer;

    private static final int READ_CONTACTS = 112;

    /**
     * On "global_search_apply_theme", reapplies colours, shape and typeface to the search bar.
     */
    private BroadcastReceiver themeApply = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changeTheme();
        }
    };

    /**
     * On "contacts_broadcast", re-evaluates contact search: preference on but permission missing
     * turns both contact preferences off; preference on and granted starts a background reload;
     * preference off empties both contact lists and writes the preferences off.
     */
    private BroadcastReceiver updateUiBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.isContactSearchEnabled(context)) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    Constants.setContactSearchEnabled(context, false);
                    Constants.setContactRecentSearchEnabled(context, false);
                } else if (Constants.isContactSearchEnabled(context)) {
                    isContactSearchEnabled = true;
                    new GetAllContactsSync().execute();
                }
            } else {
                allContactListForRecyler.clear();
                allContactList.clear();
                Constants.setContactSearchEnabled(context, false);
                Constants.setContactRecentSearchEnabled(context, false);
            }

        }
    };


    /**
     * On "search_apps_update", rebuilds allAppsList from AllAppsFragment minus hidden packages and
     * installs a fresh adapter over applistitem. Since applistitem is cleared and no search is
     * run, the app row stays empty until the next edit.
     */
    private BroadcastReceiver searchUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (applistitem != null) {
                applistitem.clear();
                if (allAppsList != null) {
                    allAppsList.clear();
                    if (AllAppsFragment.allAppsList != null) {
                        allAppsList.addAll(AllAppsFragment.allAppsList);
                        ArrayList<String> hiddenAppsList = new ArrayList<>();
                        hiddenAppsList.addAll(Constants.getHiddenAppsList(context));
                        // One pass over the apps per hidden package, comparing package names
                        // ignoring case; removing through the Iterator avoids the
                        // ConcurrentModificationException a for-each removal would throw.
                        for (int j = 0; j < hiddenAppsList.size(); j++) {
                            Iterator<PInfo> i = allAppsList.iterator();
                            while (i.hasNext()) {
                                PInfo app = i.next();
                                String pname = app.getPname();
                                if (pname.equalsIgnoreCase(hiddenAppsList.get(j))) {
                                    i.remove();
                                }
                            }
                        }
                        // Detaching the old adapter first makes the RecyclerView drop views bound
                        // to it before the new one is attached.
                        apps_search_recylerview.setAdapter(null);
                        homeSearchAdapter = new HomeSearchAdapter(context, applistitem);
                        apps_search_recylerview.setAdapter(homeSearchAdapter);
                    }
                }
            }

        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, not onCreateView, so each receiver is added once per fragment
        // instance; onDestroy removes them with the same context.
        LocalBroadcastManager.getInstance(context).
                registerReceiver(updateUiBroadcast, new IntentFilter("contacts_broadcast"));

        LocalBroadcastManager.getInstance(context).
                registerReceiver(searchUpdate, new IntentFilter("search_apps_update"));

        LocalBroadcastManager.getInstance(context).
                registerReceiver(themeApply, new IntentFilter("global_search_apply_theme"));

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sizes and styles every view from screen percentages, filters the app list, starts the
        // contact load when allowed and wires up the buttons and watcher.
        View view = inflater.inflate(R.layout.fragment_global_search, container, false);
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
        appIconSize = Constants.getHomeAppSize(context);
        typeface = Constants.getTypeface(context);
        // A Handler made without a Looper binds to the current thread's, which is the main thread
        // here.
        longPressHandler = new Handler();
        // Shows the app popup after a long press on a search result
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // The activity is null once the fragment is detached, and then the popup is
                // skipped.
                if (getActivity()!=null){
                    MyPopUpWindow.showPopApp(getActivity(), viewGlobal, locationGLobal, initialX, initialY, pNameGlobal, lNameGlobal, false, false, false);
                }

            }
        };
        allAppsList = new ArrayList<>();
        applistitem = new ArrayList<>();
        if (AllAppsFragment.allAppsList != null) {
            allAppsList.clear();
            allAppsList.addAll(AllAppsFragment.allAppsList);
        }
        // Same hidden-package filter as in searchUpdate, applied to the fresh copy.
        ArrayList<String> hiddenAppsList = new ArrayList<>();
        hiddenAppsList.addAll(Constants.getHiddenAppsList(context));
        for (int j = 0; j < hiddenAppsList.size(); j++) {
            Iterator<PInfo> i = allAppsList.iterator();
            while (i.hasNext()) {
                PInfo app = i.next();
                String pname = app.getPname();
                if (pname.equalsIgnoreCase(hiddenAppsList.get(j))) {
                    i.remove();
                }
            }
        }
        if (Constants.isAppSearchEnabled(context)) {
            isAppSearchEnabled = true;
        } else {
            isAppSearchEnabled = false;
        }
        search_icon = view.findViewById(R.id.search_icon);
        mainlay = view.findViewById(R.id.mainlay);
        // Tapping the empty background hides the keyboard, then after 200 ms closes HomeFragment's
        // top panel if it exists.
        mainlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(getActivity());
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (HomeFragment.dragTopLayout != null) {
                            HomeFragment.dragTopLayout.closeTopView(true);
                        }
                    }
                }, 200);

            }
        });
        recent_search_container = view.findViewById(R.id.recent_search_container);
        search_container = view.findViewById(R.id.search_container);
        search_lay = view.findViewById(R.id.search_lay);
        search_edit = view.findViewById(R.id.search_edit);
        search_string_container = view.findViewById(R.id.search_string_container);
        search_string_text = view.findViewById(R.id.search_string_text);
        search_buttons_lay = view.findViewById(R.id.search_buttons_lay);
        search_string_container.setPadding(0, 0, 0, 0);
        // Only a top gap above the buttons, 2% of height; h = 2000 gives 40 px.
        search_buttons_lay.setPadding(0, h * 2 / 100, 0, 0);
        button_1 = view.findViewById(R.id.button_1);
        button_2 = view.findViewById(R.id.button_2);
        button_3 = view.findViewById(R.id.button_3);
        button_1_img = view.findViewById(R.id.button_1_img);
        button_2_img = view.findViewById(R.id.button_2_img);
        button_3_img = view.findViewById(R.id.button_3_img);
        button_1_txt = view.findViewById(R.id.button_1_txt);
        button_2_txt = view.findViewById(R.id.button_2_txt);
        button_3_txt = view.findViewById(R.id.button_3_txt);
        // Each shortcut takes 33% of width, so the three fill 99% of the row; their icons are 8%
        // squares, 86 px when w = 1080.
        button_1.setLayoutParams(new LinearLayout.LayoutParams(w * 33 / 100, LinearLayout.LayoutParams.WRAP_CONTENT));
        button_2.setLayoutParams(new LinearLayout.LayoutParams(w * 33 / 100, LinearLayout.LayoutParams.WRAP_CONTENT));
        button_3.setLayoutParams(new LinearLayout.LayoutParams(w * 33 / 100, LinearLayout.LayoutParams.WRAP_CONTENT));
        button_1_img.setLayoutParams(new LinearLayout.LayoutParams(w * 8 / 100, w * 8 / 100));
        button_2_img.setLayoutParams(new LinearLayout.LayoutParams(w * 8 / 100, w * 8 / 100));
        button_3_img.setLayoutParams(new LinearLayout.LayoutParams(w * 8 / 100, w * 8 / 100));
        button_1_txt.setText(R.string.map);
        button_2_txt.setText(R.string.play_store);
        button_3_txt.setText(R.string.browser);
        button_1_txt.setTypeface(typeface);
        button_2_txt.setTypeface(typeface);
        button_3_txt.setTypeface(typeface);
        contacts_search_container = view.findViewById(R.id.contacts_search_container);
        contacts_text = view.findViewById(R.id.contacts_text);
        contacts_text.setTypeface(typeface);
        contacts_search_recylerview = view.findViewById(R.id.contacts_search_recylerview);
        apps_search_container = view.findViewById(R.id.apps_search_container);
        apps_text = view.findViewById(R.id.apps_text);
        // Plain full-width params; changeTheme at the end of this method replaces them with
        // margined ones.
        LinearLayout.LayoutParams layoutparamsearchlay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        search_lay.setLayoutParams(layoutparamsearchlay);

        RelativeLayout.LayoutParams layoutparamicon = new RelativeLayout.LayoutParams(w * 6 / 100, w * 6 / 100);
        layoutparamicon.addRule(RelativeLayout.CENTER_VERTICAL);
        // changeTheme later resets this icon margin to 5% of width.
        layoutparamicon.setMargins(w * 10 / 100, 0, 0, 0);
        search_icon.setLayoutParams(layoutparamicon);
        search_edit.setHint(R.string.search_for_apps_and_contacts);
        // These grey colours are overwritten by changeTheme's light text colour before the view is
        // shown.
        search_edit.setHintTextColor(Color.parseColor("#333333"));
        search_edit.setTextColor(Color.parseColor("#333333"));
        search_edit.setTypeface(typeface);
        search_edit.setGravity(Gravity.CENTER);
        search_edit.setCursorVisible(false);
        // Grows the search bar vertically from zero to full height over 200 ms around its centre,
        // width unchanged.
        scaleAnimate(search_lay, 1.0f, 1.0f, 0f, 1.0f, 200);
        apps_search_recylerview = view.findViewById(R.id.apps_search_recylerview);
        // The adapter shows applistitem itself, so later in-place edits need only
        // notifyDataSetChanged.
        homeSearchAdapter = new HomeSearchAdapter(context, applistitem);
        apps_search_recylerview.setAdapter(homeSearchAdapter);
        LinearLayoutManager appsLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        apps_search_recylerview.setLayoutManager(appsLayoutManager);
        search_edit.addTextChangedListener(textWatcher);
        search_container.setPadding(w * 2 / 100, h / 100, w * 2 / 100, h / 100);
        apps_text.setPadding(0, w * 2 / 100, 0, w * 2 / 100);
        contacts_text.setPadding(0, w * 1 / 100, 0, w * 1 / 100);
        apps_text.setTypeface(typeface);
        // Result sections stay hidden until a search finds something.
        apps_search_container.setVisibility(View.GONE);
        contacts_search_container.setVisibility(View.GONE);
        contacts_text.setVisibility(View.GONE);

        // Same decision as updateUiBroadcast, except a missing permission also empties both
        // contact lists here.
        if (Constants.isContactSearchEnabled(context)) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                Constants.setContactSearchEnabled(context, false);
                Constants.setContactRecentSearchEnabled(context, false);
                allContactListForRecyler.clear();
                allContactList.clear();

            } else if (Constants.isContactSearchEnabled(context)) {
                isContactSearchEnabled = true;
                new GetAllContactsSync().execute();
            }
        } else {
            allContactListForRecyler.clear();
            allContactList.clear();
            Constants.setContactSearchEnabled(context, false);
            Constants.setContactRecentSearchEnabled(context, false);
        }
        // Created after GetAllContactsSync starts, but onPostExecute, which notifies it, runs on
        // the main thread only after onCreateView returns, so the adapter exists by then.
        contactsAdapter = new ContactsAdapter(allContactListForRecyler);
        contacts_search_recylerview.setAdapter(contactsAdapter);
        LinearLayoutManager contactsLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        contacts_search_recylerview.setLayoutManager(contactsLayoutManager);
        // Map shortcut: the button shrinks to 95% for 100 ms, then a maps query URL is opened with
        // the encoded text ("coffee shop" becomes q=coffee%20shop) and the text is stored with the
        // "//TAG_MAP" suffix in the searched list.
        button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setScaleX(0.95f);
                v.setScaleY(0.95f);
                Constants.hideKeyboard(getActivity());
                // The 100 ms delay lets the press shrink show before another activity covers the
                // screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setScaleX(1.0f);
                        v.setScaleY(1.0f);
                        String uri = "http://maps.google.co.in/maps?q=" + Uri.encode(search_edit.getText().toString());
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                        Constants.addToStringSearchedList(context, search_edit.getText().toString() + "//TAG_MAP");
                    }
                }, 100);

            }
        });
        button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setScaleX(0.95f);
                v.setScaleY(0.95f);
                Constants.hideKeyboard(getActivity());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setScaleX(1.0f);
                        v.setScaleY(1.0f);
                        // Trimmed for the store query, while the untrimmed text is what gets
                        // recorded.
                        String url = search_edit.getText().toString().trim();

                        try {
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=" + Uri.encode(url)));
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/search?q=" + Uri.encode(url)));
                            startActivity(goToMarket);
                        }
                        Constants.addToStringSearchedList(context, search_edit.getText().toString() + "//TAG_PLAY");
                    }
                }, 100);

            }
        });
        // Web shortcut: opens a search URL with the encoded text and records it with the
        // "//TAG_GOOGLE" suffix.
        button_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setScaleX(0.95f);
                v.setScaleY(0.95f);
                Constants.hideKeyboard(getActivity());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setScaleX(1.0f);
                        v.setScaleY(1.0f);
                        String url = "http://www.google.com/search?q=" + Uri.encode(search_edit.getText().toString());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        Constants.addToStringSearchedList(context, search_edit.getText().toString() + "//TAG_GOOGLE");
                    }
                }, 100);

            }
        });
        // Shows the suggestion row only when the search-suggestion preference is on; the watcher
        // re-checks this on each non-empty edit.
        if (Constants.isSearchSugEnabled(context)) {
            search_string_container.setVisibility(View.VISIBLE);
        } else {
            search_string_container.setVisibility(View.GONE);
        }
        // Must run after every view above is found, as it changes search_edit, search_icon,
        // search_lay and search_string_text.
        changeTheme();
        // Recent searches are hosted in a child fragment shown while the query is empty.
        replaceRecentFragment(new RecentSearchFragment(), "RECENT_FRAG");
        return view;
    }


    // Short queries only match the start of the first word; longer ones match any word start or any substring
    static public boolean containsIgnoreCaseApp(String str, String searchStr) {
        // A null name or query never matches.
        if (str == null || searchStr == null) return false;

        final String lowerName = str.toLowerCase();
        final String lowerQuery = searchStr.toLowerCase();
        String[] the_words = lowerName.split(" ");
        // Queries under 3 characters must prefix the first word: "ch" fails on "Google Chrome"
        // because "google" does not start with it. A name made only of spaces splits into no words
        // and returns false.
        if (lowerQuery.length()<3){
            if (the_words.length>0){
                if (the_words[0].startsWith(lowerQuery)){
                    return true;
                }else {
                    return false;
                }
            }
        }else {
            // Any word start is also a substring, so from 3 characters this acts as a plain
            // substring test: "chr" matches "Google Chrome".
            for (int k = 0; k < the_words.length; k++) {
                if (the_words[k].startsWith(lowerQuery)) {
                    return true;
                } else if (lowerQuery.length()>2&&lowerName.contains(lowerQuery)){
                    return true;
                }
            }
        }


        return false;
    }

    /**
     * Refills both result lists from the query and expects showResult to have cleared them.
     * Contacts use containsIgnoreCaseApp, then are sorted and possibly trimmed. Apps take prefix
     * matches first and, if fewer than 4, add substring matches.
     */
    private void searchitem(String textToSearch) {
        if (isContactSearchEnabled) {
            for (ContactsSingle item : allContactList) {
                contacts_search_container.setVisibility(View.VISIBLE);
                contacts_text.setVisibility(View.VISIBLE);
                if (containsIgnoreCaseApp(item.getCONTACT_NAME(), textToSearch)) {
                    allContactListForRecyler.add(item);
                } else {
                    allContactListForRecyler.remove(item);
                }
                if (allContactListForRecyler.isEmpty()) {
                    contacts_search_container.setVisibility(View.GONE);
                    contacts_text.setVisibility(View.GONE);
                } else {
                    // Collections.sort is stable, so three sorts leave starred contacts first,
                    // then the most contacted, then names alphabetically. E.g. A(0 stars, 5), B(1
                    // star, 0), C(0 stars, 5) ends as B, A, C.
                    Collections.sort(allContactListForRecyler, new Comparator<ContactsSingle>() {
                        public int compare(ContactsSingle contact1, ContactsSingle contact2) {
                            return contact1.getCONTACT_NAME().compareToIgnoreCase(contact2.getCONTACT_NAME());
                        }
                    });
                    Collections.sort(allContactListForRecyler, new Comparator<ContactsSingle>() {
                        public int compare(ContactsSingle contact1, ContactsSingle contact2) {
                            return (Long.valueOf(contact2.getTIMES_CONTACTED())).compareTo(Long.valueOf(contact1.getTIMES_CONTACTED()));
                        }
                    });
                    Collections.sort(allContactListForRecyler, new Comparator<ContactsSingle>() {
                        public int compare(ContactsSingle contact1, ContactsSingle contact2) {
                            return (Long.valueOf(contact2.getSTARRED())).compareTo(Long.valueOf(contact1.getSTARRED()));
                        }
                    });
                    // Queries of up to 3 characters keep only the first 5 contacts; subList(5,
                    // size).clear() drops the rest in place.
                    if (textToSearch.length() <= 3) {
                        if (allContactListForRecyler.size() > 5) {
                            allContactListForRecyler.subList(5, allContactListForRecyler.size()).clear();
                        }
                    }
                    contactsAdapter.notifyDataSetChanged();
                }
            }
        }
        if (isAppSearchEnabled) {
            for (PInfo item : allAppsList) {
                if (applistitem.size() == 0) {
                    apps_search_container.setVisibility(View.GONE);
                }

                // Case-insensitive prefix on the whole name: "ca" matches "Calendar" and "Camera"
                // but not "Google Calendar".
                if (item.getAppname().toLowerCase().startsWith(textToSearch.toLowerCase())) {
                    applistitem.add(item);
                }
                homeSearchAdapter.notifyDataSetChanged();
            }
            // E.g. "cal" prefixes only "Calendar", so this pass adds "Google Calendar"; the
            // contains check keeps prefix matches from being added twice.
            if (applistitem.size() < 4) {
                for (PInfo item : allAppsList) {
                    if (item.getAppname().toLowerCase().contains(textToSearch.toLowerCase())) {
                        if (!applistitem.contains(item)) {
                            applistitem.add(item);
                        }
                    }
                    homeSearchAdapter.notifyDataSetChanged();
                }
            }


            // The section is hidden while no app has matched and shown once at least one has.
            if (applistitem.size() > 0) {
                apps_search_container.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Renders the list it is given without copying it; the fragment changes that list and calls
     * notifyDataSetChanged.
     */
    public class HomeSearchAdapter extends RecyclerView.Adapter<HomeSearchAdapter.MyViewHolder> {
        private List<PInfo> apps;
        private Context context;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView appName;
            public ShapeableImageView imageView;
            public ImageView arrowIcon;
            public LinearLayout singleList;

            public MyViewHolder(View view) {
                super(view);
                appName = view.findViewById(R.id.widget_apps_text);
                imageView = view.findViewById(R.id.appImage);
                singleList = view.findViewById(R.id.mainlay);
                arrowIcon = view.findViewById(R.id.arrowIcon);
                // Applies the launcher's adaptive icon shape to the image view.
                Constants.setAdaptiveShape(context, imageView);
                // The icon is an appIconSize% square, 151 px for 14% of 1080, and the label is 2
                // points wider, 172 px, so long names fit before ellipsizing.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(appIconSize * w / 100, appIconSize * w / 100);
                layoutParams.setMargins(w * 3 / 100, w / 100, w * 2 / 100, w / 100);
                imageView.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams((appIconSize + 2) * w / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
                appName.setLayoutParams(layoutParams2);
                appName.setEllipsize(TextUtils.TruncateAt.END);
                appName.setGravity(Gravity.CENTER);
                appName.setMaxLines(1);
                appName.setPadding(w * 3 / 100, 0, w / 100, 0);


                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams3.setMargins(w / 100, w / 100, w / 100, w / 100);
                singleList.setLayoutParams(layoutParams3);
                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(w * 5 / 100, w * 5 / 100);
                layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams4.setMargins(0, 0, w * 3 / 100, 0);
                arrowIcon.setLayoutParams(layoutParams4);
                arrowIcon.setAlpha(0.7f);
                appName.setTypeface(typeface);


            }

        }


        public HomeSearchAdapter(Context context, List<PInfo> apps) {
            this.apps = apps;
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_home_apps_single_single, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final PInfo app = apps.get(position);
            holder.appName.setText(app.getAppname());
            // Uses the icon from the currently selected icon pack for this package and activity.
            Drawable icon = Constants.getAppIcon(context, app.getPname(), app.getLaunchName(), Constants.getIconPackStr(context));
            holder.imageView.setImageDrawable(icon);
            // A quick tap launches the app, holding schedules the popup, moving or cancelling drops it
            holder.singleList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Written on every event, so the delayed popup and the tap launch both act on
                    // the row last touched.
                    pNameGlobal = app.getPname();
                    lNameGlobal = app.getLaunchName();
                    locationGLobal = position;
                    viewGlobal = holder.singleList;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startTime = System.currentTimeMillis();
                        touchedNow = true;
                        if (touchedNow) {
                            touchedNow = false;
                            // Holding for 500 ms opens the popup through longPressRunnable.
                            longPressHandler.postDelayed(longPressRunnable, 500);
                        }
                        // Raw coordinates so moves are measured on screen, not relative to a row
                        // that may scroll.
                        initialY = event.getRawY();
                        initialX = event.getRawX();
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        touchedNow = false;
                        endtime = System.currentTimeMillis();
                        long totalTime = endtime - startTime;

                        // A release before the popup's 500 ms counts as a tap. It cancels the
                        // pending popup, records the app as "package//launchName" in the recent
                        // list and launches it.
                        if (totalTime < 500) {
                            longPressHandler.removeCallbacks(longPressRunnable);
                            holder.singleList.setAlpha(1.0f);
                            Constants.hideKeyboard(getActivity());
                            Constants.addToRecentAppsList(context, pNameGlobal + "//" + lNameGlobal);
                            LaunchApp.launcheActivity(getActivity(), pNameGlobal, lNameGlobal, null, holder.singleList);
                            if (HomeFragment.dragTopLayout!=null){
                                HomeFragment.dragTopLayout.closeTopView(true);
                            }
                        }
                    }

                    // A drift over 25 px on either axis is treated as scrolling and cancels the
                    // pending popup; a release at 500 ms or later neither launches nor cancels
                    // anything here.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        float x = event.getRawX();
                        float y = event.getRawY();
                        if (x > initialX + 25 || x < initialX - 25) {
                            longPressHandler.removeCallbacks(longPressRunnable);
                        } else if (y > initialY + 25 || y < initialY - 25) {
                            longPressHandler.removeCallbacks(longPressRunnable);

                        }

                    }
                    // Cancel arrives when a parent takes over the gesture, e.g. the RecyclerView
                    // scrolling.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        longPressHandler.removeCallbacks(longPressRunnable);

                    }
                    // Consuming every event keeps the whole gesture on this row, which is what
                    // makes the down/up timing work.
                    return true;
                }
            });
        }


        @Override
        public int getItemCount() {
            return apps.size();
        }
    }


    /**
     * Falls back to a new View when nothing has focus so there is an object to take a window token
     * from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        if (focusedView == null) {
            focusedView = new View(activity);
        }
        if (imm != null)
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    /**
     * The pivot is the view's centre, and fillAfter keeps the final scale once the animation ends.
     */
    public static void scaleAnimate(View v, float startX, float toX, float startY, float toY, int duration) {
        ScaleAnimation scale = new ScaleAnimation(startX, toX, startY, toY, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
        scale.setDuration(duration);
        scale.setFillAfter(true);
        scale.setFillEnabled(true);
        v.startAnimation(scale);
    }

    /**
     * Drag shadow one third larger than its view, with the touch point at its centre.
     */
    private static class MyDragShadowBuilder extends View.DragShadowBuilder {
        private Point mScaleFactor;

        public MyDragShadowBuilder(View v) {
            super(v);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            // Stretches the view onto the larger shadow; mScaleFactor is set in
            // onProvideShadowMetrics, which the framework calls before drawing.
            canvas.scale((float) mScaleFactor.x / getView().getWidth(), (float) mScaleFactor.y / getView().getHeight());
            getView().draw(canvas);
        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            int width, height;
            // For a 300×150 view this gives 400×250, since both dimensions add a third of the
            // width.
            width = getView().getWidth() + getView().getWidth() / 3;
            height = getView().getHeight() + getView().getWidth() / 3;
            size.set(width, height);
            mScaleFactor = size;
            touch.set(width / 2, height / 2);
        }
    }

    /**
     * Returning false tells the framework the event is not handled.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Removes the three receivers added in onCreate and stops a pending debounce, so showResult
     * cannot run afterwards.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateUiBroadcast);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(searchUpdate);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(themeApply);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Loads contacts off the main thread; the result string is unused.
     */
    public class GetAllContactsSync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            Contactlist(context);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            // Queued on the main thread after the list replacement Contactlist posted, but it only
            // redraws current matches; newly loaded contacts appear at the next search.
            contactsAdapter.notifyDataSetChanged();

        }
    }


    /**
     * Current contact matches; this instance is given to ContactsAdapter, so it is cleared and
     * refilled in place.
     */
    ArrayList<ContactsSingle> allContactListForRecyler = new ArrayList<>();

    /**
     * Reads the contacts into a list of its own and then replaces the shared static list's
     * contents on the main thread, where searches read it, so repeated loads never duplicate
     * contacts. Rows come back with the user's own profile first, then contacts that have a phone
     * number.
     */
    public void Contactlist(Context context) {
        if (allContactList != null) {
            final ArrayList<ContactsSingle> contacts = new ArrayList<>();
            Log.e("contanct method called", "=======================");

            try {

                ContentResolver cr = context.getContentResolver();
                // Sorted in the provider: the user's profile rows first, then contacts with a
                // phone number.
                Cursor pCur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.IS_USER_PROFILE + " DESC" + "," + ContactsContract.Contacts.HAS_PHONE_NUMBER + " DESC");
                int indexName = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int indexImg = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);
                int indexID = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                int indexStar = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED);
                int indexCon = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TIMES_CONTACTED);
                while (pCur.moveToNext()) {
                    ContactsSingle contact = new ContactsSingle();
                    long id = pCur.getLong(indexID);
                    contact.setCONTACT_ID(id);
                    String name = pCur.getString(indexName);
                    contact.setCONTACT_NAME(name);
                    String photo = pCur.getString(indexImg);
                    contact.setCONTACT_IMAGE(photo);
                    int starred = pCur.getInt(indexStar);
                    contact.setSTARRED(starred);
                    int timesContacted = pCur.getInt(indexCon);
                    contact.setTIMES_CONTACTED(timesContacted);
                    contacts.add(contact);
                }
                // The cursor is closed before the hand-off; the shared list changes only after the
                // full read succeeds.
                pCur.close();
                new Handler(Looper.getMainLooper()).post(() -> {
                    allContactList.clear();
                    allContactList.addAll(contacts);
                });

            } catch (Exception e) {
                // Any failure, such as a null cursor, is only printed and leaves allContactList as
                // it was.
                e.printStackTrace();
            }
        }
    }

    ContactsAdapter contactsAdapter;

    /**
     * Shows contact matches from the list it is given, which the fragment edits in place.
     */
    public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyViewHolder> {
        private List<ContactsSingle> contactsSingles;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public ImageView appIcon;
            public LinearLayout singleList;
            public RelativeLayout containerLay;


            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.contact_name);
                appIcon = view.findViewById(R.id.contact_image);
                singleList = view.findViewById(R.id.mainlay);
                containerLay = view.findViewById(R.id.container_lay);
                // Contact photos use the same appIconSize% square as app icons, with a 2% top
                // margin.
                RelativeLayout.LayoutParams layoutparamicon = new RelativeLayout.LayoutParams(w * appIconSize / 100, w * appIconSize / 100);
                layoutparamicon.setMargins(0, w * 2 / 100, 0, 0);
                appIcon.setLayoutParams(layoutparamicon);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(w * 14 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
                name.setLayoutParams(layoutParams2);
                name.setPadding(w / 100, w / 100, w / 100, w / 100);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(w * 18 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams3.setMargins(w / 100, w / 100, w / 100, w / 100);
                singleList.setLayoutParams(layoutParams3);
                singleList.setGravity(Gravity.CENTER);
                name.setTypeface(typeface);

            }
        }


        public ContactsAdapter(List<ContactsSingle> contactsSingles) {
            this.contactsSingles = contactsSingles;
        }

        @Override
        public ContactsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_home_contacts_single, parent, false);
            return new ContactsAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ContactsAdapter.MyViewHolder holder, final int position) {
            final ContactsSingle contactsSingle = contactsSingles.get(position);
            holder.name.setText(contactsSingle.getCONTACT_NAME());
            String contact_image = contactsSingle.getCONTACT_IMAGE();
            // Contacts without a thumbnail get the placeholder; others are loaded as bitmaps by
            // Glide and drawn circular.
            if (contact_image == null) {
                holder.appIcon.setImageResource(R.drawable.ic_contact_img);
            } else {

                Glide.with(context).asBitmap().load(contact_image)
                        .into(new BitmapImageViewTarget(holder.appIcon) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // The load can finish after the fragment is detached, and
                                // getResources() throws then, so the image is skipped.
                                if (isAdded() && context != null && resource != null && holder.appIcon != null) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    holder.appIcon.setImageDrawable(circularBitmapDrawable);
                                }
                            }
                        });
            }



            // Tapping shrinks the item to 90% for 100 ms, then opens the contact by its Contacts
            // URI; a failure to open is swallowed, but the id is still recorded in the recent
            // contacts.
            holder.singleList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setScaleX(0.9f);
                    v.setScaleY(0.9f);
                    Constants.hideKeyboard(getActivity());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setScaleX(1f);
                            v.setScaleY(1f);
                            try {
                                final Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                                        String.valueOf(contactsSingle.getCONTACT_ID()));
                                intent.setData(lookupUri);
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                            Constants.addToRecentContactList(context, contactsSingle.getCONTACT_ID() + "");

                        }
                    }, 100);


                }
            });


        }


        @Override
        public int getItemCount() {
            return contactsSingles.size();
        }
    }

    /**
     * onTextChanged cancels the previous timer so only the last edit in each 150 ms window runs a
     * search; afterTextChanged starts the next one.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (timer != null) {
                timer.cancel();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text replaces the recent list with results, and empty text brings it back.
            if (s.length() > 0) {
                if (Constants.isSearchSugEnabled(context)) {
                    search_string_container.setVisibility(View.VISIBLE);
                } else {
                    search_string_container.setVisibility(View.GONE);
                }
                // E.g. "pizza" shows the localized label followed by  "pizza" in quotes.
                search_string_text.setText(getString(R.string.google_search) + "  \"" + s.toString() + "\"");
                recent_search_container.setVisibility(View.GONE);
                // Debounce: results are refreshed once typing pauses
                final Timer searchTimer = new Timer();
                timer = searchTimer;
                // TimerTask runs on a background thread, so the results are applied through
                // runOnUiThread. The activity, read once, skips the update once the fragment is
                // detached. The timer's thread ends once its one task has run.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (activity!=null){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showResult();
                                }
                            });
                        }
                        searchTimer.cancel();
                    }
                }, 150);
            } else if (s.length() == 0) {
                // Only visibility changes here; the result lists keep their contents until the
                // next search clears them.
                recent_search_container.setVisibility(View.VISIBLE);
                contacts_search_container.setVisibility(View.GONE);
                apps_search_container.setVisibility(View.GONE);
                search_string_container.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Trimming is only for the length check: "   " clears both lists and searches nothing, while
     * "cal " is searched with its trailing space.
     */
    void showResult() {
        final int length_text = search_edit.getText().toString().trim().length();

        applistitem.clear();
        allContactListForRecyler.clear();
        if (length_text > 0) {
            searchitem(search_edit.getText().toString());
        }

    }

    /**
     * Clears the container and swaps in the given child fragment; commitAllowingStateLoss lets the
     * commit run even after state is saved, at the cost of it being lost on restore.
     */
    void replaceRecentFragment(Fragment fragment, String tab) {
        recent_search_container.removeAllViews();
        fragmentTransactionSearch = getChildFragmentManager().beginTransaction();
        fragmentTransactionSearch.replace(R.id.recent_search_container, fragment, tab);
        fragmentTransactionSearch.commitAllowingStateLoss();
    }

    /**
     * Light text on a near-black rounded field, outlined in the theme's second colour. For w =
     * 1080 the stroke is 5 px, the corner radius 54 px and the padding 32 px; the bar gets 3%
     * margins and the icon a 5% start margin.
     */
    void changeTheme() {
        Constants.getTheme(context);
        typeface = Constants.getTypeface(context);
        int fontcolor = Color.parseColor("#fbfbfb");
        search_edit.setTextColor(fontcolor);
        search_edit.setHintTextColor(fontcolor);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#111111"));
        gradientDrawable.setStroke(w / 200, Constants.getColor2(context));
        gradientDrawable.setCornerRadius(w * 5 / 100);
        search_edit.setBackground(gradientDrawable);
        search_icon.setImageResource(R.drawable.search_icon_small);
        LinearLayout.LayoutParams layoutparamsearchlay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparamsearchlay.setMargins(w * 3 / 100, w * 3 / 100, w * 3 / 100, w * 3 / 100);
        search_lay.setLayoutParams(layoutparamsearchlay);
        RelativeLayout.LayoutParams layoutparamicon = new RelativeLayout.LayoutParams(w * 6 / 100, w * 6 / 100);
        layoutparamicon.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutparamicon.setMargins(w * 5 / 100, 0, 0, 0);
        search_icon.setLayoutParams(layoutparamicon);
        search_edit.setPadding(w * 3 / 100, w * 3 / 100, w * 3 / 100, w * 3 / 100);
        search_string_text.setTypeface(typeface);


    }

}
