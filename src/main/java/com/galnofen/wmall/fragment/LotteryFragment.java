/*
 * Shows one lottery's detail page and re-renders it whenever the lottery's status or the user's
 * participation changes. The detail arrives through the fragment arguments, initView binds the
 * views once, and initData fills them according to the lottery status and whether the user already
 * holds an order. refresh fetches the detail again and re-runs initData. It is called when a
 * countdown finishes and after a successful join, daily pick or reported share. The fields shared
 * across these paths are the detail, a single countdown timer, the sorted address list with its
 * selected index, and the address last shown by addrDetail, which the join request reads. The
 * public onAddAddress and onEditAddress let the host update the shown address after the address
 * screens return.
 */
package com.galnofen.wmall.fragment;

import android.Manifest;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.cocosw.bottomsheet.BottomSheet;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.AddAddrActivity;
import com.galnofen.wmall.activity.GalleryActivity;
import com.galnofen.wmall.activity.LoginActivity;
import com.galnofen.wmall.activity.LotteryUpdateAddrActivity;
import com.galnofen.wmall.activity.PayActivity;
import com.galnofen.wmall.activity.UserLotteryNumberActivity;
import com.galnofen.wmall.adapter.LotteryPrizeNumberAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.GetLotteryForUserParam;
import com.galnofen.wmall.bean.JoinLotteryParam;
import com.galnofen.wmall.bean.LotteryDailyPickParam;
import com.galnofen.wmall.bean.LotteryDetail;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.UserDeliverAddress;
import com.galnofen.wmall.util.CacheManager;
import com.galnofen.wmall.util.CommonUtils;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.view.MyImageView;
import com.galnofen.wmall.view.WrapContentListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class LotteryFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the parcelable detail and onCreate reads it back.
     */
    private static final String KEY_LOTTERY_DETAIL = "key_lottery_detail";
    private ConvenientBanner cb_facadeProductPics;
    private View ll_end_countdown;
    private TextView tvCountDownText;
    private TextView tvEndCountDown;
    private TextView tvProductName;
    private TextView tvPrizeCount;
    private TextView tvProductPrice;
    private View ll_join_btn_status;
    private TextView btn_join_lottery;
    private TextView tvJoinCount;
    private View ll_wait_result;
    private TextView tvAnnouncedDate;
    private TextView tvJoinCountByWait;
    private View ll_address_info;
    private View btn_update_address;
    private View ll_no_address;
    private View btn_set_addr;
    private View ll_address_detail;
    private TextView tvConsigneeName;
    private TextView tvAddress;
    private TextView tvUserPhone;
    private View ll_lottery_numbers_info;
    private TextView tvLotteryNumbersCount;
    private TextView tvNumbersJoinCount;
    private TextView btn_get_lottery_number;
    private TextView tvGetNumSucInfo;
    private TextView btn_share_friend;
    private TextView tvShareSucInfo;
    private View ll_scan_divider;
    private View btn_scan_number;
    private View ll_scan_number;
    private View ll_prize_info;
    private TextView tvLotteryDate;
    private WrapContentListView lvFacadeLotteryUserData;
    /**
     * Starts out as an empty placeholder bound in initView; status 3 in initData replaces the
     * list's adapter with a new one over the winners' data.
     */
    private LotteryPrizeNumberAdapter mPrizeNumberAdapter;
    private TextView tvJointCountEnd;
    private TextView tvLotteryBasisDesc;
    private TextView tvLotteryNotice;
    private WebView webVIewDetail;

    /**
     * Source for every render; refresh replaces it wholesale. When it is null, initData draws
     * nothing and refresh sends no request.
     */
    private LotteryDetail mLotteryDetail;
    /**
     * The running countdown, if any. Statuses 0, 1 and 2 cancel the previous timer before creating
     * a new one, and onDestroy cancels it, so only one timer at a time can tick and call refresh.
     */
    private CountDownTimer mTimer;
    /**
     * Sorted in place with Collections.sort each time it is loaded, so a position means the same
     * entry here, in onEditAddress and in the index passed to LotteryUpdateAddrActivity.
     */
    private ArrayList<UserDeliverAddress> mAddressArrayList;
    /**
     * Index into the sorted address list. The update-address listeners read this field when
     * clicked, not when registered, so a later assignment changes which entry they open.
     */
    private int select_address_position;
    /**
     * Set only by addrDetail. Both join listeners read its fields at click time, so the address
     * sent is whichever one was displayed last.
     */
    private UserDeliverAddress mUserDeliverAddress;

    /**
     * Putting the detail into the arguments Bundle rather than a field lets the framework restore
     * it when it re-creates the fragment.
     */
    public static LotteryFragment newInstance(LotteryDetail lotteryDetail) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_LOTTERY_DETAIL, lotteryDetail);
        LotteryFragment fragment = new LotteryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments getArguments
        // returns null and this line throws.
        mLotteryDetail = getArguments().getParcelable(KEY_LOTTERY_DETAIL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_lottery, container, false);
        // initView must run before initData, since initData writes to the view fields that
        // initView assigns.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View contentView) {
        cb_facadeProductPics = (ConvenientBanner) contentView.findViewById(R.id.cb_facadeProductPics);
        ll_end_countdown = contentView.findViewById(R.id.ll_end_countdown);
        tvCountDownText = (TextView) contentView.findViewById(R.id.tvCountDownText);
        tvEndCountDown = (TextView) contentView.findViewById(R.id.tvEndCountDown);
        tvProductName = (TextView) contentView.findViewById(R.id.tvProductName);
        tvPrizeCount = (TextView) contentView.findViewById(R.id.tvPrizeCount);
        tvProductPrice = (TextView) contentView.findViewById(R.id.tvProductPrice);
        ll_join_btn_status = contentView.findViewById(R.id.ll_join_btn_status);
        btn_join_lottery = (TextView) contentView.findViewById(R.id.btn_join_lottery);
        tvJoinCount = (TextView) contentView.findViewById(R.id.tvJoinCount);
        ll_wait_result = contentView.findViewById(R.id.ll_wait_result);
        tvAnnouncedDate = (TextView) contentView.findViewById(R.id.tvAnnouncedDate);
        tvJoinCountByWait = (TextView) contentView.findViewById(R.id.tvJoinCountByWait);
        ll_address_info = contentView.findViewById(R.id.ll_address_info);
        btn_update_address = contentView.findViewById(R.id.btn_update_address);
        ll_no_address = contentView.findViewById(R.id.ll_no_address);
        btn_set_addr = contentView.findViewById(R.id.btn_set_addr);
        ll_address_detail = contentView.findViewById(R.id.ll_address_detail);
        tvConsigneeName = (TextView) contentView.findViewById(R.id.tvConsigneeName);
        tvAddress = (TextView) contentView.findViewById(R.id.tvAddress);
        tvUserPhone = (TextView) contentView.findViewById(R.id.tvUserPhone);
        ll_lottery_numbers_info = contentView.findViewById(R.id.ll_lottery_numbers_info);
        tvLotteryNumbersCount = (TextView) contentView.findViewById(R.id.tvLotteryNumbersCount);
        tvNumbersJoinCount = (TextView) contentView.findViewById(R.id.tvNumbersJoinCount);
        btn_get_lottery_number = (TextView) contentView.findViewById(R.id.btn_get_lottery_number);
        tvGetNumSucInfo = (TextView) contentView.findViewById(R.id.tvGetNumSucInfo);
        btn_share_friend = (TextView) contentView.findViewById(R.id.btn_share_friend);
        tvShareSucInfo = (TextView) contentView.findViewById(R.id.tvShareSucInfo);
        ll_scan_divider = contentView.findViewById(R.id.ll_scan_number_divider);
        btn_scan_number = contentView.findViewById(R.id.btn_scan_number);
        ll_scan_number = contentView.findViewById(R.id.ll_scan_number);
        ll_prize_info = contentView.findViewById(R.id.ll_prize_info);
        tvLotteryDate = (TextView) contentView.findViewById(R.id.tvLotteryDate);
        lvFacadeLotteryUserData = (WrapContentListView) contentView.findViewById(R.id.lvFacadeLotteryUserData);
        // Empty list so the ListView has an adapter before any winners are known.
        mPrizeNumberAdapter = new LotteryPrizeNumberAdapter(getContext(), new ArrayList<>());
        lvFacadeLotteryUserData.setAdapter(mPrizeNumberAdapter);
        tvJointCountEnd = (TextView) contentView.findViewById(R.id.tvJointCountEnd);
        tvLotteryBasisDesc = (TextView) contentView.findViewById(R.id.tvLotteryBasisDesc);
        tvLotteryNotice = (TextView) contentView.findViewById(R.id.tvLotteryNotice);
        webVIewDetail = (WebView) contentView.findViewById(R.id.webVIewDetail);
        // Keeps every link followed in the detail page inside this WebView; returning true tells
        // WebView the URL was handled here, so no external browser opens.
        webVIewDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Renders the whole page from mLotteryDetail. It runs at view creation and again after every
     * refresh, so each branch sets the visibility of the sections it cares about and re-registers
     * click listeners, replacing those from the previous render.
     */
    private void initData() {
        if(mLotteryDetail != null) {
            // The lottery part is read without a null check. A null order part means the current
            // user has not joined this lottery.
            LotteryDetail.LotteryBean lotteryBean = mLotteryDetail.getLottery();
            LotteryDetail.OrderBean orderBean = mLotteryDetail.getOrder();
            //1,数据
            //1.1banner数据
            cb_facadeProductPics
                    .setPages(() -> new BannerHolder(), lotteryBean.getFacadeProductPics())
                    .setPageIndicator(new int[]{R.drawable.ic_indicator_off, R.drawable.ic_indicator_on})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .startTurning(3000);
            //1.2商品信息
            tvProductName.setText(lotteryBean.getProductName());
            // Prize count is wrapped in fixed text, e.g. 5 becomes a label around "5".
            tvPrizeCount.setText("共"+lotteryBean.getPrizeCount()+"件");
            // The price passes through UIUtils.roundDouble before display. The next line ORs in
            // STRIKE_THRU_TEXT_FLAG so existing paint flags are kept while the price is struck
            // through.
            tvProductPrice.setText("￥"+ UIUtils.roundDouble(lotteryBean.getProductPrice()));
            tvProductPrice.setPaintFlags(tvProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            //1.3开奖须知
            tvLotteryNotice.setText(lotteryBean.getNotice());
            //1.4商品详情webview
            webVIewDetail.loadUrl(lotteryBean.getDetailUrl());

            // Status selects one of four layouts; a value other than 0 to 3 matches no case and
            // leaves the views as the previous render set them.
            switch (lotteryBean.getStatus()) {
                case 0:
                    // Cancel before replacing; otherwise the old timer would keep ticking into the
                    // same TextView and call refresh a second time when it ends.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    tvCountDownText.setText("距离开始：");
                    // Writes the remaining time straight away so the label is filled before the
                    // timer's first tick; getCountDownTime is evaluated again for the timer on the
                    // next line.
                    tvEndCountDown.setText(CommonUtils.ms2HHMMSS(CommonUtils.getCountDownTime(lotteryBean.getEffectDate())));
                    // Counts down to the effect date in 1000 ms steps, so onTick receives the
                    // remaining milliseconds roughly once per second.
                    mTimer = new CountDownTimer(CommonUtils.getCountDownTime(lotteryBean.getEffectDate()), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvEndCountDown.setText(CommonUtils.ms2HHMMSS(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            // When the start time is reached, refresh fetches the detail again and
                            // initData renders whatever status the server now returns.
                            refresh();
                        }
                    };
                    mTimer.start();
                    // Before the start the join button is shown but disabled, and the number,
                    // scan, waiting and prize sections are hidden.
                    ll_join_btn_status.setVisibility(View.VISIBLE);
                    btn_join_lottery.setEnabled(false);
                    tvJoinCount.setText("活动还未开始");
                    ll_lottery_numbers_info.setVisibility(View.GONE);
                    ll_scan_number.setVisibility(View.GONE);
                    ll_wait_result.setVisibility(View.GONE);
                    ll_prize_info.setVisibility(View.GONE);
                    break;
                // Status 1 counts down to the expire date, and the layout then depends on the
                // login state and whether an order exists.
                case 1:
                    //倒计时显示距离结束时间
                    ll_wait_result.setVisibility(View.GONE);
                    ll_prize_info.setVisibility(View.GONE);
                    tvCountDownText.setText("剩余时间：");
                    tvEndCountDown.setText(CommonUtils.ms2HHMMSS(CommonUtils.getCountDownTime(lotteryBean.getExpireDate())));
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    // Same timer pattern as status 0, but the target is the expire date; onFinish
                    // again re-renders through refresh.
                    mTimer = new CountDownTimer(CommonUtils.getCountDownTime(lotteryBean.getExpireDate()), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvEndCountDown.setText(CommonUtils.ms2HHMMSS(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            refresh();
                        }
                    };
                    mTimer.start();
                    // 判断该用户是否参与该抽奖，并确定显示内容
                    if (orderBean == null) {
                        // No order yet: the join button is enabled and shows the current
                        // participant count.
                        ll_join_btn_status.setVisibility(View.VISIBLE);
                        btn_join_lottery.setEnabled(true);
                        ll_scan_number.setVisibility(View.GONE);
                        tvJoinCount.setText(lotteryBean.getJoinCount() + "人参与");
                        ll_lottery_numbers_info.setVisibility(View.GONE);
                        // Without a logged-in user the address section is hidden and joining opens
                        // the login screen for a result instead of sending a request.
                        if(UserInfoManager.getUser() == null) {
                            ll_address_info.setVisibility(View.GONE);
                            btn_join_lottery.setOnClickListener(view -> {
                                LoginActivity.startForResult(getActivity());
                            });
                        } else {
                            ll_address_info.setVisibility(View.VISIBLE);
                            // Addresses come from CacheManager and are sorted before any index
                            // into them is taken.
                            CacheManager.getDeliverAddresses().subscribe(userDeliverAddresses -> {
                                mAddressArrayList = userDeliverAddresses;
                                Collections.sort(mAddressArrayList);
                                if (mAddressArrayList != null  && mAddressArrayList.size() > 0) {
                                    ll_no_address.setVisibility(View.GONE);
                                    btn_update_address.setVisibility(View.VISIBLE);
                                    ll_address_detail.setVisibility(View.VISIBLE);
                                    // The first address marked default is chosen. If no entry is
                                    // default, the first of the sorted list is.
                                    select_address_position = 0;
                                    for (int i = 0; i < mAddressArrayList.size(); i++) {
                                        if (mAddressArrayList.get(i).isDefault()) {
                                            select_address_position = i;
                                            break;
                                        }
                                    }
                                    // addrDetail also sets mUserDeliverAddress, which the join
                                    // listener below reads when tapped.
                                    addrDetail(mAddressArrayList.get(select_address_position));
                                    btn_update_address.setOnClickListener(v -> {
                                        // Passes the index into the sorted list together with the
                                        // edit request code, matching how onEditAddress indexes
                                        // its own freshly sorted list.
                                        LotteryUpdateAddrActivity.start(getActivity(), select_address_position, PayActivity.REQUEST_EDIT_ADDRESS);
                                    });

                                    // Joining sends the lottery id, the user id and the four
                                    // address fields of mUserDeliverAddress as they are at tap
                                    // time. On success it shows a toast and refreshes, so the page
                                    // switches to the has-order layout.
                                    btn_join_lottery.setOnClickListener(v -> {
                                        UIUtils.showProgressDialog(getFragmentManager());
                                        ApiFactory.getLotteryApi()
                                                .joinLottery(ServerRequest.create(
                                                        new JoinLotteryParam(lotteryBean.getLotteryId(),
                                                                UserInfoManager.getUserId(),
                                                                mUserDeliverAddress.getAreaTreeName(),
                                                                mUserDeliverAddress.getConsigneeAddress(),
                                                                mUserDeliverAddress.getConsigneeName(),
                                                                mUserDeliverAddress.getConsigneePhone())
                                                ))
                                                .compose(ApiUtil.genTransformer())
                                                .subscribe(aVoid -> {
                                                    // The progress dialog is dismissed in both the
                                                    // success and the error branch, so a failed request
                                                    // does not leave it on screen.
                                                    UIUtils.dismissProgressDialog();
                                                    Toast.makeText(getContext(), "参与成功", Toast.LENGTH_LONG).show();
                                                    refresh();
                                                }, throwable -> {
                                                    UIUtils.dismissProgressDialog();
                                                    // Errors are handed to ApiUtil.doOnError, with no
                                                    // retry here.
                                                    ApiUtil.doOnError(throwable);
                                                });
                                    });
                                } else {
                                    // 没有添加地址
                                    btn_join_lottery.setOnClickListener(v -> {
                                        // With no saved address, tapping join only shows a toast;
                                        // nothing is sent.
                                        Toast.makeText(getContext(), "请设置您的收货地址", Toast.LENGTH_SHORT).show();
                                    });
                                    ll_no_address.setVisibility(View.VISIBLE);
                                    btn_update_address.setVisibility(View.GONE);
                                    ll_address_detail.setVisibility(View.GONE);
                                    btn_set_addr.setOnClickListener(v -> {
                                        // Opens the add-address screen with the add request code;
                                        // onAddAddress is the public entry for showing the new
                                        // address afterwards.
                                        AddAddrActivity.start(getActivity(), true, PayActivity.REQUEST_ADD_ADDRESS);
                                    });
                                }
                            });
                        }
                    } else {
                        // The user already has an order, so the join block is hidden and the
                        // number section takes its place, with the divider hidden in this status.
                        ll_join_btn_status.setVisibility(View.GONE);
                        ll_lottery_numbers_info.setVisibility(View.VISIBLE);
                        ll_scan_number.setVisibility(View.VISIBLE);
                        ll_scan_divider.setVisibility(View.GONE);
                        // The count is concatenated with an empty string so setText receives a
                        // String; passing a bare int would make TextView look it up as a resource
                        // id.
                        tvLotteryNumbersCount.setText(""+orderBean.getFacedeLotteryNumbers().size());
                        tvNumbersJoinCount.setText("已有"+lotteryBean.getJoinCount()+"人参与");
                        // The daily-pick button is enabled or disabled from the order's flag, and
                        // the hint text beside it follows the same flag.
                        if(orderBean.isCanDailyPick()) {
                            btn_get_lottery_number.setEnabled(true);
                            tvGetNumSucInfo.setText("每日可领取一个");
                        } else {
                            btn_get_lottery_number.setEnabled(false);
                            tvGetNumSucInfo.setText("明日再来领一个");
                        }
                        // The share hint text depends on whether the order is already marked as
                        // shared.
                        if(orderBean.isShared()) {
                            tvShareSucInfo.setText("邀请成功获3个码");
                        } else {
                            tvShareSucInfo.setText("邀请后再领1个码");
                        }

                        btn_scan_number.setOnClickListener(view -> {
                            // Opens the screen listing this order's numbers, passing the number
                            // list from the order.
                            UserLotteryNumberActivity.start(getContext(), orderBean.getFacedeLotteryNumbers());
                        });

                        // Daily pick sends the order id and user id. The refresh on success
                        // fetches a new detail, which updates the count and the canDailyPick
                        // state.
                        btn_get_lottery_number.setOnClickListener(v -> {
                            UIUtils.showProgressDialog(getFragmentManager());
                            ApiFactory.getLotteryApi()
                                    .lotteryDailyPick(ServerRequest.create(
                                            new LotteryDailyPickParam(orderBean.getLotteryOrderId(),
                                                    UserInfoManager.getUserId())
                                    ))
                                    .compose(ApiUtil.genTransformer())
                                    .subscribe(aVoid -> {
                                        UIUtils.dismissProgressDialog();
                                        Toast.makeText(getContext(), "领取成功", Toast.LENGTH_SHORT).show();
                                        refresh();
                                    }, throwable -> {
                                        UIUtils.dismissProgressDialog();
                                        ApiUtil.doOnError(throwable);
                                    });
                        });

                        btn_share_friend.setOnClickListener(view -> {
                            // Opens a bottom sheet built from the share menu, shown as a grid.
                            new BottomSheet.Builder(getContext(), R.style.BottomSheet_StyleDialog_2)
                                    .title("分享到...")
                                    .sheet(R.menu.menu_share_friend)
                                    .listener((dialog, which) -> {
                                        // Each of the two menu ids maps to one share target, and
                                        // both pass the order id so a successful share can be
                                        // credited to this order; any other id does nothing.
                                        switch (which) {
                                            case R.id.action_share_wechat:
                                                shareWith(SHARE_MEDIA.WEIXIN, lotteryBean, orderBean.getLotteryOrderId());
                                                break;
                                            case R.id.action_share_wechat_friends:
                                                shareWith(SHARE_MEDIA.WEIXIN_CIRCLE, lotteryBean, orderBean.getLotteryOrderId());
                                                break;
                                        }
                                    })
                                    .grid()
                                    .show();
                        });
                        // With an order, the address shown is the one stored on the order, and the
                        // update button is hidden so it cannot be changed from here.
                        ll_address_info.setVisibility(View.VISIBLE);
                        ll_address_detail.setVisibility(View.VISIBLE);
                        ll_no_address.setVisibility(View.GONE);
                        btn_update_address.setVisibility(View.GONE);
                        // Copies the order's four address fields into a UserDeliverAddress so
                        // addrDetail can display it; this also makes it the current
                        // mUserDeliverAddress.
                        UserDeliverAddress userDeliverAddress = new UserDeliverAddress();
                        userDeliverAddress.setAreaTreeName(orderBean.getAreaTreeName());
                        userDeliverAddress.setConsigneeAddress(orderBean.getConsigneeAddress());
                        userDeliverAddress.setConsigneeName(orderBean.getConsigneeName());
                        userDeliverAddress.setConsigneePhone(orderBean.getConsigneePhone());
                        addrDetail(userDeliverAddress);
                    }
                    break;
                // Status 2 counts down to the announced date and shows the waiting section with
                // the draw time and participant count.
                case 2:
                    tvCountDownText.setText("距离开奖：");
                    tvEndCountDown.setText(CommonUtils.ms2HHMMSS(CommonUtils.getCountDownTime(lotteryBean.getAnnouncedDate())));
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    // Same single-timer pattern; when the announced date is reached, refresh
                    // re-renders with the new status.
                    mTimer = new CountDownTimer(CommonUtils.getCountDownTime(lotteryBean.getAnnouncedDate()), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvEndCountDown.setText(CommonUtils.ms2HHMMSS(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            refresh();
                        }
                    };
                    mTimer.start();
                    ll_prize_info.setVisibility(View.GONE);
                    ll_join_btn_status.setVisibility(View.GONE);
                    ll_lottery_numbers_info.setVisibility(View.GONE);
                    ll_wait_result.setVisibility(View.VISIBLE);
                    tvAnnouncedDate
                            .setText("开奖时间："+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(lotteryBean.getAnnouncedDate()));
                    // Participant count for the waiting section, e.g. 120 is wrapped in fixed text
                    // around "120".
                    tvJoinCountByWait.setText("共"+lotteryBean.getJoinCount()+"人参与");
                    // Participants get the number-list button, the divider and their read-only
                    // order address. Non-participants lose the scan button and the address
                    // section.
                    if(orderBean != null) {
                        ll_scan_number.setVisibility(View.VISIBLE);
                        ll_scan_divider.setVisibility(View.VISIBLE);
                        ll_address_info.setVisibility(View.VISIBLE);
                        ll_address_detail.setVisibility(View.VISIBLE);
                        btn_update_address.setVisibility(View.GONE);
                        UserDeliverAddress userDeliverAddress = new UserDeliverAddress();
                        userDeliverAddress.setAreaTreeName(orderBean.getAreaTreeName());
                        userDeliverAddress.setConsigneeAddress(orderBean.getConsigneeAddress());
                        userDeliverAddress.setConsigneeName(orderBean.getConsigneeName());
                        userDeliverAddress.setConsigneePhone(orderBean.getConsigneePhone());
                        addrDetail(userDeliverAddress);
                        btn_scan_number.setOnClickListener(view -> {
                            UserLotteryNumberActivity.start(getContext(), orderBean.getFacedeLotteryNumbers());
                        });
                    } else {
                        // Hides only the button itself; ll_scan_number keeps whatever visibility
                        // an earlier render gave it.
                        btn_scan_number.setVisibility(View.GONE);
                        ll_address_info.setVisibility(View.GONE);
                    }
                    break;
                // Status 3 starts no new timer and hides the countdown value, leaving only the
                // label text.
                case 3:
                    tvCountDownText.setText("已开奖");
                    tvEndCountDown.setVisibility(View.GONE);
                    ll_join_btn_status.setVisibility(View.GONE);
                    ll_lottery_numbers_info.setVisibility(View.GONE);
                    ll_wait_result.setVisibility(View.GONE);
                    ll_prize_info.setVisibility(View.VISIBLE);
                    // A new adapter over the lottery's user data replaces the placeholder set in
                    // initView.
                    LotteryPrizeNumberAdapter prizeNumberAdapter
                            = new LotteryPrizeNumberAdapter(getContext(), lotteryBean.getFacadeLotteryUserData());
                    lvFacadeLotteryUserData.setAdapter(prizeNumberAdapter);
                    // Concatenated with an empty string so the int is shown as text rather than
                    // treated as a resource id.
                    tvJointCountEnd.setText(""+lotteryBean.getJoinCount());
                    tvLotteryBasisDesc.setText(lotteryBean.getLotteryBasisDesc());
                    // The activity period shows the year only on the start date, for example a
                    // start and an end date in the same year print as year-month-day ~ month-day.
                    tvLotteryDate.setText(
                            "(活动时间:"+new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(lotteryBean.getEffectDate())+
                                    "~"+new SimpleDateFormat("MM月dd日", Locale.CHINA).format(lotteryBean.getExpireDate())+")");
                    // Same participant or non-participant split as status 2: the order's address
                    // is read-only and the number list is reachable.
                    if(orderBean != null) {
                        ll_scan_number.setVisibility(View.VISIBLE);
                        ll_scan_divider.setVisibility(View.VISIBLE);
                        ll_address_info.setVisibility(View.VISIBLE);
                        ll_address_detail.setVisibility(View.VISIBLE);
                        btn_update_address.setVisibility(View.GONE);
                        UserDeliverAddress userDeliverAddress = new UserDeliverAddress();
                        userDeliverAddress.setAreaTreeName(orderBean.getAreaTreeName());
                        userDeliverAddress.setConsigneeAddress(orderBean.getConsigneeAddress());
                        userDeliverAddress.setConsigneeName(orderBean.getConsigneeName());
                        userDeliverAddress.setConsigneePhone(orderBean.getConsigneePhone());
                        addrDetail(userDeliverAddress);
                        btn_scan_number.setOnClickListener(view -> {
                            UserLotteryNumberActivity.start(getContext(), orderBean.getFacedeLotteryNumbers());
                        });
                    } else {
                        btn_scan_number.setVisibility(View.GONE);
                        ll_address_info.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Switches the address section to show an address after one has been added. It reloads and
     * re-sorts the cached list, selects its last entry and rebinds the join button to use it.
     */
    public void onAddAddress() {
        ll_no_address.setVisibility(View.GONE);
        ll_address_detail.setVisibility(View.VISIBLE);
        btn_update_address.setVisibility(View.VISIBLE);
        // Registers the update listener here because the no-address path in initData did not set
        // one on this button.
        btn_update_address.setOnClickListener(view -> {
            LotteryUpdateAddrActivity.start(getActivity(), select_address_position, PayActivity.REQUEST_EDIT_ADDRESS);
        });
        CacheManager.getDeliverAddresses().subscribe(userDeliverAddresses -> {
            mAddressArrayList = userDeliverAddresses;
            Collections.sort(mAddressArrayList);
            // Picks the last index of the sorted list, e.g. three addresses give position 2. The
            // method expects the cache to hold at least one address, since it reads index size -
            // 1.
            select_address_position = mAddressArrayList.size() - 1;
            addrDetail(mAddressArrayList.get(mAddressArrayList.size() - 1));

            // Replaces the toast-only join listener from the no-address path. It reads the lottery
            // id from mLotteryDetail at tap time rather than from a captured bean.
            btn_join_lottery.setOnClickListener(view -> {
                UIUtils.showProgressDialog(getFragmentManager());
                ApiFactory.getLotteryApi()
                        .joinLottery(ServerRequest.create(
                                new JoinLotteryParam(mLotteryDetail.getLottery().getLotteryId(),
                                        UserInfoManager.getUserId(),
                                        mUserDeliverAddress.getAreaTreeName(),
                                        mUserDeliverAddress.getConsigneeAddress(),
                                        mUserDeliverAddress.getConsigneeName(),
                                        mUserDeliverAddress.getConsigneePhone())
                        ))
                        .compose(ApiUtil.genTransformer())
                        .subscribe(aVoid -> {
                            UIUtils.dismissProgressDialog();
                            Toast.makeText(getContext(), "参与成功", Toast.LENGTH_LONG).show();
                            refresh();
                        }, throwable -> {
                            UIUtils.dismissProgressDialog();
                            ApiUtil.doOnError(throwable);
                        });
            });
        });
    }

    /**
     * Shows the address at the given sorted position after an edit. The position is stored before
     * the asynchronous load so the update listeners already read the new index. An empty list
     * falls back to the no-address layout with the add button.
     */
    public void onEditAddress(int position) {
        select_address_position = position;
        CacheManager.getDeliverAddresses().subscribe(userDeliverAddresses -> {
            if(userDeliverAddresses != null && userDeliverAddresses.size() > 0) {
                mAddressArrayList = userDeliverAddresses;
                Collections.sort(mAddressArrayList);
                // The position is used directly as an index into the re-sorted list, so it must be
                // within range of that list.
                addrDetail(mAddressArrayList.get(position));
            } else {
                ll_address_detail.setVisibility(View.GONE);
                btn_update_address.setVisibility(View.GONE);
                ll_no_address.setVisibility(View.VISIBLE);
                btn_set_addr.setOnClickListener(view -> {
                    AddAddrActivity.start(getActivity(), true, PayActivity.REQUEST_ADD_ADDRESS);
                });
            }
        });
    }

    /**
     * Shows an address and makes it the current mUserDeliverAddress; this method is the only place
     * that field is assigned. The area and the street address are joined with one space.
     */
    private void addrDetail(UserDeliverAddress address) {
        mUserDeliverAddress = address;
        tvConsigneeName.setText(address.getConsigneeName());
        tvAddress.setText(address.getAreaTreeName()+" "+address.getConsigneeAddress());
        tvUserPhone.setText(address.getConsigneePhone());
    }



    /**
     * Fetches the detail for the current user and this lottery id, then replaces mLotteryDetail
     * and re-runs initData. That re-render replaces the timer and all click listeners. Without a
     * detail there is no lottery id, so nothing is requested.
     */
    public void refresh() {
        if (mLotteryDetail != null) {
            UIUtils.showProgressDialog(getFragmentManager());
            ApiFactory.getLotteryApi()
                    .getLotteryForUser(ServerRequest.create(
                            new GetLotteryForUserParam(
                                    UserInfoManager.getUserId(),
                                    mLotteryDetail.getLottery().getLotteryId())
                    ))
                    .compose(ApiUtil.genTransformer())
                    .subscribe(lotteryDetail -> {
                        // Dismissed before initData so the re-render does not run under the
                        // progress dialog.
                        UIUtils.dismissProgressDialog();
                        mLotteryDetail = lotteryDetail;
                        initData();
                    }, throwable -> {
                        UIUtils.dismissProgressDialog();
                        ApiUtil.doOnError(throwable);
                    });
        }
    }

    /**
     * Inner, non-static class so each banner page can reach mLotteryDetail and getActivity. One
     * instance is created per page by the factory lambda passed to setPages in initData;
     * createView must run before UpdateUI because UpdateUI uses the image view stored there.
     */
    class BannerHolder implements Holder<String> {
        private MyImageView mIv;

        @Override
        public View createView(Context context) {
            // Inflated without a parent; the banner adds the returned view to its own page
            // container.
            View view = LayoutInflater.from(context).inflate(R.layout.product_pic_banner_item, null);
            mIv = (MyImageView) view.findViewById(R.id.iv);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, String url) {
            mIv.setImageUrl(url);
            // Tapping a page opens the gallery with the full picture list and the tapped page's
            // position. The detail is read at tap time, so the gallery gets the list from the
            // latest refresh.
            mIv.setOnClickListener(v -> {
                if (mLotteryDetail != null) {
                    GalleryActivity.start(getActivity(), mLotteryDetail.getLottery().getFacadeProductPics(), position);
                }
            });
        }
    }

    /**
     * Requests the storage permission first, then starts a share of the product picture, text,
     * title and link to the chosen platform. A successful share is reported to the server for the
     * given order.
     */
    private void shareWith(SHARE_MEDIA shareMedia, LotteryDetail.LotteryBean lotteryBean, int lotteryOrderId) {
        RxPermissions.getInstance(getActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    // The share is built inside the permission subscriber, so it starts only after
                    // the permission request emits.
                    new ShareAction(getActivity())
                            .setPlatform(shareMedia)
                            .withMedia(new UMImage(getContext(), lotteryBean.getProductPic()))
                            .withText(lotteryBean.getShareContent())
                            .withTitle(lotteryBean.getShareTitle())
                            .withTargetUrl(lotteryBean.getShareUrl())
                            .setCallback(new UMShareListener() {
                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    // Reports the share with the order id and user id, reusing
                                    // LotteryDailyPickParam as the payload. The refresh on success
                                    // updates the shared state and its hint text.
                                    UIUtils.showProgressDialog(getFragmentManager());
                                    ApiFactory.getLotteryApi()
                                            .shareSuccess(ServerRequest.create(
                                                    new LotteryDailyPickParam(lotteryOrderId,
                                                            UserInfoManager.getUserId())
                                            ))
                                            .compose(ApiUtil.genTransformer())
                                            .subscribe(result -> {
                                                UIUtils.dismissProgressDialog();
                                                Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                                                refresh();
                                            }, throwable -> {
                                                UIUtils.dismissProgressDialog();
                                                ApiUtil.doOnError(throwable);
                                            });
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                }
                            }).share();
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
