/*
 * Runs the lucky card animations on three LuckyCardView instances given in slot order. reset turns
 * all three at once and hides each card's value at the midpoint of its turn, so the cards come
 * back face down. An optional listener hears when all are done. flip builds, without starting, a
 * chain: the chosen card turns, then reveals its value, then the other two reveal together, and
 * the listener runs when the second of those ends. createGuideAnimation returns an endless pulse
 * that the caller starts and must end.
 */
package v.free.call.luckycard.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The three cards of the game and their animations: turning face down, revealing a pick and the
 * pulse that guides to a button.
 */
public class LuckyCardBoard {

    /**
     * 300 ms per turn for reset and flip alike; with scaleX going 1 to 0 to 1 the card is edge-on
     * at 150 ms.
     */
    private static final int TURN_DURATION = 300;
    /**
     * Fixed at construction, and reset always turns exactly these three.
     */
    private final LuckyCardView[] cards;

    public LuckyCardBoard(LuckyCardView first, LuckyCardView second, LuckyCardView third) {
        cards = new LuckyCardView[]{first, second, third};
    }

    public void reset() {
        // Same turn with no one to notify.
        reset(null);
    }

    /**
     * Turns every card: halfway through its value is hidden, so it ends face down. onFinish runs
     * once all three have turned.
     */
    public void reset(LuckyCardFinishListener listener) {
        List<Animator> turns = new ArrayList<>();
        for (LuckyCardView card : cards) {
            // "scaleX" is resolved to the view's setScaleX, and the three values put width 0 at
            // the halfway keyframe.
            ObjectAnimator turn = ObjectAnimator.ofFloat(card, "scaleX", 1f, 0f, 1f);
            turn.setDuration(TURN_DURATION);
            turn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // One flag per card's animator, because update callbacks keep firing past the
                // midpoint and hidePeek should run once.
                private boolean hidden;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // At fraction 0.5 the middle keyframe gives scale 0, so the value changes
                    // while the card shows no width.
                    if (!hidden && animation.getAnimatedFraction() >= 0.5f) {
                        hidden = true;
                        card.hidePeek();
                    }
                }
            });
            turns.add(turn);
        }
        // playTogether starts all three at once, and with equal durations they end together.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(turns);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // reset() passes null, so the listener is optional.
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        // Started here, unlike flip, which leaves starting to the caller.
        set.start();
    }

    /**
     * Returns, unstarted, the pick's animation: the chosen card turns and reveals its value, then
     * the other two reveal theirs, then onFinish runs.
     */
    public AnimatorSet flip(LuckyCardView chosenView,
                            LuckyCardView otherView1,
                            LuckyCardView otherView2,
                            LuckyCardCardData chosen,
                            LuckyCardCardData other1,
                            LuckyCardCardData other2,
                            LuckyCardFinishListener listener) {
        // Only the chosen card turns; the other two reveal without a turn.
        ObjectAnimator turn = ObjectAnimator.ofFloat(chosenView, "scaleX", 1f, 0f, 1f);
        turn.setDuration(TURN_DURATION);
        AnimatorSet set = new AnimatorSet();
        set.play(turn);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The reveal starts once the turn is over and the card is back at full width.
                // Cancelling the set also fires onAnimationEnd, so the reveals run then as well.
                chosenView.revealCard(chosen.getBg(), chosen.getCredit(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // This reveal starts at the same moment as the next one and has no
                        // listener, so completion is taken from otherView2 alone.
                        otherView1.revealCard(other1.getBg(), other1.getCredit(), null);
                        otherView2.revealCard(other2.getBg(), other2.getCredit(), new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                        });
                    }
                });
            }
        });
        // Returned unstarted so the caller decides when to play it and can keep it to cancel.
        return set;
    }

    /** A pulse of the view that repeats until it is ended. */
    public AnimatorSet createGuideAnimation(View view) {
        // Grows the view by 8 percent and back on each 1.2 s cycle, with X and Y together so it
        // keeps its shape.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.08f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.08f, 1f);
        for (ObjectAnimator animator : new ObjectAnimator[]{scaleX, scaleY}) {
            // Each child repeats forever, so the set never ends by itself and the caller has to
            // cancel or end it.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1200);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        return set;
    }

    /**
     * Callback for reset and flip; both skip it when null.
     */
    public interface LuckyCardFinishListener {
        void onFinish();
    }
}
