/*
 * Full-screen, untitled dialog that stores a boolean flag in the cache when its view is set up,
 * and closes when its single button is tapped. Closing, whether from the button or from the
 * system, runs the optional dismiss listener passed to the constructor.
 */
package v.free.call.luckycard.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import v.free.call.base.cache.CacheHelper;
import v.free.call.base.widget.BaseDialogFragment;
import v.free.unlimited.call.R;

public class LuckyCardInterruptDialogFragment extends BaseDialogFragment {
    /**
     * Stays null when the system rebuilds the dialog through the no-argument constructor, so no
     * callback runs on dismiss in that case.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private View button;

    /**
     * Used by the system to rebuild the dialog after a rotation or a process restore, which
     * leaves it without a listener. Callers use the other constructor.
     */
    public LuckyCardInterruptDialogFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_lucky_card_interrupt, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The flag is written as soon as the view is ready, before any tap, and again each time
        // the dialog is rebuilt.
        CacheHelper.putBoolean("sp_key_common_lucky_card_play_success", Boolean.TRUE);
        button = getView().findViewById(R.id.tv_lucky_card_dialog_get);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() reaches onDismiss, which calls the listener.
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The listener receives getDialog() rather than the dialog argument passed in.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(getDialog());
        }
    }

    public LuckyCardInterruptDialogFragment(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
