package zennotec.launcher.jarvis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.utils.LaunchApp;
import zennotec.launcher.jarvis.utils.PInfo;

/**
 * The app drawer, the panel of the home's SlidingUpPanelLayout: every launchable app but the
 * hidden ones, A–Z or newest first (Constants.isAlphaOrDate).
 */
public class AllAppsFragment extends Fragment {

    /** The drawer's apps; the other screens read it. Null until the drawer first loads. */
    public static ArrayList<PInfo> allAppsList;

    Context context;
    RecyclerView recyclerView;
    final AppsAdapter adapter = new AppsAdapter();

    final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (MyBroadcast.RELOAD_ALL_APPS.equals(intent.getAction())) {
                loadApps(context);
            } else {
                sortApps(context);
            }
            adapter.notifyDataSetChanged();
        }
    };

    /** Installed and removed apps: the drawer reloads. */
    final BroadcastReceiver packagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            MyBroadcast.reloadAllApps(context);
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_apps_frag, container, false);
        recyclerView = view.findViewById(R.id.apps_recyler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        loadApps(context);
        recyclerView.setAdapter(adapter);
        View options = view.findViewById(R.id.options_image);
        final float[] touch = HomeFragment.touchPoint(options);
        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPopUpWindow.showAllAppsPopUp(getActivity(), v, touch[0], touch[1]);
            }
        });
        IntentFilter filter = new IntentFilter(MyBroadcast.RELOAD_ALL_APPS);
        filter.addAction(MyBroadcast.APPLY_CHANGES_ALL_APPS);
        filter.addAction("rearrange_list");
        LocalBroadcastManager.getInstance(context).registerReceiver(reloadReceiver, filter);
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        context.registerReceiver(packagesReceiver, packages);
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(reloadReceiver);
        context.unregisterReceiver(packagesReceiver);
        super.onDestroyView();
    }

    /**
     * Reads the launchable apps from the package manager, leaving out the hidden ones, and tells
     * the global search ("search_apps_update").
     */
    static void loadApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = pm.queryIntentActivities(main, 0);
        ArrayList<String> hidden = Constants.getHiddenAppsList(context);
        ArrayList<PInfo> apps = new ArrayList<>();
        for (ResolveInfo info : activities) {
            String pname = info.activityInfo.packageName;
            if (hidden.contains(pname) || pname.equals(context.getPackageName())) continue;
            long installed = 0;
            try {
                installed = pm.getPackageInfo(pname, 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            apps.add(new PInfo(String.valueOf(info.loadLabel(pm)), pname, info.activityInfo.name, installed));
        }
        allAppsList = apps;
        sortApps(context);
        PInfo.isAppReady = true;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("search_apps_update"));
    }

    static void sortApps(Context context) {
        if (allAppsList == null) return;
        if (Constants.isAlphaOrDate(context)) {
            Collections.sort(allAppsList, new Comparator<PInfo>() {
                @Override
                public int compare(PInfo a, PInfo b) {
                    return a.getAppname().compareToIgnoreCase(b.getAppname());
                }
            });
        } else {
            Collections.sort(allAppsList, new Comparator<PInfo>() {
                @Override
                public int compare(PInfo a, PInfo b) {
                    return b.getInstallDate().compareTo(a.getInstallDate());
                }
            });
        }
    }

    class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final ShapeableImageView icon;
            final TextView name;

            Holder(View view) {
                super(view);
                icon = view.findViewById(R.id.app_icon);
                name = view.findViewById(R.id.app_name);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.all_apps_single, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, int position) {
            final PInfo app = allAppsList.get(position);
            int size = context.getResources().getDisplayMetrics().widthPixels * Constants.getHomeAppSize(context) / 100;
            holder.icon.getLayoutParams().width = size;
            holder.icon.getLayoutParams().height = size;
            holder.icon.setImageDrawable(Constants.getAppIcon(context, app.getPname(), app.getLaunchName(), Constants.getIconPackStr(context)));
            holder.icon.setBackground(Constants.getShape2Drawable(context, Constants.getShape2String(context)));
            Constants.setAdaptiveShape(context, holder.icon);
            holder.name.setText(app.getAppname());
            holder.name.setTypeface(Constants.getTypeface(context));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LaunchApp.launcheActivity(context, app.getPname(), app.getLaunchName(), null, v);
                }
            });
            final float[] touch = HomeFragment.touchPoint(holder.itemView);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MyPopUpWindow.showPopApp(getActivity(), v, holder.getAdapterPosition(), touch[0], touch[1],
                            app.getPname(), app.getLaunchName(), false, false, false);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return allAppsList == null ? 0 : allAppsList.size();
        }
    }
}
