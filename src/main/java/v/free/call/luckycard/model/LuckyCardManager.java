/*
 * Holds the lucky card game state for the whole app as one lazily created instance: the three
 * cards and their values, the selected card, the play count and the id taken from the last deal.
 * requestDeal clears the play count and posts a deal request, and its reply sorts the returned
 * values onto the three cards before going to deal listeners. requestBid posts the chosen number
 * with the deal id and play count, and its reply is tracked, adds credit on success, then goes to
 * bid listeners. Win credit is a running total in the cache, and credit listeners get it each time
 * it changes.
 */
package v.free.call.luckycard.model;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import v.free.call.api.callback.ResultListener;
import v.free.call.base.cache.CacheHelper;
import v.free.call.core.config.ApiHost;
import v.free.call.core.credit.CreditManager;
import v.free.call.core.net.NetworkClient;
import v.free.call.core.net.UrlBuilder;
import v.free.call.core.result.ApiResult;
import v.free.call.core.result.ResultCallback;
import v.free.call.core.stats.event.LuckyCardTracker;
import v.free.call.luckycard.data.LuckyCardConfig;
import v.free.call.luckycard.data.LuckyCardReward;
import v.free.call.luckycard.model2.LuckyCardBean;
import v.free.call.luckycard.model2.LuckyCardStatus;
import v.free.call.luckycard.widget.LuckyCardCardData;
import v.free.unlimited.call.R;

public class LuckyCardManager {

    private int playCount;

    private int selectedCard = 0;

    private int dealId;

    private List<ResultListener<ApiResult<LuckyCardConfig>>> dealListeners = null;
    private List<ResultListener<ApiResult<LuckyCardReward>>> bidListeners = null;
    private List<ResultListener<Long>> creditListeners = null;
    private List<LuckyCardCardData> cardList = null;

    /**
     * This needs at least three values sorted ascending, as onDealResult passes them; the highest
     * goes to card 1 and the lowest to card 3. For example, sorted [20, 200, 500] gives card 1 =
     * 500, card 2 = 200 and card 3 = 20, the same layout as createDefaultCards.
     */
    private void applyCardOrder(List<Integer> cards) {

        List<LuckyCardCardData> list = new ArrayList<>();
        list.add(new LuckyCardCardData(cards.get(2), R.mipmap.ic_lucky_card_1, R.color.color_FF9E15, 1));
        list.add(new LuckyCardCardData(cards.get(1), R.mipmap.ic_lucky_card_2, R.color.color_62CF47, 2));
        list.add(new LuckyCardCardData(cards.get(0), R.mipmap.ic_lucky_card_3, R.color.color_70A6A8, 3));

        this.cardList = list;
    }

    /**
     * Win credit is a running total kept in the cache. A stored 300 plus credit 200 saves 500, and
     * credit listeners then get 500.
     */
    private void saveWinCredit(long credit) {
        CacheHelper.putLong("sp_key_common_lucky_card_win_credit", getWinCredit() + credit);
        notifyCreditListeners();
    }

    private void rewardCredit(long credit) {
        saveWinCredit(credit);
    }

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM runs that
     * initialisation once, so every caller gets the same instance.
     */
    private static class ManagerHolder {
        private static final LuckyCardManager INSTANCE = new LuckyCardManager();
    }

    private LuckyCardManager() {

    }

    public static LuckyCardManager getInstance() {
        return ManagerHolder.INSTANCE;
    }

    private void onDealResult(ApiResult<LuckyCardConfig> result) {

        LuckyCardConfig data = result.getData();

        // With no data, the cards and deal id are left as they were, but deal listeners are still
        // notified with the result.
        if (data != null) {
            List<Integer> cards = data.getCards();
            Collections.sort(cards);
            applyCardOrder(cards);
            // The deal id stored here is the config's cost value, and requestBid sends it back
            // with each bid.
            this.dealId = data.getCost();
        }
        notifyDealListeners(result);
    }

    private List<LuckyCardCardData> createDefaultCards() {

        List<LuckyCardCardData> list = new ArrayList<>();
        list.add(new LuckyCardCardData(500, R.mipmap.ic_lucky_card_1, R.color.color_FF9E15, 1));
        list.add(new LuckyCardCardData(200, R.mipmap.ic_lucky_card_2, R.color.color_62CF47, 2));
        list.add(new LuckyCardCardData(20, R.mipmap.ic_lucky_card_3, R.color.color_70A6A8, 3));

        this.cardList = list;

        return list;
    }

    private void onBidResult(ApiResult<LuckyCardReward> result) {

        LuckyCardReward data = result.getData();

        // On success, the account credit grows by reward minus cost while the win total grows by
        // the full reward. For example, reward 500 and cost 20 add 480 to the account and 500 to
        // the win total.
        if (result.isSuccess()) {
            CreditManager.getInstance().addCredit(data.getReward() - data.getCost());
            rewardCredit(data.getReward());
        }
    }

    private void resetPlayCount() {
        this.playCount = 0;
    }

    public void setSelectedCard(int num) {
        this.selectedCard = num;
    }

