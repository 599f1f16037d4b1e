/*
 * Custom card widget that inflates a layout with a background, a credit text, a progress bar and a
 * semi-transparent peek overlay. XML attributes set the initial face, text and color. Callers
 * either peek at a value, showing the overlay at 0.6 alpha, or reveal a card with a fade-in whose
 * end is passed back to the caller after a further delay. setBg and setCredit both treat -1 as a
 * "leave unchanged" or "clear" sentinel.
 */
package v.free.call.luckycard.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import v.free.call.base.util.MainHandler;
import v.free.unlimited.call.R;

public class LuckyCardView extends ConstraintLayout {
    /**
     * Fade length in milliseconds for both reveal animators.
     */
    private final int animDuration=500;
    private View cardBg;
    private TextView creditText;
    private ProgressBar progressBar;
    private View peekView;
    /**
     * Kept so color resources can be resolved from the same context later.
     */
    private Context context;

    public LuckyCardView(Context context) {
        super(context);
        init(context, null);
    }

    public LuckyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LuckyCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Missing attributes fall back to the third card face and a default color; a missing value
     * leaves the text null, so the card starts blank.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LuckyCardView);
        int bg = typedArray.getResourceId(R.styleable.LuckyCardView_lucky_card_face, R.mipmap.ic_lucky_card_3);
        int color = typedArray.getColor(R.styleable.LuckyCardView_lucky_card_color, context.getResources().getColor(R.color.color_70A6A8));
        String credit = typedArray.getString(R.styleable.LuckyCardView_lucky_card_value);
        typedArray.recycle();
        LayoutInflater.from(getContext()).inflate(R.layout.view_lucky_card_card, this);
        cardBg = findViewById(R.id.card_bg);
        creditText = findViewById(R.id.card_credit);
        progressBar = findViewById(R.id.pb_progress_bar);
        peekView = findViewById(R.id.v_peeking_front);
        cardBg.setBackgroundResource(bg);
        creditText.setText(credit);
        creditText.setTextColor(color);
    }

    /**
     * Passing -1 to setCredit clears the text and keeps the current color.
     */
    public void hidePeek() {
        peekView.setVisibility(GONE);
        setCredit(-1, -1);
    }
    /**
     * hidePeek clears the text, so the string resource must be set after it or it would be wiped.
     */
    public void showCard(@StringRes int credit,
                         @ColorRes int color,
                         @DrawableRes int bg){
        setBg(bg);
        hidePeek();
        creditText.setText(credit);
        creditText.setTextColor(context.getResources().getColor(color));
    }

    public boolean isPeeking() {
        return peekView.getVisibility() == VISIBLE;
    }

    /**
     * The overlay is shown at 0.6 alpha and the number is drawn in a fixed color; the card face is
     * left as it was.
     */
    public void peek(int credit) {
        peekView.setVisibility(VISIBLE);
        peekView.setAlpha(0.6f);
        setCredit(credit, R.color.color_3D525F);
    }

    /**
     * The overlay and the text fade in together over 500 ms. On start, the reward text is set and
     * the overlay shown; the caller's start callback then runs at once. The caller's end callback
     * is posted 500 ms after the fade ends, so it fires about 1000 ms after start.
     */
    public void revealCard(int bg, int reward, AnimatorListenerAdapter listenerAdapter) {
        peekView.setBackgroundResource(bg);
        ObjectAnimator peekViewAnimator = ObjectAnimator.ofFloat(peekView, "alpha", 0f, 0.6f);
        ObjectAnimator textAnimator = ObjectAnimator.ofFloat(creditText, "alpha", 0f, 1f);
        peekViewAnimator.setDuration(animDuration);
        textAnimator.setDuration(animDuration);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(peekViewAnimator).with(textAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listenerAdapter != null) {
                    // The extra 500 ms keeps the revealed value on screen before the caller
                    // reacts.
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listenerAdapter.onAnimationEnd(animation);
                        }
                    }, 500);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setCredit(reward, R.color.color_3D525F);
                peekView.setVisibility(VISIBLE);
                if (listenerAdapter != null) {
                    listenerAdapter.onAnimationStart(animation);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Returns the text as shown, which is an empty string after a -1 credit.
     */
    public String getCredit() {
        return creditText.getText().toString();
    }

    /**
     * -1 means "keep the current face"; any other value is treated as a drawable resource.
     */
    public void setBg(@DrawableRes int bg) {
        if (bg == -1) {
            return;
        }
        cardBg.setBackgroundResource(bg);
    }

    /**
     * A credit of -1 clears the text and ignores textColor. A textColor of -1 keeps the previous
     * color, so setCredit(50, -1) shows "50" in whatever color was set last.
     */
    public void setCredit(int credit, @ColorRes int textColor) {
        if (credit == -1) {
            creditText.setText("");
        } else {
            creditText.setText(String.valueOf(credit));
            if (textColor != -1) {
                creditText.setTextColor(context.getResources().getColor(textColor));
            }

        }
    }

    /**
     * Only toggles visibility; the bar's progress value is never set here.
     */
    public void setProgressBar(boolean showProgress) {
        if (showProgress) {
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(GONE);

        }
    }
}
