/*
 * Shows a pending order's amount and a payment countdown, and lets the user retry payment with
 * Alipay or WeChat. The order id comes in through the arguments set by newInstance and is read in
 * onCreate. onCreateView then fetches the order for the current user, starts the countdown and
 * wires the pay button to submit. The shared mlock flag and the loaded order gate every pay
 * attempt. When the countdown ends the screen backs out, and onDestroy cancels the timer.
 */
package com.galnofen.wmall.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.PayActivity;
import com.galnofen.wmall.adapter.PaymentMethodAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.OrderDetail;
import com.galnofen.wmall.bean.OrderIdParam;
import com.galnofen.wmall.bean.PaymentMethod;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.WxPayGenerateParam;
import com.galnofen.wmall.util.CacheManager;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.util.alipay.AlipayUtil;
import com.galnofen.wmall.util.wechat.WechatPayUtil;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PayFailureFragment extends BaseFragment {
	private long mOrderId;
	private ListView mLvPaymentMethods;
	private TextView mBtnPay, mTvCountDown, mTvAmount;
	private boolean mlock;
	private OrderDetail mOrderQueryResult;
	private CountDownTimer mTimer;

	public static PayFailureFragment newInstance(long orderId) {
		Bundle args = new Bundle();
		args.putLong("orderId", orderId);
		PayFailureFragment fragment = new PayFailureFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is only non-null when the fragment was built through newInstance, so
		// other construction paths fail here.
		mOrderId = getArguments().getLong("orderId");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pay_failure, container, false);
		mBtnPay = (TextView) view.findViewById(R.id.btn_pay);
		mTvAmount = (TextView) view.findViewById(R.id.tv_amount);
		mTvCountDown = (TextView) view.findViewById(R.id.tv_count_down);
		mLvPaymentMethods = (ListView) view.findViewById(R.id.lv_payment_method);
		mLvPaymentMethods.setAdapter(new PaymentMethodAdapter());
		// Posting defers the check until the list is attached. The row index is the ordinal of the
		// last saved PaymentMethod, and submit maps it back with values(), so adapter rows must
		// follow the enum's declaration order.
		mLvPaymentMethods.post(() -> mLvPaymentMethods.setItemChecked(CacheManager.getLastPaymentMethod().ordinal(),
				true));
		mLvPaymentMethods.setOnItemClickListener((parent, itemView, position, id) -> {
		});
		// The order fetched for the current user's id drives the countdown and amount. Failures go
		// to ApiUtil.doOnError, leaving mOrderQueryResult null so pay clicks stay filtered out.
		ApiFactory.getUserOrderApi().get(ServerRequest.create(new OrderIdParam(UserInfoManager.getUserId(),
				mOrderId))).compose(ApiUtil.genTransformer()).compose(bindToLifecycle()).subscribe(orderQueryResult -> {
			mOrderQueryResult = orderQueryResult;
			// A timer left from an earlier view of this fragment is replaced, not left running.
			if (mTimer != null) {
				mTimer.cancel();
			}
			// The server countdown is in seconds and is scaled to milliseconds, ticking once a
			// second. For example, 125 s gives l = 125 on the first tick, shown as " 2:05" because
			// minutes are space-padded to width 2.
			mTimer = new CountDownTimer(orderQueryResult.getCountDown() * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					long l = millisUntilFinished / 1000;
					mTvCountDown.setText(String.format(Locale.CHINA, "%2d:%02d", l / 60, l % 60));
					mBtnPay.setText(String.format(Locale.CHINA, "去支付（%2d:%02d）", l / 60, l % 60));
				}

				@Override
				public void onFinish() {
					try {
						// Running out of time leaves the screen. Any exception, such as
						// getActivity() being null once detached, is ignored.
						getActivity().onBackPressed();
					} catch (Exception e) {

					}
				}
			}.start();
			mTvAmount.setText(String.format(Locale.CHINA, "应付金额 ￥%s", UIUtils.roundDouble(orderQueryResult
					.getTotalActualAmount())));
		}, throwable -> ApiUtil.doOnError(throwable));
		// Clicks are dropped while mlock is set, within one second of an accepted click, or before
		// the order has loaded.
		RxView.clicks(mBtnPay).filter((a) -> !mlock).throttleFirst(1, TimeUnit.SECONDS).filter(a -> mOrderQueryResult
				!= null).subscribe(a -> submit());
		return view;
	}

	private void submit() {
		mlock = true;
		// This relies on a row being checked, which the post in onCreateView ensures, because the
		// checked position is used directly as an enum index.
		switch (PaymentMethod.values()[mLvPaymentMethods.getCheckedItemPosition()]) {
			case alipay:
				// Saving the choice makes it the preselected row next time this screen opens.
				CacheManager.saveLastPaymentMethod(PaymentMethod.alipay);
				AlipayUtil.pay(getActivity(), Long.toString(mOrderQueryResult.getOrderId()), mOrderQueryResult
						.getTotalActualAmount(), () -> {
					Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
					((PayActivity) getActivity()).onPaySuccess();
					mlock = false;
				}, () -> {
					Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
					((PayActivity) getActivity()).onPayFailure();
					mlock = false;
				});
				break;
			case wechat:
				CacheManager.saveLastPaymentMethod(PaymentMethod.wechat);
				// The progress dialog stays up until WechatPayUtil invokes the callback, while
				// mlock is released as soon as the pay call returns.
				UIUtils.showProgressDialog(getFragmentManager());
				WechatPayUtil.pay(getActivity(), new WxPayGenerateParam(mOrderQueryResult.getOrderId(), mOrderQueryResult
						.getTotalActualAmount()), () -> UIUtils.dismissProgressDialog());
				mlock = false;
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from touching views or calling onBackPressed after the
		// fragment is gone.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
