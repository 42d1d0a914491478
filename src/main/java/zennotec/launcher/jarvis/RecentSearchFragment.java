/*
 * Rebuilds three lists from the recents stored through Constants each time the fragment resumes:
 * past searches, recent apps and recent contacts. Search and app entries are strings split on
 * "//". A search is a query plus an optional tag, and an app is a package plus an activity. A
 * contact entry is a numeric id. Tapping a search writes it into GlobalSearchFrag.search_edit and
 * clicks the parent fragment's matching button. Tapping an app or contact records it again and
 * then opens it.
 */
package zennotec.launcher.jarvis;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import zennotec.launcher.jarvis.utils.LaunchApp;

/**
 * The global search's panel while the field is empty: recent searches (a tap runs that search
 * again through the same button), recent apps and recent contacts (a tap opens them).
 */
public class RecentSearchFragment extends Fragment {

    /**
     * Saved in onAttach. Every view, preference and content-resolver call below uses it.
     */
    Context context;
    LinearLayout searchesLay, appsLay, contactsLay;
    View contactsText;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recent_search_fragment, container, false);
        searchesLay = view.findViewById(R.id.string_searches_lay);
        appsLay = view.findViewById(R.id.recent_apps_lay);
        contactsLay = view.findViewById(R.id.recent_contacts_lay);
        contactsText = view.findViewById(R.id.recent_contacts_text);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up recents added while another screen was in front.
        load();
    }

    void load() {
        // Screen width in pixels; sizes below are percentages of it. For example, at 1080 px an
        // app icon is 129 px square (1080*12/100 truncated) with 10 px padding on each side.
        int w = getResources().getDisplayMetrics().widthPixels;
        // Each list is cleared first, so repeated loads replace rows instead of appending
        // duplicates.
        searchesLay.removeAllViews();
        for (String search : Constants.getStringSearchedList(context)) {
            // "pizza//TAG_MAP" splits into "pizza" and "TAG_MAP". An entry without "//" yields one
            // part and gets the plain search icon.
            final String[] parts = search.split("//");
            TextView row = text(parts[0]);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(parts.length > 1 && parts[1].equals("TAG_MAP") ? R.drawable.ic_map
                    : parts.length > 1 && parts[1].equals("TAG_PLAY") ? R.drawable.ic_play_store : R.drawable.search_icon_small, 0, 0, 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An untagged entry defaults to TAG_GOOGLE, which repeatSearch sends to the
                    // third button.
                    repeatSearch(parts[0], parts.length > 1 ? parts[1] : "TAG_GOOGLE");
                }
            });
            searchesLay.addView(row);
        }

        appsLay.removeAllViews();
        ArrayList<String> hidden = Constants.getHiddenAppsList(context);
        for (String app : Constants.getRecentAppsList(context)) {
            final String[] parts = app.split("//");
            // Skips entries lacking an activity part, apps the user has hidden, and packages no
            // longer installed.
            if (parts.length < 2 || hidden.contains(parts[0]) || !Constants.isPackageExisted(context, parts[0])) continue;
            ImageView icon = new ImageView(context);
            icon.setLayoutParams(new LinearLayout.LayoutParams(w * 12 / 100, w * 12 / 100));
            icon.setPadding(w / 100, w / 100, w / 100, w / 100);
            icon.setImageDrawable(Constants.getAppIcon(context, parts[0], parts[1], Constants.getIconPackStr(context)));
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded again before launching, so the tapped app stays in the recents.
                    Constants.addToRecentAppsList(context, parts[0] + "//" + parts[1]);
                    LaunchApp.launcheActivity(context, parts[0], parts[1], null, v);
                }
            });
            appsLay.addView(icon);
        }

        contactsLay.removeAllViews();
        // Needs both the setting and the runtime permission. Without either, the header is hidden
        // and the section stays empty.
        boolean contacts = Constants.isContactRecentSearchEnabled(context)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        contactsText.setVisibility(contacts ? View.VISIBLE : View.GONE);
        if (!contacts) return;
        for (String id : Constants.getRecentContactList(context)) {
            // Stored ids must be numeric text, since Long.parseLong throws NumberFormatException
            // on anything else.
            final long contactId = Long.parseLong(id);
            String name = contactName(contactId);
            // Ids whose contact no longer yields a row are left out.
            if (name == null) continue;
            TextView row = text(name);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.addToRecentContactList(context, contactId + "");
                    startActivity(new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
                }
            });
            contactsLay.addView(row);
        }
    }

    /** Runs the search again through the search page's button of the same kind. */
    void repeatSearch(String query, String kind) {
        // Acts only when this fragment is nested in a parent fragment that has a view; otherwise
        // the tap does nothing.
        View search = getParentFragment() == null ? null : getParentFragment().getView();
        if (search == null) return;
        // The query goes into the shared static field before the click, so the clicked button
        // searches for this text.
        GlobalSearchFrag.search_edit.setText(query);
        // TAG_MAP maps to button_1, TAG_PLAY to button_2, and any other tag to button_3.
        int button = kind.equals("TAG_MAP") ? R.id.button_1 : kind.equals("TAG_PLAY") ? R.id.button_2 : R.id.button_3;
        search.findViewById(button).performClick();
    }

    String contactName(long id) {
        // try-with-resources closes the cursor on every path, and it accepts the null cursor that
        // query may return.
        try (Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id),
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
            // Takes the display name from the first row of the single-contact URI.
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (RuntimeException ignored) {
        }
        // Reached when there is no row, the cursor is null, or the query threw a runtime exception
        // such as a SecurityException.
        return null;
    }

    TextView text(String s) {
        // At 1080 px wide a row gets 32 px side padding, 21 px top and bottom padding, and 32 px
        // between icon and text.
        int w = getResources().getDisplayMetrics().widthPixels;
        TextView text = new TextView(context);
        text.setText(s);
        text.setTextColor(Color.parseColor("#fbfbfb"));
        text.setTypeface(Constants.getTypeface(context));
        // The float overload reads the size as scaled pixels, so this is 15 sp.
        text.setTextSize(15);
        text.setCompoundDrawablePadding(w * 3 / 100);
        text.setPadding(w * 3 / 100, w * 2 / 100, w * 3 / 100, w * 2 / 100);
        return text;
    }
}
