/*
 * Hosts checkout by swapping one fragment container between the payment form, the success screen
 * and the failure screen, chosen by the status extra. One start overload passes cart items as
 * unpaid. The other passes an existing order id and a status. handleIntent runs on creation and
 * again in onNewIntent, so a relaunch with a new status switches screens. Address add and edit
 * results are forwarded to PayActivityFragment when it is showing. The order id comes from the
 * intent or from setOrderCreateResult.
 */
package com.galnofen.wmall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.bean.CartQueryResult;
import com.galnofen.wmall.bean.OrderCreateResult;
import com.galnofen.wmall.fragment.PayActivityFragment;
import com.galnofen.wmall.fragment.PayFailureFragment;
import com.galnofen.wmall.fragment.PaySuccessFragment;
import com.galnofen.wmall.util.UIUtils;

import java.util.ArrayList;

/**
 * 支付页面
 */
public class PayActivity extends BaseActivity {

    /**
     * Request codes for the address screens; onActivityResult routes results by these values.
     */
    public static final int REQUEST_EDIT_ADDRESS = 123;
    public static final int REQUEST_ADD_ADDRESS = 124;

    /**
     * 传递参数：订单列表参数list，类型{@link CartQueryResult}
     */
    public static final String KEY_CART = "cart";
    /**
     * 订单id
     */
    public static final String KEY_ORDER_ID = "orderId";
    /**
     * 支付状态
     */
    public static final String KEY_STATUS = "status";
    /**
     * 还未支付
     */
    private static final int STATUS_PAY = 0;
    /**
     * 支付成功
     */
    public static final int STATUS_PAID = 1;
    /**
     * 支付失败
     */
    public static final int STATUS_PAY_FAILED = 2;

    /**
     * Set through setOrderCreateResult; it supplies the order id when the intent carried none.
     */
    private OrderCreateResult mOrderCreateResult;
    /**
     * Holds -1 after the cart overload, which sends no order id.
     */
    private long mOrderId;

    private TextView mTvTitle;

    /**
     * Opens an existing order. STATUS_PAID or STATUS_PAY_FAILED selects the matching result
     * screen; any other status shows the payment form.
     */
    public static void start(Context context, long orderId, int status) {
        Intent starter = new Intent(context, PayActivity.class);
        starter.putExtra(KEY_ORDER_ID, orderId);
        starter.putExtra(KEY_STATUS, status);
        context.startActivity(starter);
    }

    /**
     * Sends cart items with STATUS_PAY, so handleIntent shows the payment form.
     */
    public static void start(Context context, ArrayList<CartQueryResult> cartQueryResults) {
        Intent starter = new Intent(context, PayActivity.class);
        starter.putExtra(KEY_CART, cartQueryResults);
        starter.putExtra(KEY_STATUS, STATUS_PAY);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        mTvTitle = (TextView) findViewById(R.id.title);
        handleIntent(getIntent());
        // Registers the app with the WeChat SDK each time the screen is created.
        WXAPIFactory.createWXAPI(this, "WX_APP_ID").registerApp("WX_APP_ID");
    }

    private void handleIntent(Intent intent) {
        // Null when started by the order-id overload; it is used only in the default branch.
        ArrayList<CartQueryResult> cartQueryResults = intent.getParcelableArrayListExtra(KEY_CART);
        // Reread for every intent, so a new intent replaces the earlier id.
        mOrderId = intent.getLongExtra(KEY_ORDER_ID, -1);
        int status = intent.getIntExtra(KEY_STATUS, STATUS_PAY);
        switch (status) {
            case STATUS_PAID:
                onPaySuccess();
                break;
            case STATUS_PAY_FAILED:
                onPayFailure();
                break;
            default:
                // commitAllowingStateLoss lets the swap proceed even after state has been saved,
                // as can happen from onNewIntent; the change may then be missing after a restore.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, PayActivityFragment.newInstance(cartQueryResults)).commitAllowingStateLoss();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a running instance switch screens when it is started again, for example with
        // STATUS_PAID.
        handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by request code to the fragment in the container; resultCode is not
        // checked here.
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        switch (requestCode) {
            case REQUEST_EDIT_ADDRESS:
                // instanceof is false for null and for the success or failure screens, so
                // forwarding happens only while the payment form is showing.
                if (fragment != null && fragment instanceof PayActivityFragment) {
                    ((PayActivityFragment) fragment).onEditAddrResult();
                }
                break;
            case REQUEST_ADD_ADDRESS:
                if (fragment != null && fragment instanceof PayActivityFragment) {
                    ((PayActivityFragment) fragment).onAddAddrResult();
                }
                break;
        }
    }

    /**
     * 支付成功
     */
    public void onPaySuccess() {
        mTvTitle.setText("支付成功");
        // Falls back to the created order's id when the intent carried none, where mOrderId is -1.
        if (mOrderId <= 0) {
            mOrderId = mOrderCreateResult.getOrderId();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, PaySuccessFragment.newInstance(mOrderId)).commitAllowingStateLoss();
    }

    /**
     * 支付失败
     */
    public void onPayFailure() {
        mTvTitle.setText("支付失败");
        if (mOrderId <= 0) {
            mOrderId = mOrderCreateResult.getOrderId();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, PayFailureFragment.newInstance(mOrderId)).commitAllowingStateLoss();
    }

    public void setOrderCreateResult(OrderCreateResult orderCreateResult) {
        mOrderCreateResult = orderCreateResult;
        // Overwrites any id taken from the intent, so later success or failure screens show the
        // created order.
        mOrderId = mOrderCreateResult.getOrderId();
    }

    public OrderCreateResult getOrderCreateResult() {
        return mOrderCreateResult;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Only the success screen exits directly. Other screens show a confirmation dialog, and
        // only its negative button leaves.
        if (fragment instanceof PaySuccessFragment) {
            super.onBackPressed();
        } else {
            new MaterialDialog.Builder(this).contentGravity(GravityEnum.CENTER).content("好货不等人，确定要返回吗？").positiveText("继续结算").negativeText("返回").negativeColorRes(R.color.text_gray_light).onNegative((dialog, which) -> {
                super.onBackPressed();
            }).show();
        }
    }

    @Override
    public void onStop() {
        // Dismisses any progress dialog so it is not left showing once the screen stops.
        UIUtils.dismissProgressDialog();
        super.onStop();
    }
}
