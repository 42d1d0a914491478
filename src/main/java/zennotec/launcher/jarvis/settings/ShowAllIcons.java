/*
 * Shows the given icon pack's icons in a four-column grid. A tap makes that icon the custom icon
 * of the app whose component EditIconActivity holds in a static field. The ids are read once in
 * onCreate, and each cell loads its drawable from the pack when bound. Applying rewrites the
 * custom-icon list, asks home and drawer to reload, then returns to MainActivity.
 */
package zennotec.launcher.jarvis.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.MainActivity;
import zennotec.launcher.jarvis.R;
import zennotec.launcher.jarvis.utils.ArrayHelper;
import zennotec.launcher.jarvis.utils.MyIconManager;

/**
 * Every icon of the icon pack in extra "pack"; a tap applies it to the app EditIconActivity is
 * editing, as EditIconActivity applies one (premium only).
 */
public class ShowAllIcons extends AppCompatActivity {

    String pack;
    /**
     * Drawable ids in the pack's own resources, not this app's; they only mean something together
     * with pack.
     */
    final ArrayList<Integer> icons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_all_icon);
        pack = getIntent().getStringExtra("pack");
        icons.addAll(MyIconManager.getAllDrawableIds(this, pack));
        RecyclerView recycler = findViewById(R.id.showAllIcon);
        recycler.setLayoutManager(new GridLayoutManager(this, 4));
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(ShowAllIcons.this);
                // Each cell is a fifth of the screen width, narrower than a quarter-width column,
                // which leaves a gap around each icon.
                int size = getResources().getDisplayMetrics().widthPixels / 5;
                image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Final so the click listener can capture it; a recycled holder gets a fresh
                // listener for its new position.
                final int id = icons.get(position);
                ((ImageView) holder.itemView).setImageDrawable(MyIconManager.getDrawable(ShowAllIcons.this, pack, id));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        apply(id);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return icons.size();
            }
        });
    }

    void apply(int drawableId) {
        // Without a purchase only the premium dialog shows, and nothing is saved.
        if (!Constants.isItemPurchased(this)) {
            Constants.showPrimeDialog(this);
            return;
        }
        String component = EditIconActivity.componentInfoString;
        ArrayList<String> custom = Constants.getCustomList(this);
        // Walking backward lets remove(i) run without skipping the next entry. Matching on
        // component plus "//" drops every earlier icon for this app, so it ends with exactly one.
        for (int i = custom.size() - 1; i >= 0; i--)
            if (custom.get(i).startsWith(component + "//")) custom.remove(i);
        // Saved first, so the stored list no longer holds the old icon when the new entry is
        // added.
        new ArrayHelper(this).saveArray(Constants.CUSTOM_ICONS_LIST, custom);
        // Entry format component//pack//id; for pack p and id 7 the entry ends in "//p//7".
        Constants.addToCustomList(component + "//" + pack + "//" + drawableId, this);
        MyBroadcast.loadHomeIcon(this);
        MyBroadcast.reloadAllApps(this);
        // Closes the grid and goes straight to MainActivity, which shows the reloaded icons.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
