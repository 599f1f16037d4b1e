/*
 * Centered, wrap-content dialog that shows one dealt card and its credit value while a flash image
 * spins behind it. The card data and dismiss listener come only from the two-argument constructor.
 * onActivityCreated finds the views, wires the close button, starts the spin, then binds the
 * result or closes at once if there is none. Dismissal runs the listener and cancels the spin.
 */
package v.free.call.luckycard.dialog;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import v.free.call.base.widget.BaseDialogFragment;
import v.free.call.luckycard.widget.LuckyCardCardData;
import v.free.call.luckycard.widget.LuckyCardView;
import v.free.unlimited.call.R;

/**
 * Two ObjectAnimator notes: flashAnimator holds the endless rotation so onDismiss can stop it.
 */
public class LuckyCardResultDialogFragment extends BaseDialogFragment {
    private TextView creditView;
    private View dismissButton;
    private View flashView;
    private LuckyCardCardData result;
    private LuckyCardView cardView;
    private DialogInterface.OnDismissListener dismissListener;
    private ObjectAnimator flashAnimator;

    /**
     * Used by the system to rebuild the dialog after a rotation or a process restore.
     */
    public LuckyCardResultDialogFragment() {

    }

    private void initEvent() {
        dismissButton.setOnClickListener(v -> dismiss());
    }

    private void initView(View view) {
        cardView = view.findViewById(R.id.lv_lucky_card_dialog_card);
        creditView = view.findViewById(R.id.tv_lucky_card_dialog_credit);
        dismissButton = view.findViewById(R.id.tv_lucky_card_dialog_get);
        flashView = view.findViewById(R.id.iv_lucky_card_dialog_flash);
    }

    /**
     * Unlike the other lucky card dialogs, this window wraps its content and sits centered rather
     * than filling the screen.
     */
    private void initWindowParams() {
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }

    /**
     * The card view formats the credit, and its text is then copied into creditView so both show
     * the same string; a credit of -1 leaves both empty.
     */
    private void bindResult(LuckyCardCardData result) {
        cardView.setBg(result.getBg());
        cardView.setCredit(result.getCredit(), result.getCreditColor());
        creditView.setText(cardView.getCredit());
    }

    private void startFlashAnimation() {
        // One full turn every 10000 ms at constant speed, restarting forever until cancelled.
        ObjectAnimator animator = ObjectAnimator.ofFloat(flashView, "rotation", 0f, 360f);
        animator.setDuration(10000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        flashAnimator = animator;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWindowParams();
        initView(Objects.requireNonNull(getView()));
        initEvent();
        // The spin starts before the null check so flashAnimator is already set when an early
        // dismiss reaches onDismiss and cancels it.
        startFlashAnimation();
        // result comes from the constructor. A dialog rebuilt by the system has none and closes,
        // while the page deals again.
        if (result == null) {
            dismiss();
            return;
        }
        bindResult(result);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // No-title and a transparent background are applied here, before the inflated content is
        // attached to the window.
        Objects.requireNonNull(getDialog()).requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return inflater.inflate(R.layout.dialog_lucky_card_result, container, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(getDialog());
        }
        // Without this cancel, the infinite animator keeps running after the dialog is gone.
        flashAnimator.cancel();
    }

    public LuckyCardResultDialogFragment(LuckyCardCardData result, DialogInterface.OnDismissListener dismissListener) {
        // Back presses and outside taps do not close the dialog, so the button is the only way
        // out; an instance rebuilt through the empty constructor skips this call.
        setCancelable(false);
        this.result = result;
        this.dismissListener = dismissListener;
    }


}
