/*
 * Runs rounds of the lucky-card game: fetch a deal, start, optionally peek through a rewarded ad,
 * pick a card, send a bid, flip, show the result and reset. resetLayout requests a deal, and the
 * deal observer fills the three cards and shows the start button. startGame checks credit and
 * clears the board. When the board reset finishes, the cards are shuffled and the ad controller is
 * put in its play state. A card tap either peeks, when a granted reward has shown the peek
 * background, or prepares the flip and sends a bid. The bid observer then starts the flip or shows
 * the interrupt dialog. A cached play-success flag, cleared at start and set on a successful bid,
 * lets the constructor and the back button detect an unfinished round.
 */
package v.free.call.luckycard.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import v.free.call.base.cache.CacheHelper;
import v.free.call.base.util.MainHandler;
import v.free.call.common.ui.widget.ToastUtil;
import v.free.call.credit.viewmodel.CreditTaskViewModel;
import v.free.call.credit.util.CreditFormatter;
import v.free.call.core.ad.loader.AdEventReporter;
import v.free.call.core.credit.CreditManager;
import v.free.call.core.result.ApiResult;
import v.free.call.core.stats.event.LuckyCardTracker;
import v.free.call.luckycard.data.LuckyCardConfig;
import v.free.call.luckycard.data.LuckyCardReward;
import v.free.call.luckycard.dialog.LuckyCardCreditLimitDialogFragment;
import v.free.call.luckycard.dialog.LuckyCardInterruptDialogFragment;
import v.free.call.luckycard.dialog.LuckyCardResultDialogFragment;
import v.free.call.luckycard.dialog.VideoUnfinishDialogFragment;
import v.free.call.luckycard.model.LuckyCardManager;
import v.free.call.luckycard.model.LuckyCardViewModel;
import v.free.call.luckycard.widget.LuckyCardBoard;
import v.free.call.luckycard.widget.LuckyCardCardData;
import v.free.call.luckycard.widget.LuckyCardView;
import v.free.unlimited.call.R;

public class LuckyCardController implements View.OnClickListener {

    private static final String TAG = LuckyCardController.class.getSimpleName();
    private FragmentActivity activity;
    private View startBg;
    private View startLoadingButton;
    private View startButton;
    private View startRetryButton;
    private View peekBg;
    private ImageView peekCard1;
    private ImageView peekCard2;
    private ImageView peekCard3;
    private TextView winCreditText;
    private LuckyCardView firstCard;
    private LuckyCardView secondCard;
    private LuckyCardView thirdCard;
    private TextView startCostText;

    private LuckyCardViewModel viewModel;
    private CreditTaskViewModel creditViewModel;
    /**
     * Built by board.flip on each pick but started only by the bid observer after a successful
     * bid; null until the first pick.
     */
    private AnimatorSet flipAnimator = null;

