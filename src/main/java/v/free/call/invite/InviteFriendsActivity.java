/*
 * Renders the invite-friends screen: a grid of share channels, the user's credit, and three
 * invite-count milestone tasks, each with a progress bar, segment line, status text and claim
 * button. onCreate binds views, then wires listeners and the channel adapter, then subscribes to
 * three view models, and finally reads intent extras and asks InviteDataManager to init and
 * refresh. The task-info and progress observers write threshold and count fields, then call
 * initTaskStatusView, which redraws every task from those fields plus claim flags stored in
 * CacheHelper. A claim click disables its button and shows a loading dialog, remembered in
 * mCurrentBtnView and mLoadingDialog; the credit-result observer releases both, stores the claim
 * flag and redraws.
 */
package v.free.call.invite;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.List;

import v.free.call.base.cache.CacheHelper;
import v.free.call.base.util.StatusBarUtil;
import v.free.call.base.widget.CustomGridView;
import v.free.call.common.ui.CommonActivity;
import v.free.call.common.ui.widget.LoadingDialogFragment;
import v.free.call.common.ui.widget.ToastUtil;
import v.free.call.core.credit.CreditManager;
import v.free.call.core.credit.CreditRecord;
import v.free.call.core.credit.data.model.CreditTaskPayload;
import v.free.call.core.invite.InviteShareHelper;
import v.free.call.core.invite.channel.InviteChannelItem;
import v.free.call.core.invite.task.InviteProgress;
import v.free.call.core.invite.task.InviteTaskInfo;
import v.free.call.core.result.ApiResult;
import v.free.call.credit.util.CreditFormatter;
import v.free.call.credit.viewmodel.CreditTaskViewModel;
import v.free.call.invite.data.InviteDataManager;
import v.free.call.invite.fragment.ShareDialogFragment;
import v.free.call.invite.viewmodel.InviteChannelViewModel;
import v.free.call.invite.viewmodel.InviteTaskViewModel;
import v.free.unlimited.call.R;

/*
 * Invite Main Page
 *
 */
public class InviteFriendsActivity extends CommonActivity implements AdapterView.OnItemClickListener {

    /**
     * Created in initEvent over mChannelItemInfoList; the channel observer later hands it each new
     * list through setDataList.
     */
    private InviteChannelAdapter mAppListAdapter;

    /**
     * Starts empty so the grid has nothing until the channel observer fires. onItemClick indexes
     * this list by grid position, so it must stay the same list the adapter shows; the observer
     * reassigns it for that reason.
     */
    private List<InviteChannelItem> mChannelItemInfoList = new ArrayList<>();
    //    Invite Channel
    private CustomGridView mInviteAppGridView;

    //    Back
    private ImageView mCloseImageView;

    //    Invite info
    private TextView mInvitedFriend;

    //    Current credit info
    private TextView mTvCreditInviteInfo;

    //    Invite data info
    private TextView mTvInviteNum;
    private TextView mTvEachInviteCredit;

    //    Invite task status info
    private TextView mTvInviteTaskFirstCredit;
    private TextView mTvInviteTaskFirstInfo;
    private ProgressBar mPbInviteTaskFirstStatus;
    private TextView mTvInviteTaskFirstStatus;
    private ImageView mCreditIconFirst;
    private TextView mDonePointFirst;
    private TextView mTextBgFirst;
    /**
     * Each claim button's tag holds a Boolean written by updateBtnStatus, and its click listener
     * only claims when that tag is TRUE.
     */
    private TextView mBtnInviteTaskFirstStatus;
    private TextView mTvInviteTaskSecondCredit;
    private TextView mTvInviteTaskSecondInfo;
    private ProgressBar mPbInviteTaskSecondStatus;
    private TextView mTvInviteTaskSecondStatus;
    private TextView mBtnInviteTaskSecondStatus;
    private ImageView mCreditIconSecond;
    private TextView mDonePointSecond;
    private TextView mTextBgSecond;

    private TextView mTvInviteTaskThirdCredit;
    private TextView mTvInviteTaskThirdInfo;
    private ProgressBar mPbInviteTaskThirdStatus;
    private TextView mTvInviteTaskThirdStatus;
    private TextView mBtnInviteTaskThirdStatus;
    private ImageView mCreditIconThird;
    private TextView mDonePointThird;
    private TextView mTextBgThird;

