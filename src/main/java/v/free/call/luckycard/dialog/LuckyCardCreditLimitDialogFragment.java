/*
 * Full-screen, untitled dialog with two buttons: one opens the credit page and then closes the
 * dialog, the other just closes it. Callers show it through the static helper, which attaches it
 * under a fixed tag.
 */
package v.free.call.luckycard.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import v.free.call.base.widget.BaseDialogFragment;
import v.free.call.home.HomeHelper;
import v.free.unlimited.call.R;

public class LuckyCardCreditLimitDialogFragment extends BaseDialogFragment {
    /**
     * The fixed tag lets the fragment manager find this dialog later, but nothing here stops a
     * second copy from being shown.
     */
    public static void showDialog(FragmentManager fragmentManager) {
        LuckyCardCreditLimitDialogFragment f = new LuckyCardCreditLimitDialogFragment();
        f.show(fragmentManager, "LuckyCardCreditLimitDialogFragment");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_lucky_card_credit_limit, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Window features can only be requested before the content is set, so this call comes
        // ahead of the super call.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // A transparent window background lets the layout's own shapes show without the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The transparent window fills the screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getView().findViewById(R.id.tv_lucky_card_dialog_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The credit page opens first and the dialog closes after it.
                HomeHelper.openCreditPage(getActivity());
                dismiss();
            }
        });
        getView().findViewById(R.id.tv_lucky_card_dialog_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
