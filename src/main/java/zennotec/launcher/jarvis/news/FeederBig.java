/*
 * Reads the RSS feed of the saved news source and lists its articles; it also lets the user pick
 * another source from the entries under "News" in Firebase Realtime Database. onAttach stores the
 * context and screen size. onCreateView splits the saved source into a label and a feed URL,
 * starts the parser and starts checkNews. checkNews polls every 2 seconds until the parser
 * callback has filled myArticles, then shows the list and the source label. Choosing a source or
 * tapping refresh sends a RELOAD_NEWS broadcast, and the hosting FeedWrapper answers by replacing
 * this fragment with a new one that reads the feed from scratch.
 */
package zennotec.launcher.jarvis.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.prof.rssparser.Article;
import com.prof.rssparser.Channel;
import com.prof.rssparser.OnTaskCompleted;
import com.prof.rssparser.Parser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import np.NPFog;

public class FeederBig extends Fragment {
       /**
        * Built over myArticles itself. Articles the parser adds to that list appear once checkNews
        * calls notifyDataSetChanged, so the list object must only be cleared or added to, never
        * replaced.
        */
       FeedAdapter feedAdapter;
       List<Article> myArticles=new ArrayList<>();
       RecyclerView recyclerView;
       /**
        * Set in onCreateView from the part of the saved source before "---"; shown in the source
        * label.
        */
       String contentFrom="";
        /**
         * Set in onCreateView from the part after "---"; the URL the parser fetches.
         */
        String newsUrl="";
        ProgressBar pr_bar;
        Typeface typeface;
        TextView disclaim_text;
       Context context;
        int screenWidth;
        int screenHeight;
        ImageView settings_icon,refreshIcon;
        RelativeLayout main_lay;
    ImageView next_arrow, previous_arrow;
    /**
     * Holds one News per child of the latest snapshot, sorted by country; it backs the dialog
     * rows.
     */
    ArrayList<News> newsList=new ArrayList<>();
        /**
         * The shown code reads and clears this flag only in onResume: when it is true there, the
         * source dialog opens once and the flag goes back to false.
         */
        public static boolean SHOW_NEWS_DIALOG=false;

