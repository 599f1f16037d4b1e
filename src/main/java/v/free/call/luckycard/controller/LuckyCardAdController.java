/*
 * Drives the lucky-card screen's watch-ad button through four visual states and tells the owner,
 * when a rewarded ad closes, whether the reward was earned. The constructor binds the views, hides
 * the button and preloads an ad. setState picks which background shows and starts or stops a guide
 * animation that the board supplies. A tap plays a loaded ad, or shows the loading state and
 * rechecks after five seconds. A cached boolean, stored on the first tap, chooses between a
 * one-time pulsing guide image and the board's guide animation. From the hidden state, only the
 * owner's setState moves the button on.
 */
package v.free.call.luckycard.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.card.MaterialCardView;
import com.yoadx.yoadx.listener.f;

import java.util.List;

import v.free.call.base.cache.CacheHelper;
import v.free.call.base.util.MainHandler;
import v.free.call.core.ad.loader.AdLoader;
import v.free.call.core.stats.event.LuckyCardTracker;
import v.free.call.luckycard.model.LuckyCardManager;
import v.free.call.luckycard.widget.LuckyCardBoard;
import v.free.unlimited.call.R;

public class LuckyCardAdController implements View.OnClickListener {

    private static final String TAG = LuckyCardAdController.class.getSimpleName();

    /**
     * Last value passed to setState; onClick reads it so that taps act only in the play and retry
     * states. The constructor replaces this initial PLAY with HIDDEN before any tap can arrive.
     */
    private int state = AdState.STATE_PLAY;
    private FragmentActivity activity;
    private MaterialCardView watchAdButton;
    private View peekingBg;
    private View loadingBg;
    private View retryBg;
    private ImageView watchAdIcon;
    private View watchAdText;
    private View adGuideView;
    /**
     * Created by the board at most once, and only after the guide flag is stored. While it is
     * null, setGuideAnimationRunning does nothing.
     */
    private AnimatorSet guideAnimator;
    /**
     * The first-time guide pulse; it is cancelled when the guide is tapped or a new pulse starts.
     */
    private AnimatorSet guidePulse = new AnimatorSet();
    private LuckyCardBoard board;
    private Context appContext;
    private AdCallback callback;

    public LuckyCardAdController(FragmentActivity activity,
                                 AdCallback adCallback,
                                 LuckyCardBoard board) {
        appContext = activity.getApplicationContext();
        this.activity = activity;
        this.callback = adCallback;
        this.board = board;
        // bindViews must run before the setState call below, because setState dereferences every
        // bound view.
        bindViews(activity);
        onBind(activity);
        //初始界面
        setState(AdState.STATE_HIDDEN);
        // Starts loading early, so the first tap can often play straight away instead of going
        // through the loading state.
        preloadAd();
    }

