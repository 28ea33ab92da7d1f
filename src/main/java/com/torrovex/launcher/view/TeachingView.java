/*
 * Runs a scripted tutorial on top of the launcher. playTeaching queues mPlayRunnable, which shows
 * a hand and a pulsing long-press hint. When that pulse ends, the code opens either the default
 * options popup or overview mode. Two seconds later it returns to the workspace and shows an
 * upward swipe hint that drifts for two seconds. Two seconds after that it hands off to
 * TeachingViewPermissionRunnable. Every step checks the static Launcher.isShowTeachingView flag,
 * so clearing it stops the chain at its next check. cancelTeaching clears the flag, drops queued
 * steps and animations, and detaches mLauncher.mTeachView. Later steps use some child fields
 * without null checks, so init must have run before playTeaching.
 */
package com.torrovex.launcher.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.slidingmenu.BaseActivity;

public class TeachingView extends FrameLayout {

    /**
     * mPlayRunnable does nothing while this is true; the shown code only ever assigns it false.
     */
    private boolean isPlaying = false;
    //public
    public View teaching_setting_view;
    //private
    private WindowManager mWindowManager;
    private TextView teaching_title;
    private TextView teaching_title_user_guide;
    private View teaching_button;
    private ImageView teaching_replay;
    private ImageView teaching_exit;
    private ImageView teaching_gesture_slide_way_right;
    private TextView teaching_text_playing;
    /**
     * Loaded once from R.anim.teaching_scale_longclick and reused on each replay; its listener is
     * replaced every run.
     */
    private Animation animaTeachingScaleLongclick;
    /**
     * Upward drift of the swipe hint, kept so cancelTeaching and the final step can stop it.
     */
    private ObjectAnimator topDrift;
    TextView teaching_tip;
    ImageView teaching_hand;
    ImageView teaching_gesture_slide_way_top;
    ImageView teaching_longclick;
    ImageView teaching_longclick_bg;
    TextView user_guide;
    Launcher mLauncher;
    /**
     * Delayed steps of the tutorial chain, kept in fields so they can be removed from the view's
     * queue on replay or cancel.
     */
    Runnable mOpenSearchPageRunnable4;
    private Runnable mOpenSearchPageRunnable3;
    private Runnable mOverviewEndRunnable;

