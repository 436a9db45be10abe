/*
 * Opens the after-sales request screen: start() packs a RefundPruduct into the intent extras under
 * RETURN_PRODUCT_KEY, and onCreate builds the toolbar, wires the back and help buttons and adds a
 * SelectRemarkFragment into R.id.content. Back simply finishes, help opens BrowserActivity on an
 * after-sales help page, and an OK result from the reason request also finishes the screen.
 */
package com.galnofen.wmall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.bean.RefundPruduct;
import com.galnofen.wmall.fragment.SelectRemarkFragment;

public class RefundApplyActivity extends BaseActivity {
    /**
     * Extras key for the product; whatever reads the product back must use this same key.
     */
    public static final String RETURN_PRODUCT_KEY = "return_product";

    public static void start(Context context, RefundPruduct refundPruduct) {
        Intent starter = new Intent(context, RefundApplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(RETURN_PRODUCT_KEY, refundPruduct);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_apply);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.btn_back).setOnClickListener(RefundApplyBackListener.create(this));
        ((TextView) findViewById(R.id.tvBartitle)).setText("申请售后");
        TextView btnRight = (TextView) findViewById(R.id.btn_right);
        // The layout may lack a right-hand button, so its text and click listener are set only
        // when the view exists.
        if (btnRight != null) {
            btnRight.setText("帮助");
            btnRight.setOnClickListener(RefundApplyHelpListener.create(this));
        }
        getSupportFragmentManager().beginTransaction().add(R.id.content, SelectRemarkFragment.newInstance()).commit();
    }

    final void onBackClick(View v) {
        finish();
    }

    final void onHelpClick(View v) {
        BrowserActivity.start(this, "退款售后", "http://m.shop.example/API/OrderHelp/aftersale");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the reason request code is handled; any other code falls through with no effect.
        switch (requestCode) {
            case AddReturnRemarkActivity.REQUEST_REASON:
                // A cancelled or other result, or any other request code, keeps this screen open.
                if (resultCode == RESULT_OK) {
                    finish();
                    break;
                }
                break;
        }
    }
}
