/*
 * Shows the lucky card page. It lays the toolbar under a transparent status bar and puts default
 * credit text in place. It then keeps that text in step with credit values from an activity-scoped
 * CreditTaskViewModel. Opening the page is tracked with the card currently selected in the
 * LuckyCardManager singleton, and each resume preloads ads and reports ad events.
 */
package v.free.call.luckycard;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import v.free.call.base.util.StatusBarUtil;
import v.free.call.common.ui.CommonActivity;
import v.free.call.core.ad.loader.AdEventReporter;
import v.free.call.core.ad.loader.AdLoader;
import v.free.call.core.stats.event.LuckyCardTracker;
import v.free.call.credit.util.CreditFormatter;
import v.free.call.credit.viewmodel.CreditTaskViewModel;
import v.free.call.luckycard.controller.LuckyCardActivityController;
import v.free.call.luckycard.model.LuckyCardManager;
import v.free.unlimited.call.R;

public class LuckyCardActivity extends CommonActivity {

    private TextView creditText;
    private CreditTaskViewModel creditViewModel;

    /**
     * The window is drawn under a transparent status bar, so the toolbar gets top padding equal to
     * the status bar height to keep its content uncovered.
     */
    private void setupToolbar() {
        Toolbar tb = findViewById(R.id.tb);
        StatusBarUtil.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        StatusBarUtil.setTransparent(getWindow(), true);
        StatusBarUtil.setLightStatusBar(getWindow(), false);
        tb.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    private void setupCredit() {
        creditText = findViewById(R.id.tv_lucky_card_user_credit);
        creditText.setText(CreditFormatter.defaultText());
        // The controller is created with this activity, and no reference to it is kept here.
        new LuckyCardActivityController(this);
    }

    private void observeCredit() {
        if (creditViewModel == null) {
            creditViewModel = new ViewModelProvider(this).get(CreditTaskViewModel.class);
        }
        // Observing with the activity as owner ties updates to its lifecycle, and each new credit
        // value replaces the default text set in setupCredit.
        creditViewModel.getCreditLiveData().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long credit) {
                creditText.setText(CreditFormatter.format(credit.longValue()));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_card);

        setupToolbar();
        setupCredit();
        observeCredit();

        LuckyCardTracker.trackPageOpen(getApplicationContext(), LuckyCardManager.getInstance().getSelectedCard());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so ads are preloaded again each time the
        // page returns to the front.
        AdLoader.preload(this);
        AdEventReporter.report(this);
    }
}
