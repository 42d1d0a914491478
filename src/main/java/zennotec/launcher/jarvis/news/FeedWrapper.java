/*
 * Shows the news overlay. When its view is created, it cuts the assistant icon into an upper and a
 * lower half with rounded outer corners and puts a FeederBig child fragment in the feed slot.
 * After 450 ms it slides the halves apart while the feed area fades in. A RELOAD_NEWS local
 * broadcast, received between onCreateView and onDestroyView, swaps that child for a fresh
 * FeederBig so the feed is read again. The halves and layouts live in static fields that other
 * code can reach; they are cleared when the view is destroyed.
 */
package zennotec.launcher.jarvis.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.MainActivity;
import zennotec.launcher.jarvis.R;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;

import np.NPFog;

public class FeedWrapper extends Fragment {
     public static RelativeLayout feed_lay,feed_back;
      Context context;
      /**
       * Read by the delayed runnable in onCreateView after that method has returned, so it is kept
       * as a field rather than a local.
       */
      int screenHeight;
    FragmentTransaction fragmentTransaction;
      public static ShapeableImageView topHaf,bottomHalf;
      TextView center_point;
    /**
     * Runs on each RELOAD_NEWS broadcast. Every reload builds a new FeederBig, whose onCreateView
     * reads the saved source again, so a source chosen in the dialog takes effect here.
     */
    BroadcastReceiver reloadNews=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            redoFeedRead(new FeederBig(),"feed_big");
        }
    };
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    int screenWidth;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(NPFog.d(2125400474),container,false);
        MainActivity.newsShowing=true;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight=getResources().getDisplayMetrics().heightPixels;
         feed_lay=view.findViewById(NPFog.d(2125072568));
         feed_back=view.findViewById(NPFog.d(2125072571));
        topHaf=view.findViewById(NPFog.d(2125072919));
        bottomHalf=view.findViewById(NPFog.d(2125072724));
        center_point=view.findViewById(NPFog.d(2125072641));
        // The icon is cut at integer half height. For a 101-pixel-tall bitmap, both halves are 50
        // rows, starting at rows 0 and 50, and the last row is dropped. Without a usable bitmap,
        // no image is set on either half.
        Bitmap bmp=Constants.getJarvisIcon(context);
        if (bmp!=null&&bmp.getWidth()>0){
         Bitmap upper=Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight()/2);
         Bitmap lower=Bitmap.createBitmap(bmp,0,bmp.getHeight()/2,bmp.getWidth(),bmp.getHeight()/2);
         topHaf.setImageBitmap(upper);
         bottomHalf.setImageBitmap(lower);
        }
         // Corner radius and half height share one value: getJarvisSize scaled by 1/80 of the
         // screen width. Multiplying before dividing keeps precision; size 10 on a 1080-pixel
         // screen gives 10*1080/80 = 135 px.
         int topLeft=Constants.getJarvisSize(context)*screenWidth/80;
        int topRight=Constants.getJarvisSize(context)*screenWidth/80;
        int bottomLeft=Constants.getJarvisSize(context)*screenWidth/80;
        int bottomRight=Constants.getJarvisSize(context)*screenWidth/80;
        // Only the outer corners are rounded, so the two halves meet with square edges at
        // center_point and read as one shape.
        ShapeAppearanceModel upperModel= topHaf.getShapeAppearanceModel()
                .toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, topLeft)
                .setTopRightCorner(CornerFamily.ROUNDED,topRight)
                .setBottomLeftCorner(CornerFamily.ROUNDED,0)
                .setBottomRightCorner(CornerFamily.ROUNDED,0)
                .build();
        topHaf.setShapeAppearanceModel(upperModel);
        ShapeAppearanceModel lowerModel= bottomHalf.getShapeAppearanceModel()
                .toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED,0)
                .setTopRightCorner(CornerFamily.ROUNDED,0)
                .setBottomLeftCorner(CornerFamily.ROUNDED,bottomLeft)
                .setBottomRightCorner(CornerFamily.ROUNDED,bottomRight)
                .build();
        bottomHalf.setShapeAppearanceModel(lowerModel);
        // The back layout stays hidden until the delayed runnable shows it, just as the halves
        // begin to slide.
        feed_back.setVisibility(View.GONE);
         // Each half is full width and as tall as its corner radius, and is stacked directly above
         // or below center_point.
         RelativeLayout.LayoutParams upper_params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Constants.getJarvisSize(context)*screenWidth/80);
        upper_params.addRule(RelativeLayout.ABOVE,center_point.getId());
        topHaf.setLayoutParams(upper_params);
        RelativeLayout.LayoutParams lower_params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Constants.getJarvisSize(context)*screenWidth/80);
        lower_params.addRule(RelativeLayout.BELOW,center_point.getId());
        bottomHalf.setLayoutParams(lower_params);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The overlay may have closed within these 450 ms.
                if (feed_back == null) {
                    return;
                }
                feed_back.setVisibility(View.VISIBLE);
                // Each half moves 45% of the screen height over 400 ms: on a 2000-pixel screen,
                // 2000*45/100 = 900 px up and 900 px down.
                topHaf.animate().translationY(-screenHeight*45/100).setDuration(400);
                bottomHalf.animate().translationY(screenHeight*45/100).setDuration(400);
            }
        },450);

        // Padding is 5% of the screen height on top and 7% at the bottom, e.g. 100 and 140 px at
        // 2000 px. The feed then fades in from transparent, starting at 400 ms, just before the
        // halves open at 450 ms.
        feed_lay.setPadding(0,screenHeight*5/100,0,screenHeight*7/100);
        feed_lay.setAlpha(0.0f);
        feed_lay.animate().alpha(1.0f).setStartDelay(400).setDuration(400);
        // The first read happens here, before the receiver is registered; later reads come only
        // through reloadNews.
        redoFeedRead(new FeederBig(),"feed_big");
        // Registered here and unregistered in onDestroyView, so broadcasts only reach a view that
        // exists.
        LocalBroadcastManager.getInstance(context).registerReceiver(reloadNews, new IntentFilter(MyBroadcast.RELOAD_NEWS));
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(reloadNews);
        // The static views would otherwise keep this view and its activity alive.
        feed_lay = feed_back = null;
        topHaf = bottomHalf = null;
        super.onDestroyView();
    }
    /**
     * Puts the given fragment under the given tag into the space_feed container, replacing
     * whatever was there. It does nothing once the wrapper is detached, because
     * getChildFragmentManager throws then. commitAllowingStateLoss lets a broadcast that arrives
     * after state was saved still swap the child instead of throwing.
     */
    void redoFeedRead(Fragment fragment, String tag){
        if (!isAdded()||context==null){
         return;
     }
      fragmentTransaction=getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.space_feed, fragment, tag);
        fragmentTransaction.commitAllowingStateLoss();
  }
}