    public TeachingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeachingView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is cast to Launcher, so inflating this view with any other context throws
        // ClassCastException.
        this.mLauncher = (Launcher) context;
    }

    /**
     * Stops the tutorial and restores the idle layout. The sidebar's sliding gesture is re-enabled
     * first when a side bar is in use. The teardown block runs only while the flag is set, so a
     * second call goes straight to detaching the overlay.
     */
    public void cancelTeaching() {
        if (BaseActivity.isSideBar) mLauncher.getSlidingMenu().setSlidingEnabled(true);
        if (Launcher.isShowTeachingView) {
            removeCallbacks(mPlayRunnable);
            removeCallbacks(null);
            removeCallbacks(null);
            removeCallbacks(null);
            removeCallbacks(null);
            removeCallbacks(null);
            // Pending named steps of the chain are dropped from the view's queue.
            removeCallbacks(mOpenSearchPageRunnable3);
            removeCallbacks(mOpenSearchPageRunnable4);
            // The listener is cleared before cancel because cancel can fire onAnimationEnd, which
            // would otherwise start the next step.
            if (animaTeachingScaleLongclick != null) {
                animaTeachingScaleLongclick.setAnimationListener(null);
                animaTeachingScaleLongclick.cancel();
            }
            if (topDrift != null) {
                topDrift.cancel();
            }
            // init fills any view fields that are still null, so the resets below reach every
            // child even if playback never ran.
            init();
            if (teaching_button != null) {
                teaching_button.setVisibility(View.INVISIBLE);
            }
            if (teaching_hand != null) {
                teaching_hand.setVisibility(View.GONE);
            }
            if (teaching_gesture_slide_way_right != null) {
                teaching_gesture_slide_way_right.setVisibility(View.GONE);
            }
            if (teaching_gesture_slide_way_top != null) {
                teaching_gesture_slide_way_top.setVisibility(View.GONE);
            }
            if (teaching_longclick != null) {
                teaching_longclick.setVisibility(View.GONE);
            }
            if (teaching_longclick_bg != null) {
                teaching_longclick_bg.setVisibility(View.GONE);
            }
            if (teaching_title != null) {
                teaching_title.setVisibility(View.GONE);
            }
            if (teaching_title_user_guide != null) {
                teaching_title_user_guide.setVisibility(View.GONE);
            }
            // The settings panel is the idle screen, so it is shown again while every tutorial
            // part is hidden.
            if (teaching_setting_view != null) {
                teaching_setting_view.setVisibility(View.VISIBLE);
            }
            if (mLauncher.mTeachView != null) {
                mLauncher.mTeachView.setVisibility(View.GONE);
            }
            isPlaying = false;
            // Clearing the shared flag makes any step still queued exit at its first check.
            Launcher.isShowTeachingView = false;
        }
        if (null != mLauncher) {
            if (null != mLauncher.mTeachView) {
                // The overlay is removed from the launcher root and the reference is dropped. The
                // catch swallows any failure, for example a ClassCastException if mLauncherView is
                // not a ViewGroup.
                try {
                    ((ViewGroup) mLauncher.mLauncherView).removeView(mLauncher.mTeachView);
                } catch (Exception ignored) {
                }
                mLauncher.mTeachView = null;
            }
        }
    }

    /**
     * First step, posted by playTeaching and by replay. It shows the hand, the pulsing background
     * and the explanation text, then plays the pulse; the pulse's end callback starts the rest of
     * the chain. An exception during this setup cancels the whole tutorial.
     */
    Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying) {
                try {
                    if (Launcher.isShowTeachingView) {
                        // Colour 0 is fully transparent, so the launcher shows through behind the
                        // demo.
                        setBackgroundColor(0);
                        if (teaching_setting_view != null) teaching_setting_view.setVisibility(GONE);
                        if (teaching_button != null) teaching_button.setVisibility(GONE);
                        if (teaching_hand != null) teaching_hand.setVisibility(VISIBLE);
                        if (teaching_gesture_slide_way_right != null) teaching_gesture_slide_way_right.setVisibility(GONE);
                        if (teaching_longclick != null) teaching_longclick.setVisibility(VISIBLE);
                        if (teaching_longclick_bg != null) teaching_longclick_bg.setVisibility(VISIBLE);
                        if (teaching_tip != null) {
                            enlargeTheFirst(teaching_tip, getResources().getString(R.string.cing_hold_background_explain));
                        }
                        if (teaching_hand != null) {
                            // Moves the hand 28dp to the right, converted to pixels for this
                            // screen's density. Y is reset in case an earlier run moved it.
                            teaching_hand.setTranslationX(Utilities.pxFromDp(28, getResources().getDisplayMetrics()));
                            teaching_hand.setTranslationY(0);
                        }
                        // On first play the animation is loaded; on replay the old listener is
                        // detached before cancel so the previous run's end callback does not fire.
                        if (animaTeachingScaleLongclick == null) {
                            animaTeachingScaleLongclick = AnimationUtils.loadAnimation(mLauncher, R.anim.teaching_scale_longclick);
                        } else {
                            animaTeachingScaleLongclick.setAnimationListener(null);
                            animaTeachingScaleLongclick.cancel();
                        }
                        if (animaTeachingScaleLongclick != null) {
                            animaTeachingScaleLongclick.setAnimationListener(new Animation.AnimationListener() {
                                public void onAnimationEnd(Animation animation) {
                                    // The flag is checked again because cancelTeaching may have
                                    // run while the pulse played.
                                    if (Launcher.isShowTeachingView) {
                                        if (teaching_hand != null) teaching_hand.setVisibility(GONE);
                                        if (teaching_longclick != null) teaching_longclick.setVisibility(GONE);
                                        if (teaching_longclick_bg != null)
                                            teaching_longclick_bg.setVisibility(GONE);
                                        if (null != mLauncher.mWorkspace) {
                                            // On IS_P_LAUNCHER builds the long press result is
                                            // shown as the options popup anchored at the drag
                                            // layer's centre, e.g. (540, 960) for a 1080x1920
                                            // layer; other builds open overview mode.
                                            if (Utilities.IS_P_LAUNCHER) {
                                                FrameLayout dragLayer = mLauncher.getDragLayer();
                                                if (null != dragLayer) {
                                                    OptionsPopupView.showDefaultOptions(mLauncher, dragLayer.getWidth() / 2f, dragLayer.getHeight() / 2f);
                                                }
                                            } else {
                                                mLauncher.showOverviewMode(true);
                                            }
                                            // Runs after two seconds of that screen. It leaves the
                                            // popup or overview and starts the swipe-up demo.
                                            mOverviewEndRunnable = () -> {
                                                if (Utilities.IS_P_LAUNCHER) {
                                                    // Closes the topmost open floating view to leave the
                                                    // popup; other builds show the workspace again to
                                                    // leave overview mode.
                                                    AbstractFloatingView topView = AbstractFloatingView.getTopOpenView(mLauncher);
                                                    if (topView != null) topView.close(true);
                                                } else {
                                                    mLauncher.showWorkspace(true);
                                                }
                                                if (Launcher.isShowTeachingView) {
                                                    setBackgroundColor(0);
                                                    teaching_setting_view.setVisibility(View.GONE);
                                                    teaching_gesture_slide_way_top.setVisibility(View.VISIBLE);
                                                    teaching_hand.setVisibility(View.GONE);
                                                    if (teaching_tip != null) {
                                                        enlargeTheFirst(teaching_tip, getResources().getString(R.string.user_guide_drawer));
                                                    }
                                                    // The hint travels a quarter of the display height.
                                                    // With heightPixels 1920 it moves from 0 to -480 px
                                                    // over 2000 ms at constant speed. The division is on
                                                    // integers, so a height of 1921 also gives -480.
                                                    DisplayMetrics dm = new DisplayMetrics();
                                                    mWindowManager.getDefaultDisplay().getMetrics(dm);
                                                    int screenH = dm.heightPixels;
                                                    topDrift = ObjectAnimator.ofFloat(teaching_gesture_slide_way_top,
                                                            "translationY", new float[]{0, -screenH / 4});
                                                    topDrift.setDuration(2000);
                                                    topDrift.setInterpolator(new LinearInterpolator());
                                                    topDrift.start();

                                                    // Final step: stops the drift and hands off to
                                                    // TeachingViewPermissionRunnable, which ends the
                                                    // tutorial.
                                                    mOpenSearchPageRunnable4 = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (Launcher.isShowTeachingView) {
                                                                if (topDrift != null) {
                                                                    topDrift.cancel();
                                                                }
                                                                new TeachingViewPermissionRunnable(TeachingView.this).run();
                                                            }
                                                        }
                                                    };
                                                    // Runs two seconds after the drift starts and posts
                                                    // step 4 rather than running it, adding one more
                                                    // pass through the view's queue.
                                                    mOpenSearchPageRunnable3 = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (Launcher.isShowTeachingView) {
                                                                post(mOpenSearchPageRunnable4);
                                                            }
                                                        }
                                                    };
                                                    postDelayed(mOpenSearchPageRunnable3, 2000);
                                                }
                                            };
                                            postDelayed(mOverviewEndRunnable, 2000);
                                        }
                                    }
                                }

                                public void onAnimationRepeat(Animation animation) {
                                }

                                public void onAnimationStart(Animation animation) {
                                }
                            });
                        }
                        // Starting the pulse on the background view drives the whole chain;
                        // without it onAnimationEnd never fires.
                        if (null != teaching_longclick_bg) {
                            teaching_longclick_bg.startAnimation(animaTeachingScaleLongclick);
                        }
                    }
                } catch (Exception e) {
                    // A failure while setting up cancels the tutorial rather than leaving a
                    // half-shown overlay.
                    cancelTeaching();
                }
            }
        }
    };

    /**
     * Sets the text with only its first character drawn 1.2 times larger, e.g. "Hold" gets a
     * bigger H. The span covers index 0 to 1, so empty text makes setSpan throw.
     */
    public void enlargeTheFirst(TextView textView, CharSequence sp) {
        SpannableString spannableString = new SpannableString(sp);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Looks up child views and the window manager, but only for fields still null, so it can be
     * called repeatedly, as cancelTeaching does. It must run after the layout's children exist, or
     * findViewById returns null.
     */
    public void init() {
        if (teaching_setting_view == null) {
            teaching_setting_view = findViewById(R.id.teaching_setting_view);
        }
        if (teaching_title == null) {
            teaching_title = findViewById(R.id.teaching_title);
        }
        if (teaching_title_user_guide == null) {
            teaching_title_user_guide = findViewById(R.id.teaching_title_user_guide);
        }
        if (teaching_button == null) {
            teaching_button = findViewById(R.id.teaching_button);
        }
        if (teaching_hand == null) {
            teaching_hand = findViewById(R.id.teaching_hand);
        }
        if (teaching_gesture_slide_way_right == null) {
            teaching_gesture_slide_way_right = findViewById(R.id.teaching_gesture_slide_way_right);
        }
        if (teaching_gesture_slide_way_top == null) {
            teaching_gesture_slide_way_top = findViewById(R.id.teaching_gesture_slide_way_top);
        }
        if (teaching_longclick == null) {
            teaching_longclick = findViewById(R.id.teaching_longclick);
        }
        if (teaching_longclick_bg == null) {
            teaching_longclick_bg = findViewById(R.id.teaching_longclick_bg);
        }
        if (teaching_text_playing == null) {
            teaching_text_playing = findViewById(R.id.teaching_text_playing);
        }
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mLauncher.getSystemService(Context.WINDOW_SERVICE);
        }
        if (teaching_tip == null) {
            teaching_tip = findViewById(R.id.teaching_tip);
        }
        if (user_guide == null) {
            user_guide = findViewById(R.id.user_guide);
        }
    }

    /**
     * Binds the replay and exit buttons once; the null checks keep repeated calls from adding
     * listeners again. The lookups here are not null-checked, so the layout must contain both ids.
     */
    public void initOnClickListener() {
        if (teaching_replay == null) {
            teaching_replay = findViewById(R.id.teaching_replay);
            teaching_replay.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (Launcher.isShowTeachingView) {
                        // the first run's steps still queued would end the replay
                        removeCallbacks(mPlayRunnable);
                        removeCallbacks(mOpenSearchPageRunnable3);
                        removeCallbacks(mOpenSearchPageRunnable4);
                        removeCallbacks(mOverviewEndRunnable);
                        // Posting with zero delay runs the first step after this click has been
                        // handled, not inside it.
                        postDelayed(mPlayRunnable, 0);
                    }
                }
            });
        }
        if (teaching_exit == null) {
            teaching_exit = findViewById(R.id.teaching_exit);
            teaching_exit.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    cancelTeaching();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the tutorial runs, every touch is consumed so taps cannot reach the launcher
        // beneath the overlay.
        if (Launcher.isShowTeachingView) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void playTeaching() {
        // Queues the first step on the view's message queue rather than running it at once.
        postDelayed(mPlayRunnable, 0);
    }
}