    /**
     * Plays the ad if one is loaded. Otherwise it shows the loading background, starts a preload
     * and schedules a recheck 5000 ms later. Each call that finds no loaded ad schedules its own
     * recheck.
     */
    private void startWatchAd() {
        if (!AdLoader.isLoaded(appContext)) {
            //显示为加载广告状态
            setState(AdState.STATE_LOADING);
            //开始加载广告
            preloadAd();
            //5秒钟之后判断广告是否加载成功，若没有成功，则设置为重试
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recheckAdAvailability();
                }
            }, 5000);
        } else {
            // Setting PLAY here makes the peek background visible and restarts the guide animation
            // before the ad is shown.
            setState(AdState.STATE_PLAY);
            showAd();
        }
    }

    /**
     * Before the first tap (flag absent, read as false), shows the guide image with a fresh
     * infinite pulse. After the first tap, hides the image and creates the board's guide animation
     * on first use instead.
     */
    private void showAdGuide() {
        if (!CacheHelper.getBoolean("sp_key_common_lucky_card_ad_guide", false)) {
            adGuideView.setVisibility(View.VISIBLE);
            // Cancelling the old pulse before replacing it keeps repeated PLAY states from
            // stacking pulses on the same view.
            guidePulse.cancel();
            AnimatorSet set = new AnimatorSet();
            guidePulse = set;
            // Both axes share eight keyframes spread evenly over the 1500 ms cycle set in
            // startGuideAnimation. That gives seven steps of about 214 ms: a grow to 1.11 and
            // back, a pause at 1, then two beats to 1.1.
            set.playTogether(
                    ObjectAnimator.ofFloat(adGuideView, "scaleY", 1, 1.11f, 1, 1, 1.1f, 1, 1.1f, 1),
                    ObjectAnimator.ofFloat(adGuideView, "scaleX", 1, 1.11f, 1, 1, 1.1f, 1, 1.1f, 1)
            );
            startGuideAnimation(set);
        } else {
            adGuideView.setVisibility(View.INVISIBLE);

            if (guideAnimator == null) {
                guideAnimator = board.createGuideAnimation(watchAdButton);
            }
        }
    }

    /**
     * Runs five seconds after a tap that found no ad. A loaded ad gives PLAY, so the next tap
     * plays it. Otherwise the state is RETRY, and a tap loads again.
     */
    private void recheckAdAvailability() {
        boolean available = AdLoader.isLoaded(appContext);
        if (available) {
            //可用
            setState(AdState.STATE_PLAY);
        } else {
            //不可用
            setState(AdState.STATE_RETRY);
        }
    }

    /**
     * Only the button gets this controller as click listener; the guide image has none, so it is
     * dismissed through a button tap.
     */
    private void bindViews(FragmentActivity activity) {
        watchAdButton = activity.findViewById(R.id.rl_lucky_card_watch_ad_btn);
        peekingBg = activity.findViewById(R.id.ll_luck_card_watch_ad_btn_bg_peeking);
        loadingBg = activity.findViewById(R.id.ll_luck_card_watch_ad_btn_bg_loading);
        retryBg = activity.findViewById(R.id.ll_luck_card_watch_ad_btn_bg_retry);
        adGuideView = activity.findViewById(R.id.iv_lucky_card_ad_guide);
        watchAdIcon = activity.findViewById(R.id.iv_lucky_card_watch_ad);
        watchAdText = activity.findViewById(R.id.tv_lucky_card_watch_ad);
        watchAdButton.setOnClickListener(this);
    }

    private void onBind(FragmentActivity activity) {

    }

    /**
     * Skips the request when an ad is already loaded, so the constructor and repeated taps do not
     * ask for another one.
     */
    private void preloadAd() {
        if (!AdLoader.isLoaded(activity)) {
            AdLoader.preload(activity);
        }
    }

    /**
     * Tracks the show, then shows the lucky-card scene ad with a listener whose fields belong to
     * this one showing. d sets the rewarded flag, and b reads and clears it to choose between
     * onRewardGranted and onRewardMissed.
     */
    private void showAd() {
        //上报广告回调
        LuckyCardTracker.track(appContext, LuckyCardManager.getInstance().getSelectedCard(), 3);

        AdLoader.show(activity, "ad_scenes_lucky_card", new f() {

            long showStartTime;
            long endTime;
            long closeTime;
            // Set only by d; if b runs without d having run first, the owner is told the reward
            // was missed.
            boolean rewarded = false;

            @Override
            public void a(String scene, String placement, String activityId, int code) {
                // Whole seconds since the epoch, from integer division of milliseconds.
                showStartTime = System.currentTimeMillis() / 1000;
            }

            @Override
            public void b(String scene, String placement, String activityId) {
                endTime = System.currentTimeMillis() / 1000;
                // With no callback, b skips the guide animation setup and the result tracking as
                // well.
                if (callback == null) {
                    return;
                }
                // 引导已点击过且动画未创建时，创建引导动画
                if (CacheHelper.getBoolean("sp_key_common_lucky_card_ad_guide", false)) {
                    if (guideAnimator == null) {
                        guideAnimator = board.createGuideAnimation(watchAdButton);
                    }
                }
                if (rewarded) {
                    callback.onRewardGranted();
                    // Cleared so that a later b on this listener, with no fresh d, counts as
                    // missed.
                    rewarded = false;
                    LuckyCardTracker.trackResult(appContext,
                            LuckyCardManager.getInstance().getSelectedCard(),
                            6,
                            LuckyCardManager.getInstance().getPlayCount());
                } else {
                    callback.onRewardMissed();
                    LuckyCardTracker.trackResult(appContext,
                            LuckyCardManager.getInstance().getSelectedCard(),
                            7,
                            LuckyCardManager.getInstance().getPlayCount());
                }
            }

            @Override
            public void c(String scene, String placement, String activityId) {

            }

            @Override
            public void d(String scene, String placement, String activityId) {
                rewarded = true;
            }

            @Override
            public void e(String scene, String placement, String activityId) {
                Log.d(TAG, placement + "," + activityId);
                // Stored in whole seconds, like the other timestamps.
                closeTime = System.currentTimeMillis() / 1000;
            }
        });
    }

    /**
     * Makes each ValueAnimator child repeat forever from its first keyframe. It anchors the
     * scaling at the view's top-left corner and starts the set. It returns without starting if the
     * view or set is missing, or if the guide flag is already stored.
     */
    private void startGuideAnimation(AnimatorSet set) {
        if (adGuideView == null || set == null) {
            return;
        }
        if (CacheHelper.getBoolean("sp_key_common_lucky_card_ad_guide", false)) {
            return;
        }
        List<Animator> childAnimations = set.getChildAnimations();
        for (Animator animator : childAnimations) {
            if (animator instanceof ValueAnimator) {
                ValueAnimator va = (ValueAnimator) animator;
                va.setRepeatCount(ValueAnimator.INFINITE);
                va.setRepeatMode(ValueAnimator.RESTART);
            }
        }
        adGuideView.setPivotX(0f);
        adGuideView.setPivotY(0f);
        set.setDuration(1500);
        set.start();
        adGuideView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until guideAnimator exists, so before the first tap only the pulse from
     * showAdGuide runs.
     */
    public void setGuideAnimationRunning(boolean start) {
        if (guideAnimator == null) {
            return;
        }
        if (start) {
            guideAnimator.start();
        } else {
            guideAnimator.end();
        }
    }

    /**
     * Stores the state for onClick, then shows at most one of the three backgrounds. HIDDEN hides
     * everything, the guide image included. LOADING and RETRY show the button with their
     * background, stop the animation and leave the guide image as it was. Values other than the
     * four constants only update the field.
     */
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case AdState.STATE_HIDDEN:
                watchAdButton.setVisibility(View.INVISIBLE);
                peekingBg.setVisibility(View.INVISIBLE);
                loadingBg.setVisibility(View.INVISIBLE);
                retryBg.setVisibility(View.INVISIBLE);
                adGuideView.setVisibility(View.INVISIBLE);
                setGuideAnimationRunning(false);
                break;
            case AdState.STATE_LOADING:
                watchAdButton.setVisibility(View.VISIBLE);
                peekingBg.setVisibility(View.INVISIBLE);
                loadingBg.setVisibility(View.VISIBLE);
                retryBg.setVisibility(View.INVISIBLE);
                setGuideAnimationRunning(false);
                break;
            case AdState.STATE_RETRY:
                watchAdButton.setVisibility(View.VISIBLE);
                peekingBg.setVisibility(View.INVISIBLE);
                loadingBg.setVisibility(View.INVISIBLE);
                retryBg.setVisibility(View.VISIBLE);
                setGuideAnimationRunning(false);
                break;
            case AdState.STATE_PLAY:
                // Runs first so that guideAnimator may be created in time for the
                // setGuideAnimationRunning(true) call below.
                showAdGuide();
                watchAdButton.setVisibility(View.VISIBLE);
                peekingBg.setVisibility(View.VISIBLE);
                loadingBg.setVisibility(View.INVISIBLE);
                retryBg.setVisibility(View.INVISIBLE);

                setGuideAnimationRunning(true);
                break;
        }
    }

    /**
     * Any tap dismisses the guide for good, even in the loading state: it hides the image, cancels
     * the pulse and stores the flag. Only PLAY and RETRY go on, so taps while loading do not start
     * another load.
     */
    @Override
    public void onClick(View v) {
        adGuideView.setVisibility(View.INVISIBLE);
        guidePulse.cancel();
        //存储状态
        CacheHelper.putBoolean("sp_key_common_lucky_card_ad_guide", Boolean.TRUE);
        switch (state) {
            case AdState.STATE_PLAY:
            case AdState.STATE_RETRY:
                startWatchAd();
                break;
        }
    }

    /**
     * Called once per ad close, and only when a callback was supplied.
     */
    public interface AdCallback {
        void onRewardGranted();

        void onRewardMissed();
    }

    /**
     * Plain int codes; setState does not validate them.
     */
    public static class AdState {

        public static final int STATE_PLAY = 0;
        public static final int STATE_LOADING = 1;
        public static final int STATE_RETRY = 2;
        public static final int STATE_HIDDEN = 3;
    }

    /**
     * Busy disables the button, hides its text and stops the guide animation. Not busy re-enables
     * it, resets the icon, shows the text and restarts the animation. Neither touches state or
     * backgrounds, so the background stays whatever setState last chose.
     */
    public void setBoardBusy(boolean isBusy) {
        if (isBusy) {
            watchAdButton.setClickable(false);
            watchAdText.setVisibility(View.INVISIBLE);
            setGuideAnimationRunning(false);
        } else {
            watchAdButton.setClickable(true);
            watchAdIcon.setImageResource(R.mipmap.ic_lucky_card_peek);
            watchAdText.setVisibility(View.VISIBLE);
            setGuideAnimationRunning(true);
        }
    }
}