    private View peekingMessage;
    private View getMessage;
    private View startGuideView;
    private LuckyCardBoard board;
    private LuckyCardAdController adController;
    /**
     * A granted reward turns on peek mode and counts a play. A missed one ends peek mode and, 200
     * ms later, offers a dialog whose button forwards to the ad controller's onClick, which acts
     * only in the play or retry state.
     */
    private LuckyCardAdController.AdCallback adCallback = new LuckyCardAdController.AdCallback() {
        @Override
        public void onRewardGranted() {
            setPeekingState(true);
            LuckyCardManager.getInstance().incrementPlayCount();
        }

        @Override
        public void onRewardMissed() {
            setPeekingState(false);
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //发送对话框消息
                    new VideoUnfinishDialogFragment(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adController.onClick(view);
                        }
                    }).show(activity.getSupportFragmentManager(), "videoDialogFragment");
                }
            }, 200);
        }
    };
    private Context appContext;

    public LuckyCardController(FragmentActivity activity,
                               View root,
                               LuckyCardBoard board) {
        appContext = activity.getApplicationContext();
        this.activity = activity;
        bindViews(root);
        activity.findViewById(R.id.iv_back).setOnClickListener(this);
        // Views are bound first because every observer callback writes to them.
        observeViewModel(activity);
        this.board = board;

        //初始化广告控制器
        adController = new LuckyCardAdController(activity, adCallback, board);
        setCardsClickable(false);
        // resetLayout calls adController.setState, so the ad controller must exist first;
        // resetLayout also sends the first deal request.
        resetLayout();

        // Shows the interrupt dialog if a round was left unfinished; true also tracks the result.
        showInterruptDialogIfNeeded(null, true);
    }

    /**
     * Only prepares the flip. The animator returned by board.flip stays idle until a successful
     * bid starts it. When it finishes, the result dialog opens, and dismissing that dialog resets
     * the layout and reports the lucky-card ad scene closed.
     */
    private void startFlip(LuckyCardView chosenCardView,
                           LuckyCardView otherCard1,
                           LuckyCardView otherCard2,
                           LuckyCardCardData chosenCard,
                           LuckyCardCardData card1,
                           LuckyCardCardData card2) {
        if (this.flipAnimator != null) {
            this.flipAnimator = null;
        }
        this.flipAnimator = board.flip(chosenCardView, otherCard1, otherCard2, chosenCard, card1, card2, new LuckyCardBoard.LuckyCardFinishListener() {
            @Override
            public void onFinish() {
                LuckyCardResultDialogFragment dialogFragment = new LuckyCardResultDialogFragment(chosenCard, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        resetLayout();
                        AdEventReporter.reportSceneClosed(appContext, "ad_scenes_lucky_card");
                    }
                });
                dialogFragment.show(activity.getSupportFragmentManager(), "luckyCardDialogFragment");
            }
        });
    }

    /**
     * Cards are locked first, so a second tap cannot act while this one is handled. Without the
     * peek background this tap is the final pick: a spinner shows, the flip is prepared and a bid
     * is sent for the card's credit. The tracked code depends on whether playCount is above zero.
     * With the peek background, only this card is revealed; when that animation ends, the cards
     * unlock, peek mode ends and this card's peek toggle updates.
     */
    private void onCardTapped(LuckyCardView cardView,
                              LuckyCardView otherCard1,
                              LuckyCardView otherCard2,
                              LuckyCardCardData clickCard,
                              LuckyCardCardData card1,
                              LuckyCardCardData card2,
                              ImageView peekView) {
        setCardsClickable(false);
        if (peekBg.getVisibility() != View.VISIBLE) {
            cardView.setProgressBar(true);
            startFlip(cardView, otherCard1, otherCard2, clickCard, card1, card2);
            LuckyCardManager.getInstance().requestBid(appContext, clickCard.getCredit());
            LuckyCardTracker.track(appContext, LuckyCardManager.getInstance().getSelectedCard(),
                    LuckyCardManager.getInstance().getPlayCount() > 0 ? 6 : 5);
        } else {
            cardView.revealCard(clickCard.getBg(), clickCard.getCredit(), new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setCardsClickable(true);
                    setPeekingState(false);
                    updatePeekImage(cardView, peekView);
                }
            });
            LuckyCardTracker.track(appContext, LuckyCardManager.getInstance().getSelectedCard(), 4);
        }
    }

    /**
     * Refuses to start when credit minus the value from getDealId would fall below zero. For
     * example, credit 30 and 50 gives -20, and the credit-limit dialog is shown. With credit 80,
     * the result of 30 is passed to the task manager after the board is cleared.
     */
    private void startGame() {
        long currentCredit = CreditManager.getInstance().getCredit();
        long cost = LuckyCardManager.getInstance().getDealId();
        long afterCredit = currentCredit - cost;
        if (afterCredit < 0) {
            // 显示积分不足弹窗
            LuckyCardCreditLimitDialogFragment.showDialog(activity.getSupportFragmentManager());
            return;
        }

        // Stored false before anything else, so leaving now, or any failed bid, counts as an
        // interrupted round until a bid succeeds.
        CacheHelper.putBoolean("sp_key_common_lucky_card_play_success", Boolean.FALSE);
        clearBoard();
        hideStartViews();
        creditViewModel.getTaskManager().addCredit(afterCredit);
        LuckyCardTracker.track(appContext, LuckyCardManager.getInstance().getSelectedCard(), 2);
    }

    private void hideStartViews() {
        startGuideView.setVisibility(View.INVISIBLE);
        startBg.setVisibility(View.INVISIBLE);
        peekBg.setVisibility(View.INVISIBLE);
        startButton.setVisibility(View.INVISIBLE);
        startLoadingButton.setVisibility(View.INVISIBLE);
        startRetryButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The loading button gets no listener, so taps on it while a deal is pending do nothing.
     */
    private void bindViews(View root) {
        firstCard = root.findViewById(R.id.tv_lucky_card_first_card);
        secondCard = root.findViewById(R.id.tv_lucky_card_second_card);
        thirdCard = root.findViewById(R.id.tv_lucky_card_third_card);
        startButton = root.findViewById(R.id.ll_lucky_card_start_btn);
        startLoadingButton = root.findViewById(R.id.ll_lucky_card_start_loading_btn);
        startRetryButton = root.findViewById(R.id.ll_lucky_card_start_retry_btn);
        startCostText = root.findViewById(R.id.tv_lucky_card_start_cost);
        startBg = root.findViewById(R.id.v_lucky_start_bg);
        peekBg = root.findViewById(R.id.v_lucky_peek_bg);
        peekingMessage = root.findViewById(R.id.ll_lucky_card_peeking_message);
        getMessage = root.findViewById(R.id.tv_lucky_card_get_message);

        peekCard1 = root.findViewById(R.id.iv_lucky_card_peek_card1);
        peekCard2 = root.findViewById(R.id.iv_lucky_card_peek_card2);
        peekCard3 = root.findViewById(R.id.iv_lucky_card_peek_card3);

        winCreditText = root.findViewById(R.id.tv_lucky_card_win_credit);
        startGuideView = root.findViewById(R.id.tv_lucky_start_guide);

        startButton.setOnClickListener(this);
        startRetryButton.setOnClickListener(this);
        firstCard.setOnClickListener(this);
        secondCard.setOnClickListener(this);
        thirdCard.setOnClickListener(this);
        peekCard1.setOnClickListener(this);
        peekCard2.setOnClickListener(this);
        peekCard3.setOnClickListener(this);
    }

    /**
     * Both view models come from the activity's ViewModelProvider, so they are shared with
     * anything else using the same activity scope.
     */
    private void observeViewModel(FragmentActivity activity) {
        viewModel = new ViewModelProvider(activity).get(LuckyCardViewModel.class);
        creditViewModel = new ViewModelProvider(activity).get(CreditTaskViewModel.class);
        viewModel.getDealLiveData().observe(activity, new Observer<ApiResult<LuckyCardConfig>>() {
            @Override
            public void onChanged(ApiResult<LuckyCardConfig> result) {
                // On success, the start button replaces loading and retry. The cost text comes
                // from the returned config, and each card view is painted from LuckyCardManager's
                // list, which must hold at least three entries.
                if (result.isSuccess()) {
                    startButton.setVisibility(View.VISIBLE);
                    startLoadingButton.setVisibility(View.INVISIBLE);
                    startRetryButton.setVisibility(View.INVISIBLE);

                    List<LuckyCardCardData> cards = LuckyCardManager.getInstance().getCards();
                    startCostText.setText(appContext.getResources().getString(R.string.activity_lucky_card_start_btn, result.getData().getCost()));
                    firstCard.setBg(cards.get(0).getBg());
                    firstCard.setCredit(cards.get(0).getCredit(), cards.get(0).getCreditColor());
                    secondCard.setBg(cards.get(1).getBg());
                    secondCard.setCredit(cards.get(1).getCredit(), cards.get(1).getCreditColor());
                    thirdCard.setBg(cards.get(2).getBg());
                    thirdCard.setCredit(cards.get(2).getCredit(), cards.get(2).getCreditColor());
                } else {
                    // On failure only retry is offered, and the toast includes the result code.
                    startButton.setVisibility(View.INVISIBLE);
                    startLoadingButton.setVisibility(View.INVISIBLE);
                    startRetryButton.setVisibility(View.VISIBLE);
                    ToastUtil.show(appContext, false,
                            String.format(appContext.getResources().getString(R.string.activity_lucky_card_error_net), result.getCode()));
                }
            }
        });

        viewModel.getBidLiveData().observe(activity, new Observer<ApiResult<LuckyCardReward>>() {
            @Override
            public void onChanged(ApiResult<LuckyCardReward> apiResult) {
                // Spinners are cleared whatever the outcome.
                firstCard.setProgressBar(false);
                secondCard.setProgressBar(false);
                thirdCard.setProgressBar(false);
                // A failed bid leaves the play-success flag false, so the dialog shows and its
                // dismissal resets the layout. false skips the tracking.
                if (!apiResult.isSuccess()) {
                    //检测是否需要弹任务中断框
                    showInterruptDialogIfNeeded(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            resetLayout();
                        }
                    }, false);
                } else {
                    CacheHelper.putBoolean("sp_key_common_lucky_card_play_success", Boolean.TRUE);
                    // Starts the flip prepared by the latest pick; it stays null if no card has
                    // been picked yet.
                    if (flipAnimator != null) {
                        flipAnimator.start();
                    }
                }
            }
        });

        viewModel.getCreditLiveData().observe(activity, new Observer<Long>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onChanged(Long winCredit) {
                winCreditText.setText(CreditFormatter.format(winCredit));
            }
        });
    }

    /**
     * Cards stay locked until the board's reset animation finishes. Only then are they shuffled
     * and unlocked, the ad button set to play and the hint shown.
     */
    private void clearBoard() {
        setCardsClickable(false);
        board.reset(new LuckyCardBoard.LuckyCardFinishListener() {
            @Override
            public void onFinish() {
                // Shuffled before unlocking, so every tap's getCards call sees the new order.
                LuckyCardManager.getInstance().shuffleCards();
                setCardsClickable(true);
                //设置状态
                adController.setState(LuckyCardAdController.AdState.STATE_PLAY);
                //显示提示
                getMessage.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setCardsClickable(boolean clickable) {
        if (clickable) {
            firstCard.setClickable(true);
            secondCard.setClickable(true);
            thirdCard.setClickable(true);
        } else {
            firstCard.setClickable(false);
            secondCard.setClickable(false);
            thirdCard.setClickable(false);
        }
    }

    /**
     * Peek mode is marked by peekBg visibility, which onCardTapped reads to choose between peeking
     * and picking. Enabling it also makes the ad button busy and swaps the hint text.
     */
    private void setPeekingState(boolean enable) {
        adController.setBoardBusy(enable);

        if (enable) {
            peekBg.setVisibility(View.VISIBLE);
            //修改提示
            getMessage.setVisibility(View.INVISIBLE);
            //显示文字
            peekingMessage.setVisibility(View.VISIBLE);
        } else {
            peekBg.setVisibility(View.INVISIBLE);
            //修改提示
            peekingMessage.setVisibility(View.INVISIBLE);
            getMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Once a card is peeked, its toggle image is shown and stays visible. When the card is not
     * peeking, only the icon changes, so this method never hides the toggle.
     */
    private void updatePeekImage(LuckyCardView luckyCardView, ImageView imageView) {
        if (luckyCardView.isPeeking()) {
            imageView.setImageResource(R.mipmap.ic_lucky_card_show);
            if (imageView.getVisibility() != View.VISIBLE) {
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            imageView.setImageResource(R.mipmap.ic_lucky_card_hide);
        }
    }

    /**
     * Returns the screen to the pre-start state: start background and loading button shown, hints
     * and peek toggles hidden, ad button hidden, cards showing defaults and locked. It then
     * requests a new deal, whose observer replaces the loading button.
     */
    public void resetLayout() {
        //设置提示
        startGuideView.setVisibility(View.VISIBLE);
        //显示开始背景
        startBg.setVisibility(View.VISIBLE);
        //隐藏偷瞄背景
        peekBg.setVisibility(View.INVISIBLE);
        //隐藏开始按钮
        startButton.setVisibility(View.INVISIBLE);
        startRetryButton.setVisibility(View.INVISIBLE);
        //显示开始读取按钮
        startLoadingButton.setVisibility(View.VISIBLE);

        //隐藏文字提示
        getMessage.setVisibility(View.INVISIBLE);
        peekingMessage.setVisibility(View.INVISIBLE);

        //隐藏预览图
        peekCard1.setVisibility(View.INVISIBLE);
        peekCard2.setVisibility(View.INVISIBLE);
        peekCard3.setVisibility(View.INVISIBLE);

        //隐藏广告按钮
        adController.setState(LuckyCardAdController.AdState.STATE_HIDDEN);
        //获取默认初始值
        firstCard.showCard(R.string.activity_lucky_card_default_credit, R.color.color_FF9E15, R.mipmap.ic_lucky_card_1);
        secondCard.showCard(R.string.activity_lucky_card_default_credit, R.color.color_62CF47, R.mipmap.ic_lucky_card_2);
        thirdCard.showCard(R.string.activity_lucky_card_default_credit, R.color.color_70A6A8, R.mipmap.ic_lucky_card_3);

        setCardsClickable(false);

        //重新发起请求
        LuckyCardManager.getInstance().requestDeal(appContext);
    }

    /**
     * 检测是否需要显示任务中断对话框
     *
     * @return 返回true - 显示对话框，返回false - 不需要显示对话框
     */
    public boolean showInterruptDialogIfNeeded(DialogInterface.OnDismissListener listener, boolean reportTracker) {
        //检测是否需要显示任务中断提示框
        if (!CacheHelper.getBoolean("sp_key_common_lucky_card_play_success", true)) {
            // Only a stored false shows the dialog; a missing flag reads as true. The start button
            // stays locked until the dialog is dismissed.
            startButton.setClickable(false);
            LuckyCardInterruptDialogFragment luckyCardInterruptDialogFragment = new LuckyCardInterruptDialogFragment(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 刷新积分
                    // Credit is re-read after the dialog and pushed to the task manager.
                    creditViewModel.getTaskManager().addCredit(CreditManager.getInstance().getCredit());
                    startButton.setClickable(true);
                    // The listener is optional; with null, dismissal only refreshes the credit and
                    // unlocks the start button.
                    if (listener != null) {
                        listener.onDismiss(dialog);
                    }
                }
            });
            luckyCardInterruptDialogFragment.show(activity.getSupportFragmentManager(), "luckyCardInterruptDialogFragment");

            // Tracked only when asked, so a failed bid, which passes false, shows the dialog
            // without tracking.
            if (reportTracker) {
                LuckyCardTracker.trackResult(
                        appContext,
                        LuckyCardManager.getInstance().getSelectedCard(),
                        5,
                        LuckyCardManager.getInstance().getPlayCount());
            }

            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Read once per tap. Indexes 0, 1 and 2 match the first, second and third card views and
        // peek toggles. Each card case passes the other two cards in ascending order.
        List<LuckyCardCardData> cards = LuckyCardManager.getInstance().getCards();
        switch (v.getId()) {
            case R.id.ll_lucky_card_start_btn:
                startGame();
                break;
            case R.id.tv_lucky_card_first_card:
                onCardTapped(firstCard, secondCard, thirdCard, cards.get(0), cards.get(1), cards.get(2), peekCard1);
                break;
            case R.id.tv_lucky_card_second_card:
                onCardTapped(secondCard, firstCard, thirdCard, cards.get(1), cards.get(0), cards.get(2), peekCard2);
                break;
            case R.id.tv_lucky_card_third_card:
                onCardTapped(thirdCard, firstCard, secondCard, cards.get(2), cards.get(0), cards.get(1), peekCard3);
                break;
            case R.id.ll_lucky_card_start_retry_btn:
                resetLayout();
                break;
            case R.id.iv_lucky_card_peek_card1:
                // Each peek toggle flips its card between the peeked face, showing that card's
                // credit, and hidden; then it refreshes the toggle icon.
                if (firstCard.isPeeking()) {
                    firstCard.hidePeek();
                } else {
                    firstCard.peek(cards.get(0).getCredit());
                }
                updatePeekImage(firstCard, peekCard1);
                break;
            case R.id.iv_lucky_card_peek_card2:
                if (secondCard.isPeeking()) {
                    secondCard.hidePeek();
                } else {
                    secondCard.peek(cards.get(1).getCredit());
                }
                updatePeekImage(secondCard, peekCard2);
                break;
            case R.id.iv_lucky_card_peek_card3:
                if (thirdCard.isPeeking()) {
                    thirdCard.hidePeek();
                } else {
                    thirdCard.peek(cards.get(2).getCredit());
                }
                updatePeekImage(thirdCard, peekCard3);
                break;
            case R.id.iv_back:
                // Back finishes at once when no round is pending; otherwise the activity finishes
                // after the interrupt dialog is dismissed.
                if (!showInterruptDialogIfNeeded(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                }, true)) {
                    activity.finish();
                }
                break;
        }
    }
}
