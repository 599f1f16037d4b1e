/*
 * Hosts the three lucky card views. Once the activity exists, it wraps them in a LuckyCardBoard
 * and hands that board, the root view and the activity to a LuckyCardController. Each time the
 * fragment is shown again after being hidden, the board and layout are reset and the controller is
 * asked whether to show its interrupt dialog.
 */
package v.free.call.luckycard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import v.free.call.base.base.BaseFragment;
import v.free.call.luckycard.controller.LuckyCardController;
import v.free.call.luckycard.widget.LuckyCardBoard;
import v.free.call.luckycard.widget.LuckyCardView;
import v.free.unlimited.call.R;

public class LuckyCardFragment extends BaseFragment implements View.OnClickListener {

    private LuckyCardController controller;
    private LuckyCardBoard cardViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lucky_card, container, false);
    }

    /**
     * This needs getView() to be non-null, which holds here because it runs from
     * onActivityCreated, after onCreateView has returned the inflated layout.
     */
    private void setupCards() {
        LuckyCardView firstCard = getView().findViewById(R.id.tv_lucky_card_first_card);
        LuckyCardView secondCard = getView().findViewById(R.id.tv_lucky_card_second_card);
        LuckyCardView thirdCard = getView().findViewById(R.id.tv_lucky_card_third_card);
        this.cardViews = new LuckyCardBoard(firstCard, secondCard, thirdCard);
        this.controller = new LuckyCardController(getActivity(), getView(), cardViews);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupCards();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The controller check covers onHiddenChanged arriving before setupCards has run. Reset
        // order is the board first, then the layout, then the dialog check.
        if (!hidden && this.controller != null) {
            cardViews.reset();
            controller.resetLayout();
            controller.showInterruptDialogIfNeeded(null, true);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
