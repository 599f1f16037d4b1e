/*
 * Shows the outcome of a wheel spin in a full-screen dialog and credits the amount won. The prize
 * string chooses the layout in bindPrize: "Thanks" hides the coin icon and name and shows only
 * that word, while any other value is parsed as a number, added to the CreditManager balance and
 * shown as "+value". show stretches the window over the whole screen, the show listener plays a
 * scale-in animation on the root view, and every dismiss reports the spin ad scene as closed.
 */
package app.free.call.turntable.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import v.free.call.base.widget.dialog.base.BaseDialog;
import v.free.call.core.ad.loader.AdEventReporter;
import v.free.call.core.credit.CreditManager;
import v.free.unlimited.call.R;

public class TurntableResultDialog extends BaseDialog {
    /**
     * Either "Thanks" or a decimal whole number; anything else makes bindPrize throw
     * NumberFormatException from Long.valueOf.
     */
    private final String prize;

    public TurntableResultDialog(FragmentActivity context,
                                 String prize) {
        super(context);
        this.prize = prize;
    }

    private void bindGotItButton() {
        findViewById(R.id.tv_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reported after the dialog is gone, both for the got-it button and for any other caller
        // of dismiss().
        AdEventReporter.reportSceneClosed(getContext(), "ad_scenes_spin");
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rl_turntable_result_root);
    }

    @Override
    public void initViews() {
        bindGotItButton();
    }

    @Override
    public void bindPrize() {
        TextView tvCredit = findViewById(R.id.tv_credit);
        ImageView ivCoin = findViewById(R.id.iv_coin);
        TextView tvName = findViewById(R.id.tv_name);
        if (prize.equals("Thanks")) {
            ivCoin.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            tvCredit.setText("Thanks");
        } else {
            ivCoin.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.VISIBLE);
            // Credit is added here, while the views are bound, not when the user taps got it; each
            // run of this method adds the prize again.
            CreditManager.getInstance().addCredit(Long.valueOf(prize));
            tvCredit.setText("+" + prize);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Dialog keeps a single show listener, so setting another one elsewhere would replace
        // this scale-in animation.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                View root = getRootView();
                Animation scaleCenterIn = AnimationUtils.loadAnimation(getContext(), R.anim.scale_center_in);
                root.startAnimation(scaleCenterIn);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // MATCH_PARENT in both directions plus zero decor padding makes the layout cover the whole
        // screen, centred.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_turntable_result;
    }
}