    /**
     * Shows a dialog with one tappable row per source; tapping a row saves that source, closes
     * the dialog and has the open overlay read it. The value listener stays registered while the
     * dialog shows, so the rows are rebuilt on every change under "News".
     */
    private  void showNewsSourceDialog(){
        // Without an attached context no Dialog or rows can be built, so the call does nothing.
        if (context==null){
            return;
        }
        newsList.clear();
        Dialog dialog=new Dialog(context);
        dialog.setContentView(NPFog.d(2125400407));
        LinearLayout news_dialog_container=dialog.findViewById(NPFog.d(2125073283));
        news_dialog_container.setBackgroundColor(getResources().getColor(NPFog.d(2124810986)));
        DatabaseReference newsReference = FirebaseDatabase.getInstance().getReference("News");
        // addValueEventListener returns the listener it registered; that listener is kept so the
        // dismiss handler can remove exactly it.
        ValueEventListener newsListener = newsReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // newsList and the rows are rebuilt from the snapshot on every delivery.
                newsList.clear();
                news_dialog_container.removeAllViews();
                // The old rows are removed before these checks, so a delivery that arrives after
                // the fragment is detached still leaves an empty container rather than stale rows.
                if (context==null){
                return;
                }
                if (!isAdded()) {
                   return;
                }
                for (DataSnapshot ds:snapshot.getChildren()){
                   News model=ds.getValue(News.class);
                   newsList.add(model);
                }
                if (newsList.size()>0){
                    //to sort the arraylist by country
                    Collections.sort(newsList, new Comparator<News>() {
                        @Override
                        public int compare(News c1, News c2) {
                            // Collections.sort is stable, so sources with the same country keep
                            // the order in which the snapshot delivered them.
                            return c1.getCountry().compareTo(c2.getCountry());
                        }
                    });
                for (int i=0;i<newsList.size();i++){
                    News model=newsList.get(i);
                    // These values are copied into locals so the row's click listener can capture
                    // them for its own source.
                    String content_from=model.getContent_from();
                    String url=model.getUrl();
                    String newsLanguage=model.getLanguage();
                 String  newsCountry=model.getCountry();
                     LinearLayout sourceRow=new LinearLayout(context);
                    sourceRow.setOrientation(LinearLayout.VERTICAL);
                    // Each row is padded on all sides by 3% of the screen width, e.g. 1080*3/100 =
                    // 32 px.
                    sourceRow.setPadding(screenWidth*3/100,screenWidth*3/100,screenWidth*3/100,screenWidth*3/100);
                    news_dialog_container.addView(sourceRow);

                    TextView country_name=new TextView(context);
                     // Each line reads as a label string, then "  - ", then the source's value.
                     country_name.setText(getString(NPFog.d(2125596945))+"  - "+newsCountry);
                    sourceRow.addView(country_name);
                    country_name.setTypeface(typeface);
                    country_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                    country_name.setTextColor(Color.WHITE);

                    TextView language_name=new TextView(context);
                    language_name.setText(getString(NPFog.d(2125596838))+"  - "+newsLanguage);
                    sourceRow.addView(language_name);
                    language_name.setTypeface(typeface);
                    language_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                    language_name.setTextColor(Color.WHITE);

                    TextView source_name=new TextView(context);
                    source_name.setText(getString(NPFog.d(2125596946))+"  - "+content_from);
                    sourceRow.addView(source_name);
                    source_name.setTypeface(typeface);
                    source_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                    source_name.setTextColor(Color.WHITE);
                    sourceRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The saved source is what the next FeederBig splits in onCreateView.
                            // Dismissing also removes the database listener through the dismiss
                            // handler, and the broadcast makes FeedWrapper swap in a fresh
                            // FeederBig.
                            Constants.setNewsSource(context,content_from,url);
                             dialog.dismiss();
                            MyBroadcast.reloadNews(context);
                        }
                    });
                }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // Every way the dialog closes, by a row tap or by the user, goes through this handler, so
        // the listener never outlives the dialog.
        dialog.setOnDismissListener(d -> newsReference.removeEventListener(newsListener));
        dialog.show();
    }

    /**
     * Schedules a check 2000 ms later on the calling thread's looper. If articles have arrived, it
     * shows the list, refreshes the adapter, shows a tappable source label that opens the dialog,
     * and hides the spinner. Otherwise it schedules one more check. The chain stops once the
     * fragment is no longer added, so articles parsed at 3.1 s appear at the 4 s check.
     */
    void  checkNews(){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (context==null||!isAdded()){
                        return;
                    }
                    if (myArticles.size()>0){
                        recyclerView.setVisibility(View.VISIBLE);
                        feedAdapter.notifyDataSetChanged();
                        disclaim_text.setVisibility(View.VISIBLE);
                        disclaim_text.setText(getString(NPFog.d(2125596946))+" : "+contentFrom);
                        disclaim_text.setGravity(Gravity.CENTER);
                        disclaim_text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showNewsSourceDialog();
                            }
                        });
                        if (pr_bar!=null){
                            if (pr_bar.getVisibility()==View.VISIBLE){
                                pr_bar.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        // Each miss schedules exactly one further check, so each call from
                        // onCreateView keeps a single chain running.
                        checkNews();
                        recyclerView.setVisibility(View.GONE);

                    }
                }
            },2000);
    }

    /**
     * An inner class, so it uses the outer fragment's typeface, screen size, getResources and
     * startActivity.
     */
    public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.MyViewHolder> {
        private List<Article> articles;
        private Context context;
        public FeedAdapter(Context context, List<Article> articles) {
            this.articles = articles;
            this.context = context;
        }

        @Override
        public int getItemCount() {

            return articles.size();
        }

        @Override
        public long getItemId(int position) {
            // Defers to RecyclerView.Adapter, which returns NO_ID; items therefore have no stable
            // ids.
            return super.getItemId(position);
        }

        @Override
        public void onBindViewHolder( MyViewHolder holder,  int position) {
            final Article article= articles.get(position);
            holder.titleArticle.setText(article.getTitle());
            holder.source_text.setText(article.getSourceName());
            holder.source_text.setTypeface(typeface);
            holder.pub_date.setText(article.getPubDate());
            holder.source_text.setTextColor(Color.WHITE);
            holder.pub_date.setTextColor(Color.WHITE);
            // Tapping the source name opens its URL with ACTION_VIEW. Any exception, such as
            // ActivityNotFoundException when no app handles the URL, is caught, and the tap then
            // does nothing.
            holder.source_text.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    try {

                        String url =article.getSourceUrl();
                        Intent myIntent = new Intent(Intent.ACTION_VIEW);
                        myIntent.setData(Uri.parse(url));
                        startActivity(myIntent);
                    }catch (Exception e){
                    }
                }
            });

            Drawable drawable=ResourcesCompat.getDrawable(getResources(),2131165560,null);
            // Transformations run in order: the image is first cropped to fill the view, then its
            // corners are rounded with a 50 px radius. The placeholder shows while Glide loads the
            // article image.
            RequestOptions requestOptions=new RequestOptions().transform(new CenterCrop(),new RoundedCorners(50));
               Glide.with(context)
                    .load(article.getImage())
                     .apply(requestOptions)
                    .placeholder(drawable)
                    .into(holder.imgArticle);

            // Tapping anywhere on the row opens the article link, with the same exception handling
            // as the source tap.
            holder.single_list.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    try {

                        String url =article.getLink();
                        Intent myIntent = new Intent(Intent.ACTION_VIEW);
                        myIntent.setData(Uri.parse(url));
                        startActivity(myIntent);
                    }catch (Exception e){
                    }
                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder( ViewGroup parent,  int viewType) {
            // Inflated against the parent for correct layout params but not attached; RecyclerView
            // attaches the item itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(NPFog.d(2125400452), parent, false);
            return new MyViewHolder(itemView);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView titleArticle,source_text,pub_date;
            public RelativeLayout single_list;
            public RoundedImageView imgArticle;
            public MyViewHolder( View itemView) {
                super(itemView);
                titleArticle=itemView.findViewById(NPFog.d(2125072926));
                source_text=itemView.findViewById(NPFog.d(2125073040));
                pub_date=itemView.findViewById(NPFog.d(2125073253));
                imgArticle=itemView.findViewById(NPFog.d(2125072386));
                single_list=itemView.findViewById(NPFog.d(2125073027));
                // The image corner radius is 5% of the screen width, e.g. 54 px at 1080 px.
                imgArticle.setCornerRadius(screenWidth*5/100);

                pub_date.setTypeface(typeface);
                 // The article image is a square 12% of the screen height on each side, e.g. 240
                 // px at 2000 px, with 3% screen-width margins, centered vertically.
                 RelativeLayout.LayoutParams imageParams=new RelativeLayout.LayoutParams(screenHeight*12/100,screenHeight*12/100);
                imageParams.setMargins(screenWidth*3/100,screenWidth*3/100,screenWidth*3/100,screenWidth*3/100);
                imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
                imgArticle.setLayoutParams(imageParams);

                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(screenWidth*3/100,screenWidth*3/100,screenWidth*3/100,screenWidth*3/100);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                // The title fills the space to the end of the image, so long titles wrap beside
                // it.
                params.addRule(RelativeLayout.END_OF,imgArticle.getId());
                titleArticle.setLayoutParams(params);
                titleArticle.setTextColor(Color.WHITE);
                titleArticle.setTypeface(typeface);
                titleArticle.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context=context;
        // The screen size is read here because onCreateView, the adapter and the dialog all size
        // views from these fields.
        screenWidth=getResources().getDisplayMetrics().widthPixels;
        screenHeight=getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(NPFog.d(2125400453),container,false);
        String url=Constants.getNewsSource(context);
            // This expects the saved source to hold a label, then "---", then the feed URL;
            // without a "---", reading index 1 throws ArrayIndexOutOfBoundsException.
            String[] urlArray=url.split("---");
            contentFrom=urlArray[0];
            newsUrl=urlArray[1];
           typeface=Typeface.DEFAULT_BOLD;
        pr_bar=view.findViewById(NPFog.d(2125073235));
                 pr_bar.setVisibility(View.VISIBLE);
        pr_bar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        settings_icon=view.findViewById(NPFog.d(2125073146));
        refreshIcon=view.findViewById(NPFog.d(2125073172));
        disclaim_text=view.findViewById(NPFog.d(2125072626));
        // Clears articles left from an earlier view of this same instance before the parser
        // refills the list.
        myArticles.clear();
        recyclerView=view.findViewById(NPFog.d(2125073169));
        LinearLayoutManager layoutManager= new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        feedAdapter=new FeedAdapter(context,myArticles);
        main_lay=view.findViewById(NPFog.d(2125072433));
        recyclerView.setAdapter(feedAdapter);
         DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Both icons are squares 8% of the screen width, e.g. 86 px at 1080 px. The settings icon
        // sits at the top end and refresh at the top start, each with a 5% margin on its outer
        // side and a 2% margin on its inner side.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(screenWidth*8/100,screenWidth*8/100);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.setMargins(screenWidth*2/100,screenWidth*5/100,screenWidth*5/100,screenWidth*2/100);
        settings_icon.setLayoutParams(params);
        settings_icon.setPadding(screenWidth*2/100,screenWidth*2/100,screenWidth*2/100,screenWidth*2/100);

        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(screenWidth*8/100,screenWidth*8/100);
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params1.addRule(RelativeLayout.ALIGN_PARENT_START);
        params1.setMargins(screenWidth*5/100,screenWidth*5/100,screenWidth*2/100,screenWidth*2/100);
        refreshIcon.setLayoutParams(params1);
        refreshIcon.setPadding(screenWidth*2/100,screenWidth*2/100,screenWidth*2/100,screenWidth*2/100);

        settings_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewsSourceDialog();
            }
        });
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon spins a full turn and back, 500 ms each way, a toast is shown and the
                // overlay reads the source again.
                refreshIcon.animate().rotation(360F).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        refreshIcon.animate().rotation(-360F).setDuration(500);
                    }
                }).setDuration(500);
                Toast.makeText(context, context.getString(NPFog.d(2125597593)), Toast.LENGTH_LONG).show();
                MyBroadcast.reloadNews(context);
            }
        });
         next_arrow=view.findViewById(NPFog.d(2125073281));
        previous_arrow=view.findViewById(NPFog.d(2125073261));
        // The feed is decoded as UTF-8.
        Parser parser = new Parser.Builder()
                .charset(Charset.forName("UTF-8"))
                .build();
        // The callback only fills myArticles; updating the UI is left to checkNews. An error
        // hides the spinner and says so.
        parser.onFinish(new OnTaskCompleted() {

            @Override
            public void onTaskCompleted( Channel channel) {
                myArticles.addAll(channel.getArticles());
            }
            @Override
            public void onError( Exception e) {
                Activity activity=getActivity();
                if (activity!=null){
                    activity.runOnUiThread(() -> {
                        pr_bar.setVisibility(View.GONE);
                        Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
        // The fetch starts only after onFinish is registered, so no result can arrive without a
        // callback to receive it.
        parser.execute(newsUrl);
        disclaim_text.setVisibility(View.GONE);
               disclaim_text.setTextColor(Color.WHITE);
                disclaim_text.setTypeface(typeface);
                 // Polling starts with the source label hidden; checkNews shows it once articles
                 // exist.
                 checkNews();
         next_arrow.setVisibility(View.GONE);
         previous_arrow.setVisibility(View.GONE);

        Constants.getTheme(context);
        settings_icon.setImageResource(2131165591);
        refreshIcon.setImageResource(2131165582);
        return view;

    }

    @Override
    public void onResume() {
     // The flag is cleared first, so the dialog opens once per setting, and the flag is dropped
     // even when no context is attached.
     if (SHOW_NEWS_DIALOG){
         SHOW_NEWS_DIALOG=false;
         if (context!=null){
             showNewsSourceDialog();
         }
     }
        super.onResume();
    }
}