    //    Progress bar line
    private RelativeLayout mProgressBarLinesFirst;
    /**
     * The children of each of these layouts are line segments; setPbLineColor paints the first N
     * of them to show how many invites are done.
     */
    private RelativeLayout mProgressBarLinesSecond;
    private RelativeLayout mProgressBarLinesThird;


    //    Invite data
    private int mInviteCurrentCount;
    /**
     * Thresholds and rewards come from the latest InviteTaskInfo, and mInviteCurrentCount comes
     * from InviteProgress. Each observer redraws with whatever the other has left, so any value
     * not yet delivered is still 0, and the render treats a 0 threshold as not loaded.
     */
    private int mInviteTotalNum;
    private int mInviteTaskFirstCount;
    private int mInviteTaskFirstCredit;
    private int mInviteTaskSecondCount;
    private int mInviteTaskSecondCredit;
    private int mInviteTaskThirdCount;
    private int mInviteTaskThirdCredit;


    //  Share
    private String mShareUtmCampaign;
    /**
     * A string resource id chosen in initData: credit_share_msg when mShareCredit > 0, otherwise
     * invite_friend_msg.
     */
    private int mShareTextRes;
    private int mShareImgRes;
    private int mShareCredit;
    /**
     * Built once in initData from mShareImgRes and passed unchanged to every channel share in
     * onItemClick.
     */
    private Uri mShareImgUri = null;

    /**
     * At most one loading dialog is tracked: getTaskCredit dismisses any previous one before
     * showing a new one. The result observer dismisses it but leaves the field set.
     */
    private LoadingDialogFragment mLoadingDialog;

    /**
     * The claim button that was last clicked. It stays non-clickable until the credit-result
     * observer re-enables it, which blocks a second claim while the first is pending.
     */
    private View mCurrentBtnView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before initEvent attaches listeners. The adapter must
        // exist before initObserver, because the channel observer calls
        // mAppListAdapter.setDataList. Every observer is registered before initData starts the
        // data loads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);

