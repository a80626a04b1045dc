/*
 * Full-screen splash screen that plays a sequence of drawable images one after another and then
 * hands control to the subclass. onCreate collects the drawable IDs and builds one layout holding
 * a single image view. onResume starts playback at index 0, and each animation's end callback
 * hides the layout and starts the next index. Once the index passes the last image, onSplashStop
 * is called, and it is called at once if no images were found.
 */
package com.netease.nusdk.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏父类
 * <br>依次显示drawable资源sfonlie_splash_image_0、sfonlie_splash_image_1……，全部显示完后回调onSplashStop()
 * <br>请在AndroidManifest.xml中将闪屏Activity设为默认启动项<br>
 *		&#60;intent-filter>
 *          &#60;action android:name="android.intent.action.MAIN" /&#62;
 *          &#60;category android:name="android.intent.category.LAUNCHER" /&#62;
 *      &#60;/intent-filter>
 */
public abstract class NEOnlineSplashActivity extends Activity {
    /**
     * Set while an image is animating; startAnimationFrom returns early while it is true, so a
     * repeated onResume cannot start a second chain.
     */
    private boolean inAnimation = false;
    private List<Integer> resources = new ArrayList<Integer>();
    private ImageView imageView;
    private RelativeLayout layout;
    /**
     * Builds a fresh set for each image: fade in over 0–500 ms and fade out over 1500–2000 ms, so
     * each image takes two seconds in all.
     */
    private Animation getAnimation(){
        AlphaAnimation inAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAlphaAnimation.setInterpolator(new DecelerateInterpolator());
        inAlphaAnimation.setDuration(500);
        
        AlphaAnimation outAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAlphaAnimation.setInterpolator(new AccelerateInterpolator());
        outAlphaAnimation.setStartOffset(1500);
        outAlphaAnimation.setDuration(500);

        // false lets each child animation keep its own interpolator instead of sharing one across
        // the set.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(inAlphaAnimation);
        animationSet.addAnimation(outAlphaAnimation);
        return animationSet;
    }

    private void startAnimationFrom(final int index){
        // An index at or past the list size ends the splash; with an empty list this happens at
        // index 0.
        if(this.resources.size()<=index){
            onSplashStop();
            return;
        }
        if(this.inAnimation){
            return;
        }
        this.inAnimation=true;
        imageView.setImageResource(this.resources.get(index));
        Animation animationSet = getAnimation();
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                layout.setVisibility(View.INVISIBLE);
                // Cleared before recursing, because the guard below would otherwise reject the
                // next image.
                inAnimation=false;
                startAnimationFrom(index+1);
            }
        });

        layout.startAnimation(animationSet);
        // The layout starts invisible from onCreate, so it is shown only once its animation is
        // running.
        layout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int index=0;
        int resourceId;
        while(true){
            // The post-increment makes the first lookup use suffix 0, and a result of 0 ends the
            // scan, so numbering must be contiguous: with only _0, _1 and _3 present, two images
            // are shown.
            resourceId=getResources().getIdentifier("sfonlie_splash_image_"+(index++), "drawable", getPackageName());
            if(resourceId==0){
                break;
            }
            this.resources.add(resourceId);
        }

        layout = new RelativeLayout(this);
        layout.setBackgroundColor(getBackgroundColor());
        layout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams parent = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView=new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(imageView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        setContentView(layout, parent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts from the first image on every resume; if an animation is still running, the
        // guard ignores this call.
        startAnimationFrom(0);
    }

    /**
     * 闪屏结束时回调
     */
    public abstract void onSplashStop();

    /**
     * 设置闪屏背景颜色
     */
    public abstract int getBackgroundColor();
}