    public void incrementPlayCount() {
        this.playCount += 1;
    }

    /**
     * getCards returns the stored list itself, so the shuffles reorder the cards the manager
     * keeps, and later callers see the new order.
     */
    public void shuffleCards() {

        if (cardList == null) {
            createDefaultCards();
        }
        Collections.shuffle(getCards());
        Collections.shuffle(getCards());
        Collections.shuffle(getCards());
    }

    public int getDealId() {
        return dealId;
    }

    /**
     * Falls back to the default 500/200/20 cards until a deal reply has replaced them.
     */
    public List<LuckyCardCardData> getCards() {

        if (cardList == null) {
            cardList = createDefaultCards();
        }

        return cardList;
    }

    public int getPlayCount() {

        return playCount;
    }

    public int getSelectedCard() {
        return this.selectedCard;
    }

    /**
     * Reads the same cache key that LuckyCardKeys.winCreditKey names, returning 0 when nothing has
     * been saved.
     */
    public long getWinCredit() {
        return CacheHelper.getLong("sp_key_common_lucky_card_win_credit", 0L);
    }

    /**
     * Reads the cache once per listener and passes the current win total; if no listener was ever
     * added, it does nothing.
     */
    public void notifyCreditListeners() {

        if (creditListeners == null) {
            return;
        }

        for (ResultListener<Long> resultListener : creditListeners) {
            resultListener.onResult(getWinCredit());
        }
    }

    public void notifyDealListeners(ApiResult<LuckyCardConfig> result) {

        if (dealListeners == null) {
            return;
        }

        for (ResultListener<ApiResult<LuckyCardConfig>> resultListener : dealListeners) {
            resultListener.onResult(result);
        }
    }

    public void notifyBidListeners(ApiResult<LuckyCardReward> result) {

        if (bidListeners == null) {
            return;
        }

        for (ResultListener<ApiResult<LuckyCardReward>> resultListener : bidListeners) {
            resultListener.onResult(result);
        }
    }

    /**
     * Listener lists are created on first add. Adding the same listener twice stores it twice and
     * notifies it twice, while each remove takes out one entry.
     */
    public void addDealListener(ResultListener<ApiResult<LuckyCardConfig>> listener) {

        if (dealListeners == null) {
            dealListeners = new ArrayList<>();
        }
        dealListeners.add(listener);
    }

    public void addBidListener(ResultListener<ApiResult<LuckyCardReward>> listener) {

        if (bidListeners == null) {
            bidListeners = new ArrayList<>();
        }
        bidListeners.add(listener);
    }

    public void addCreditListener(ResultListener<Long> listener) {

        if (creditListeners == null) {
            creditListeners = new ArrayList<>();
        }
        creditListeners.add(listener);
    }

    public void removeDealListener(ResultListener<ApiResult<LuckyCardConfig>> listener) {

        if (dealListeners == null) {
            return;
        }
        dealListeners.remove(listener);
    }

    public void removeBidListener(ResultListener<ApiResult<LuckyCardReward>> listener) {

        if (bidListeners == null) {
            return;
        }
        bidListeners.remove(listener);
    }

    public void removeCreditListener(ResultListener<Long> listener) {

        if (creditListeners == null) {
            return;
        }
        creditListeners.remove(listener);
    }

    public void requestDeal(final Context context) {

        // The play count starts again at zero for each deal, before the request is sent.
        resetPlayCount();
        NetworkClient.with(context).post(UrlBuilder.build(ApiHost.BASE_URL, "playingcard/deal"),
                new LuckyCardBean(), new ResultCallback<LuckyCardConfig>() {
                    @Override
                    public void onResult(@NonNull ApiResult<LuckyCardConfig> result) {
                        onDealResult(result);
                    }
                });
    }

    public void requestBid(final Context context, int selectedNumber) {

        // The bid carries the selected number, the id from the last deal and the play count at the
        // time of the call.
        NetworkClient.with(context).post(UrlBuilder.build(ApiHost.BASE_URL, "playingcard/bid"),
                new LuckyCardStatus(selectedNumber, this.dealId, getPlayCount()),
                new ResultCallback<LuckyCardReward>() {
                    @Override
                    public void onResult(@NonNull ApiResult<LuckyCardReward> result) {

                        // 1/2: success without/with earlier plays, 3/4: failure without/with earlier plays
                        int rewardType = 1;
                        // The play count is read when the reply arrives. For example, a failed bid
                        // with a count of 2 gives type 4, and a success with a count of 0 gives
                        // type 1.
                        int turnCount = getPlayCount();
                        if (result.isSuccess()) {
                            if (turnCount > 0) {
                                rewardType = 2;
                            }
                        } else {
                            if (turnCount > 0) {
                                rewardType = 4;
                            } else {
                                rewardType = 3;
                            }
                        }
                        LuckyCardTracker.trackBidResult(context, getSelectedCard(), rewardType, turnCount);

                        // Credit is applied before bid listeners run, so credit listeners hear the
                        // new win total before bid listeners get the reply.
                        onBidResult(result);
                        notifyBidListeners(result);
                    }
                });
    }
}
