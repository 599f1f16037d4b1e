/*
 * Offers a retry after a spin that gave no reward: the try-again button runs the listener the
 * caller supplied, and the deny button closes the dialog.
 */
package app.free.call.turntable.dialog;

import android.os.Bundle;
import android.view.View;

import v.free.call.base.widget.BaseInitDialogFragment;
import v.free.call.inject.FragmentInjector;
import v.free.unlimited.call.R;

public class TurntableUnRewardDialog extends BaseInitDialogFragment {
    /**
     * Read only once, in initView; it must be set before the view is created, or the try-again
     * button gets no click handler.
     */
    private View.OnClickListener retryListener;

    private void bindButtons() {
        View root = getView();
        if (root == null) {
            return;
        }
        if (retryListener != null) {
            root.findViewById(R.id.sd_try_again).setOnClickListener(retryListener);
        }
        root.findViewById(R.id.tv_un_reward_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        FragmentInjector.inject(this);
        bindButtons();
    }

    public void setRetryListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_un_reward_turntable;
    }
}
