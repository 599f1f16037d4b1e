/*
 * On construction, replaces the contents of fl_lucky_card_container with a new LuckyCardFragment.
 */
package v.free.call.luckycard.controller;

import androidx.fragment.app.FragmentActivity;

import v.free.call.luckycard.LuckyCardFragment;
import v.free.unlimited.call.R;

/**
 * Puts the game's fragment into the lucky card screen.
 */
public class LuckyCardActivityController {

    /**
     * Each construction commits a fresh fragment, so building this again replaces any fragment
     * already in the container.
     */
    public LuckyCardActivityController(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_lucky_card_container, new LuckyCardFragment())
                .commit();
    }
}