        // Init View
        initView();
        // Init Event
        initEvent();
        initObserver();
        initData();
    }

    /**
     * Swaps in the invite_num_progress drawable, giving it the old drawable's bounds so it draws
     * at the same size without waiting for a new layout. Progress is set to 0 and then to 100.
     * That forces a real change, so the new drawable is drawn full even when the bar already stood
     * at 100.
     */
    private void changePbStyle(ProgressBar progressBar) {
        Drawable drawableBar = getResources().getDrawable(R.drawable.invite_num_progress);
        Rect bounds = progressBar.getProgressDrawable().getBounds();
        drawableBar.setBounds(bounds);
        progressBar.setProgressDrawable(drawableBar);
        progressBar.setProgress(0);
        progressBar.setProgress(100);
    }

    /**
     * Replaces any open loading dialog with a fresh one, then asks CreditManager for the task's
     * credit. The answer is not returned here. It arrives through CreditTaskViewModel's
     * task-credit result, whose observer dismisses the dialog and re-enables mCurrentBtnView.
     */
    private void getTaskCredit(String taskKey) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        mLoadingDialog = LoadingDialogFragment.showLoading(this);
        CreditManager.getInstance().fetchTaskCredit(getApplicationContext(), taskKey, 0);
    }

    /**
     * Stamps the time this page was shown, then loads the share settings. A missing extra yields
     * null for the campaign and 0 for the image and credit, and 0 credit selects the plain invite
     * message below.
     */
    private void initData() {
        // Init Last Show MainPage Time
        CacheHelper.putLong("sp_key_invite_invite_page_last_show_ts", System.currentTimeMillis());
        // Get data from intent
        if (getIntent() != null) {
            mShareUtmCampaign = getIntent().getStringExtra("share_utm_campaign");
            mShareImgRes = getIntent().getIntExtra("share_img", 0);
            mShareCredit = getIntent().getIntExtra("share_credit", 0);
        }
        if (mShareCredit > 0) {
            mShareTextRes = R.string.credit_share_msg;
        } else {
            mShareTextRes = R.string.invite_friend_msg;
        }
        // Resolved on the application context for whatever mShareImgRes holds, including 0 when no
        // image extra was passed.
        mShareImgUri = InviteShareHelper.getImageUri(getApplicationContext(), mShareImgRes);
        // Init invite data
        InviteDataManager.getInstance().init(getApplicationContext());
        // init runs before refresh; both use the application context so the manager holds no
        // reference to this activity.
        InviteDataManager.getInstance().refresh(getApplicationContext());
        // update invite data
        InviteShareHelper.updateInviteData(this, "");
    }

    /**
     * Attaches every click handler. It relies on initView having filled each view field first,
     * otherwise setOnClickListener would hit null.
     */
    private void initEvent() {
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Built over the still-empty list; the channel observer fills it later.
        mAppListAdapter = new InviteChannelAdapter(this, mChannelItemInfoList);
        mInviteAppGridView.setAdapter(mAppListAdapter);
        mInviteAppGridView.setOnItemClickListener(this);
        findViewById(R.id.img_remind_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteFriendsDetailActivity.open(getApplicationContext(), "");
            }
        });

        mBtnInviteTaskFirstStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is null until initTaskStatusView has run once, so clicks before data
                // loads do nothing. TRUE is set only when the count has reached the first
                // threshold and no claim flag is stored. The key "invite_3_friends" is the suffix
                // the result observer stores under "sp_key_invite_", which in turn drives this
                // button's done state.
                if (v.getTag() != null && ((Boolean) v.getTag())) {
                    getTaskCredit("invite_3_friends");
                    v.setClickable(false);
                    mCurrentBtnView = v;
                }
            }
        });

        mBtnInviteTaskSecondStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the first button, for the 5-friend task key.
                if (v.getTag() != null && ((Boolean) v.getTag())) {
                    getTaskCredit("invite_5_friends");
                    v.setClickable(false);
                    mCurrentBtnView = v;
                }
            }
        });

        mBtnInviteTaskThirdStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the first button, for the 10-friend task key.
                if (v.getTag() != null && ((Boolean) v.getTag())) {
                    getTaskCredit("invite_10_friends");
                    v.setClickable(false);
                    mCurrentBtnView = v;
                }
            }
        });

        mInvitedFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag here is set by initTaskStatusView's third-task block: TRUE until the
                // 10-friend claim flag is stored, then FALSE.
                if (v.getTag() != null && ((Boolean) v.getTag())) {
                    // Show share dialog
                    showShareDialogFragment();
                }
            }
        });
    }

    /**
     * All three view models come from ViewModelProviders.of(this), so they are scoped to this
     * activity and survive configuration changes. The observers run only while the activity is at
     * least started.
     */
    private void initObserver() {
        ViewModelProviders.of(this).get(InviteChannelViewModel.class).getChannelList().observe(this, new Observer<List<InviteChannelItem>>() {
            @Override
            public void onChanged(List<InviteChannelItem> inviteChannelItemList) {
                // Reassigning the field, not copying into it, keeps onItemClick's positions
                // matched to what the adapter displays.
                InviteFriendsActivity.this.mChannelItemInfoList = inviteChannelItemList;
                // Update invite channel grid view
                InviteFriendsActivity.this.mAppListAdapter.setDataList(mChannelItemInfoList);
            }
        });

        // One instance serves both the task-info and progress observers below.
        InviteTaskViewModel taskViewModel = ViewModelProviders.of(this).get(InviteTaskViewModel.class);
        taskViewModel.getTaskInfo().observe(this, new Observer<InviteTaskInfo>() {
            @Override
            public void onChanged(InviteTaskInfo inviteTaskInfo) {
                // Update credit and each invite credit
                mTvCreditInviteInfo.setText(String.valueOf(inviteTaskInfo.getCurrentCredit()));
                mTvEachInviteCredit.setText(getResources().getString(R.string.invite_each_credit,
                        String.valueOf(inviteTaskInfo.getEachInviteCredit())));

                // Update invite task info

                mInviteTotalNum = inviteTaskInfo.getInviteTotalNum();
                // initTaskStatusView reads only fields, never this info object, so every value
                // must be copied before it is called.
                mInviteTaskFirstCount = inviteTaskInfo.getFirstTaskCount();
                mInviteTaskFirstCredit = inviteTaskInfo.getFirstTaskCredit();
                mInviteTaskSecondCount = inviteTaskInfo.getSecondTaskCount();
                mInviteTaskSecondCredit = inviteTaskInfo.getSecondTaskCredit();
                mInviteTaskThirdCount = inviteTaskInfo.getThirdTaskCount();
                mInviteTaskThirdCredit = inviteTaskInfo.getThirdTaskCredit();
                initTaskStatusView();
            }
        });

        taskViewModel.getInviteProgress().observe(this, new Observer<InviteProgress>() {
            @Override
            public void onChanged(InviteProgress inviteProgress) {
                // Update invite current progress
                mInviteCurrentCount = inviteProgress.getCurrentCount();
                // Only the count changes here. Thresholds stay at their last task-info values, or
                // 0 if task info has not arrived yet.
                initTaskStatusView();
            }
        });

        CreditTaskViewModel creditTaskViewModel = ViewModelProviders.of(this).get(CreditTaskViewModel.class);
        creditTaskViewModel.getTaskCreditResult().observe(this, new Observer<ApiResult<CreditTaskPayload>>() {
            @Override
            public void onChanged(ApiResult<CreditTaskPayload> result) {
                // This runs before the null check, so the button is unlocked for any emitted
                // value. The loading dialog is dismissed only for non-null results.
                if (null != mCurrentBtnView) {
                    mCurrentBtnView.setClickable(true);
                }
                if (result == null) {
                    return;
                }

                if (null != mLoadingDialog) {
                    mLoadingDialog.dismiss();
                }
                // Code 0 shows the earned credit and stores the claim flag. Code 7 also stores the
                // flag, so the task renders as done, but shows an error toast instead of the
                // credit result. Any other code only toasts, leaving the flag unset, so the redraw
                // below makes the button claimable again if the count still qualifies.
                switch (result.getCode()) {
                    case 0:
                        CreditRecord record = new CreditRecord().setCredit((int) result.getData().getCredit())
                                .setCreditText(String.valueOf(
                                        result.getData().getCredit()))
                                .setTitle(getString(R.string.string_common_success));
                        CreditFormatter.showResult(InviteFriendsActivity.this, record, 0L);
                        // For task key "invite_10_friends" this writes
                        // "sp_key_invite_invite_10_friends", the flag that also disables the share
                        // button.
                        CacheHelper.putBoolean("sp_key_invite_" + result.getData().getTaskKey(),
                                Boolean.TRUE);
                        break;
                    case 7:
                        CacheHelper.putBoolean("sp_key_invite_" + result.getData().getTaskKey(),
                                Boolean.TRUE);
                        ToastUtil.show(getApplicationContext(), Boolean.FALSE,
                                R.string.activity_promo_code_error_33);
                        break;
                    default:
                        ToastUtil.show(getApplicationContext(), Boolean.FALSE, R.string.unknown_error);
                }

                // Update UI if get task credit or query status
                initTaskStatusView();
            }
        });
    }

    /**
     * Redraws all three tasks from the current fields and cache flags, and is safe to call
     * repeatedly; all three observers do so. The first pass sets counts, credit labels, bars and
     * line segments. The second pass sets each task's claim state and button.
     */
    private void initTaskStatusView() {

        // First line
        mTvInviteNum.setText(getResources().getString(R.string.invite_num_info,
                String.valueOf(mInviteCurrentCount), String.valueOf(mInviteTotalNum)));

        // Three line
        mTvInviteTaskFirstCredit.setText(getResources().getString(R.string.credit_common_title, String.valueOf(mInviteTaskFirstCredit)));
        mTvInviteTaskSecondCredit.setText(getResources().getString(R.string.credit_common_title, String.valueOf(mInviteTaskSecondCredit)));
        mTvInviteTaskThirdCredit.setText(getResources().getString(R.string.credit_common_title, String.valueOf(mInviteTaskThirdCredit)));

        // Invite 3 friend task
        mTvInviteTaskFirstInfo.setText(getResources().getString(R.string.invite_task_status_info_three));

        // Invite 5 friend task
        mTvInviteTaskSecondInfo.setText(getResources().getString(R.string.invite_task_status_info_five));

        // Invite 10 friend task
        mTvInviteTaskThirdInfo.setText(getResources().getString(R.string.invite_task_status_info_ten));

        // A task counts as reached only with a positive threshold, so an unloaded threshold of 0
        // never looks reached. When reached, the status text shows threshold over threshold, so 7
        // invites against a threshold of 5 reads 5 of 5.
        if (mInviteCurrentCount >= mInviteTaskFirstCount && mInviteTaskFirstCount > 0) {
            // First task count reached
            changePbStyle(mPbInviteTaskFirstStatus);

            // Passing the child count paints every segment of this line.
            setPbLineColor(mProgressBarLinesFirst, mProgressBarLinesFirst.getChildCount());

            mPbInviteTaskFirstStatus.setProgress(100);

            mTvInviteTaskFirstStatus.setText(getResources().getString(R.string.invite_task_status_progress, String.valueOf(mInviteTaskFirstCount),
                    String.valueOf(mInviteTaskFirstCount)));
        } else {
            // Paints the first mInviteCurrentCount segments, capped at the child count.
            // setPbLineColor never clears a color, so segments painted by an earlier redraw stay
            // painted.
            setPbLineColor(mProgressBarLinesFirst, mInviteCurrentCount);

            mTvInviteTaskFirstStatus.setText(getResources().getString(R.string.invite_task_status_progress, String.valueOf(mInviteCurrentCount),
                    String.valueOf(mInviteTaskFirstCount)));

            // Percent of the threshold, truncated: 2 of 3 gives 0.666 × 100 = 66. With a 0
            // threshold, 0/0 is NaN, which casts to 0. A positive count over 0 is Infinity, which
            // casts to Integer.MAX_VALUE, and ProgressBar clamps that to its max.
            mPbInviteTaskFirstStatus.setProgress((int) (((float) mInviteCurrentCount / (float) mInviteTaskFirstCount) * 100));
        }

        if (mInviteCurrentCount >= mInviteTaskSecondCount && mInviteTaskSecondCount > 0) {

            // Second task count reached
            changePbStyle(mPbInviteTaskSecondStatus);

            // Fills every segment of the second line once its threshold is reached.
            setPbLineColor(mProgressBarLinesSecond, mProgressBarLinesSecond.getChildCount());

            mPbInviteTaskSecondStatus.setProgressDrawable(getDrawable(R.drawable.invite_num_progress));
            mPbInviteTaskSecondStatus.setProgress(100);

            mTvInviteTaskSecondStatus.setText(getResources().getString(R.string.invite_task_status_progress, String.valueOf(mInviteTaskSecondCount),
                    String.valueOf(mInviteTaskSecondCount)));
        } else {

            setPbLineColor(mProgressBarLinesSecond, mInviteCurrentCount);

            mTvInviteTaskSecondStatus.setText(getResources().getString(R.string.invite_task_status_progress, String.valueOf(mInviteCurrentCount),
                    String.valueOf(mInviteTaskSecondCount)));

            // Same formula for the second task: 2 of 5 gives 40.
            mPbInviteTaskSecondStatus.setProgress((int) (((float) mInviteCurrentCount / (float) mInviteTaskSecondCount) * 100));
        }

        if (mInviteCurrentCount >= mInviteTaskThirdCount && mInviteTaskThirdCount > 0) {

            // Third task count reached
            changePbStyle(mPbInviteTaskThirdStatus);

            // Fills every segment of the third line once its threshold is reached.
            setPbLineColor(mProgressBarLinesThird, mProgressBarLinesThird.getChildCount());

            mPbInviteTaskThirdStatus.setProgress(100);

            mTvInviteTaskThirdStatus.setText(getResources().getString(R.string.invite_task_status_progress, String.valueOf(mInviteTaskThirdCount),
                    String.valueOf(mInviteTaskThirdCount)));

        } else {

            setPbLineColor(mProgressBarLinesThird, mInviteCurrentCount);

            mTvInviteTaskThirdStatus.setText(getResources().getString(R.string.invite_task_status_progress, String.valueOf(mInviteCurrentCount),
                    String.valueOf(mInviteTaskThirdCount)));

            // Same formula for the third task: 2 of 10 gives 20.
            mPbInviteTaskThirdStatus.setProgress((int) (((float) mInviteCurrentCount / (float) mInviteTaskThirdCount) * 100));
        }

        // The claim state has priority: a stored claim flag wins over the live count, then
        // below-threshold or a threshold not loaded yet (0), otherwise the reward is claimable.
        // The key is "sp_key_invite_" plus the task key written by the claim-result observer, so
        // "invite_3_friends" becomes "sp_key_invite_invite_3_friends".
        if (CacheHelper.getBoolean("sp_key_invite_invite_3_friends", false)) {
            updateBtnStatus(mBtnInviteTaskFirstStatus, false, false);
            updateInviteFriendStatus(mDonePointFirst,
                    mTextBgFirst,
                    mTvInviteTaskFirstCredit,
                    mCreditIconFirst,
                    R.mipmap.ic_invite_num_three,
                    Boolean.TRUE,
                    Boolean.TRUE);
        } else if (mInviteCurrentCount < mInviteTaskFirstCount || mInviteTaskFirstCount <= 0) {
            // Covers both a count still below the threshold and a threshold of 0 not loaded yet;
            // the button stays locked with its tag FALSE.
            updateBtnStatus(mBtnInviteTaskFirstStatus, false, false);
            updateInviteFriendStatus(mDonePointFirst,
                    mTextBgFirst,
                    mTvInviteTaskFirstCredit,
                    mCreditIconFirst,
                    R.mipmap.ic_invite_num_three_not_done,
                    Boolean.FALSE,
                    Boolean.FALSE);
        } else {
            // It's time to get credit
            updateBtnStatus(mBtnInviteTaskFirstStatus, true, true);

            // Reached but not claimed: highlighted colors and the full icon, while the credit
            // amount stays visible because isAllDone is FALSE.
            updateInviteFriendStatus(mDonePointFirst,
                    mTextBgFirst,
                    mTvInviteTaskFirstCredit,
                    mCreditIconFirst,
                    R.mipmap.ic_invite_num_three,
                    Boolean.TRUE,
                    Boolean.FALSE);
        }


        if (CacheHelper.getBoolean("sp_key_invite_invite_5_friends", false)) {
            // Claimed: the button is locked and the credit label is replaced with the done text.
            updateBtnStatus(mBtnInviteTaskSecondStatus, false, false);
            updateInviteFriendStatus(mDonePointSecond,
                    mTextBgSecond,
                    mTvInviteTaskSecondCredit,
                    mCreditIconSecond,
                    R.mipmap.ic_invite_num_five,
                    Boolean.TRUE,
                    Boolean.TRUE);
        } else if (mInviteCurrentCount < mInviteTaskSecondCount || mInviteTaskSecondCount <= 0) {
            // Below the second threshold, or that threshold is still 0.
            updateBtnStatus(mBtnInviteTaskSecondStatus, false, false);
            updateInviteFriendStatus(mDonePointSecond,
                    mTextBgSecond,
                    mTvInviteTaskSecondCredit,
                    mCreditIconSecond,
                    R.mipmap.ic_invite_num_five_not_done,
                    Boolean.FALSE,
                    Boolean.FALSE);
        } else {
            // It's time to get credit
            updateBtnStatus(mBtnInviteTaskSecondStatus, true, true);

            updateInviteFriendStatus(mDonePointSecond,
                    mTextBgSecond,
                    mTvInviteTaskSecondCredit,
                    mCreditIconSecond,
                    R.mipmap.ic_invite_num_five,
                    Boolean.TRUE,
                    Boolean.FALSE);
        }

        // The third task also drives the share button, mInvitedFriend. Once the 10-friend claim
        // flag is stored, sharing is disabled with the done background. Until then sharing stays
        // enabled whatever the count is.
        if (CacheHelper.getBoolean("sp_key_invite_invite_10_friends", false)) {
            mInvitedFriend.setClickable(false);
            mInvitedFriend.setTag(Boolean.FALSE);
            mInvitedFriend.setBackgroundResource(R.drawable.btn_invite_get_done);
            updateBtnStatus(mBtnInviteTaskThirdStatus, false, false);
            updateInviteFriendStatus(mDonePointThird,
                    mTextBgThird,
                    mTvInviteTaskThirdCredit,
                    mCreditIconThird,
                    R.mipmap.ic_invite_num_ten,
                    Boolean.TRUE,
                    Boolean.TRUE);
        } else {
            mInvitedFriend.setClickable(true);
            mInvitedFriend.setTag(Boolean.TRUE);
            mInvitedFriend.setBackgroundResource(R.drawable.btn_invite_get);
            // Same reached, not-reached and unloaded rules as the first two tasks, nested inside
            // the not-yet-claimed branch.
            if (mInviteCurrentCount < mInviteTaskThirdCount || mInviteTaskThirdCount <= 0) {
                updateBtnStatus(mBtnInviteTaskThirdStatus, false, false);
                updateInviteFriendStatus(mDonePointThird,
                        mTextBgThird,
                        mTvInviteTaskThirdCredit,
                        mCreditIconThird,
                        R.mipmap.ic_invite_num_ten_not_done,
                        Boolean.FALSE,
                        Boolean.FALSE);
            } else {
                // It's time to get credit
                updateBtnStatus(mBtnInviteTaskThirdStatus, true, true);

                updateInviteFriendStatus(mDonePointThird,
                        mTextBgThird,
                        mTvInviteTaskThirdCredit,
                        mCreditIconThird,
                        R.mipmap.ic_invite_num_ten,
                        Boolean.TRUE,
                        Boolean.FALSE);
            }
        }

    }

    /**
     * Must run first in onCreate. Every other method here dereferences these fields without null
     * checks.
     */
    private void initView() {
        // Requests light status-bar styling for this window.
        StatusBarUtil.setLightStatusBar(getWindow(), true);
        mCloseImageView = findViewById(R.id.back_imageView);

        // Current credit
        mTvCreditInviteInfo = findViewById(R.id.tv_invite_info);

        // Invite channel grid view
        mInviteAppGridView = findViewById(R.id.invite_channel_grid);

        // Invite friend
        mTvInviteNum = findViewById(R.id.tv_invite_num);
        mTvEachInviteCredit = findViewById(R.id.tv_each_invite_credit);
        mInvitedFriend = findViewById(R.id.tv_invite_friends);

        // Task first
        mTvInviteTaskFirstCredit = findViewById(R.id.tv_invite_task_first_credit);
        mTvInviteTaskFirstInfo = findViewById(R.id.tv_invite_task_first_info);
        mPbInviteTaskFirstStatus = findViewById(R.id.pb_invite_task_first_status);
        mTvInviteTaskFirstStatus = findViewById(R.id.tv_invite_task_first_status);
        mBtnInviteTaskFirstStatus = findViewById(R.id.tv_invite_btn_first);
        mCreditIconFirst = findViewById(R.id.iv_invite_img_first);
        mDonePointFirst = findViewById(R.id.tv_invite_point_first);
        mTextBgFirst = findViewById(R.id.tv_invite_bg_first);

        // Task Second
        mTvInviteTaskSecondCredit = findViewById(R.id.tv_invite_task_second_credit);
        mTvInviteTaskSecondInfo = findViewById(R.id.tv_invite_task_second_info);
        mPbInviteTaskSecondStatus = findViewById(R.id.pb_invite_task_second_status);
        mTvInviteTaskSecondStatus = findViewById(R.id.tv_invite_task_second_status);
        mBtnInviteTaskSecondStatus = findViewById(R.id.tv_invite_btn_second);
        mCreditIconSecond = findViewById(R.id.iv_invite_img_second);
        mDonePointSecond = findViewById(R.id.tv_invite_point_second);
        mTextBgSecond = findViewById(R.id.tv_invite_bg_second);

        // Task Third
        mTvInviteTaskThirdCredit = findViewById(R.id.tv_invite_task_third_credit);
        mTvInviteTaskThirdInfo = findViewById(R.id.tv_invite_task_third_info);
        mPbInviteTaskThirdStatus = findViewById(R.id.pb_invite_task_third_status);
        mTvInviteTaskThirdStatus = findViewById(R.id.tv_invite_task_third_status);
        mBtnInviteTaskThirdStatus = findViewById(R.id.tv_invite_btn_third);
        mCreditIconThird = findViewById(R.id.iv_invite_img_third);
        mDonePointThird = findViewById(R.id.tv_invite_point_third);
        mTextBgThird = findViewById(R.id.tv_invite_bg_third);

        // Progress line
        mProgressBarLinesFirst = findViewById(R.id.rl_invite_bar_line1);
        mProgressBarLinesSecond = findViewById(R.id.rl_invite_bar_line2);
        mProgressBarLinesThird = findViewById(R.id.rl_invite_bar_line3);
    }

    /**
     * Paints the first maxLine children with the highlight color, clamping maxLine to the child
     * count. For example, with 5 children, maxLine 7 paints 5 and maxLine 2 paints 2. A maxLine of
     * 0 or less paints nothing. It never restores the unpainted color.
     */
    private void setPbLineColor(RelativeLayout relativeLayout, int maxLine) {
        int relativeLayoutCount = relativeLayout.getChildCount();
        maxLine = relativeLayoutCount >= maxLine ? maxLine : relativeLayoutCount;
        for (int i = 0; i < maxLine; i++) {
            relativeLayout.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.color_E8BD65));
        }
    }

    /**
     * Sends the credit, image and text chosen in initData, but always uses the campaign
     * "credit_result" rather than mShareUtmCampaign. showNow commits the fragment transaction
     * immediately instead of queueing it.
     */
    private void showShareDialogFragment() {
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("share_utm_campaign", "credit_result");
        bundle.putInt("share_credit", mShareCredit);
        bundle.putInt("share_img", mShareImgRes);
        bundle.putInt("share_text", mShareTextRes);
        shareDialogFragment.setArguments(bundle);
        shareDialogFragment.showNow(getSupportFragmentManager(), "showShareDialogFragment");
    }

    /**
     * The tag, not clickability, is what the claim listeners test. Both are set together so they
     * stay consistent.
     */
    private void updateBtnStatus(TextView btnInviteTaskStatus,
                                 boolean btnClickable,
                                 boolean btnObjectTag) {
        btnInviteTaskStatus.setClickable(btnClickable);
        btnInviteTaskStatus.setTag(Boolean.valueOf(btnObjectTag));
    }

    /**
     * isDone picks the highlighted or grey point, background and text color. isAllDone then
     * replaces the credit text with the done string and sets the not-done background, overriding
     * the one isDone chose. The icon is always set last. The Boolean parameters are unboxed, and
     * every caller passes Boolean.TRUE or FALSE.
     */
    @SuppressLint("ResourceAsColor")
    private void updateInviteFriendStatus(TextView donePoint,
                                          TextView donePointTextBg,
                                          TextView creditAmount,
                                          ImageView creditImage,
                                          int resImage,
                                          Boolean isDone,
                                          Boolean isAllDone) {
        if (isDone) {
            donePoint.setBackgroundResource(R.mipmap.ic_language_select);
            donePointTextBg.setBackgroundResource(R.drawable.bg_invite_credit_amount);
            creditAmount.setTextColor(getResources().getColor(R.color.color_ff9400));
        } else {
            donePoint.setBackgroundResource(R.mipmap.ic_language_disselect);
            donePointTextBg.setBackgroundResource(R.drawable.bg_invite_credit_amount_not_done);
            creditAmount.setTextColor(getResources().getColor(R.color.color_535355));
        }

        if (isAllDone) {
            creditAmount.setText(R.string.invite_task_btn_done);
            donePointTextBg.setBackgroundResource(R.drawable.bg_invite_credit_amount_not_done);
        }
        creditImage.setImageResource(resImage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from the grid and indexes the list the adapter was last given, which
        // is the same list this field holds.
        InviteChannelItem appInfo = mChannelItemInfoList.get(position);
        if (appInfo != null) {
            // The bitmap is decoded on every click when an image resource is set, and null is
            // passed when mShareImgRes is 0.
            InviteShareHelper.share(this,
                    appInfo,
                    mShareImgUri,
                    mShareImgRes == 0 ? null : BitmapFactory.decodeResource(getResources(),
                            mShareImgRes),
                    mShareTextRes,
                    mShareUtmCampaign, mShareCredit);
        }
    }


}
