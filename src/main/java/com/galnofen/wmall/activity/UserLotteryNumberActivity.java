/*
 * Lists lottery codes passed in by the caller: start puts the codes into the Intent under
 * KEY_LOTTERY_NUMBERS, and onCreate reads them back, shows how many there are and fills a grid
 * through LotteryNumberAdapter.
 */
package com.galnofen.wmall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.LotteryNumberAdapter;

import java.util.ArrayList;

public class UserLotteryNumberActivity extends BaseActivity {

    private TextView tvLotteryNumberCount;
    private GridView gvLotteryNumbers;

    private LotteryNumberAdapter mLotteryNumberAdapter;

    /**
     * The Bundle key shared by start and onCreate; both must use it for the list to arrive.
     */
    public static final String KEY_LOTTERY_NUMBERS = "key_lottery_numbers";

    /**
     * Preferred way to open this screen; a null list can be passed and simply leaves the count and
     * grid empty.
     */
    public static void start(Context context, ArrayList<String> lotteryNumbers) {
        Intent intent = new Intent(context, UserLotteryNumberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_LOTTERY_NUMBERS, lotteryNumbers);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_lottery_number);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View btn_back = findViewById(R.id.btn_back);
        if (btn_back != null) {
            btn_back.setOnClickListener(v -> onBackPressed());
        }

        TextView tvTitle = (TextView) findViewById(R.id.tvBarTitle);
        if (tvTitle != null) {
            tvTitle.setText("我的抽奖码");
        }

        tvLotteryNumberCount = (TextView) findViewById(R.id.tvLotteryNumberCount);
        gvLotteryNumbers = (GridView) findViewById(R.id.gvLotteryNumbers);

        // Without extras, or with a null or empty list, the count text and grid keep their layout
        // defaults and no adapter is set.
        if (getIntent().getExtras() != null) {
            ArrayList<String> lotteryNumbers = getIntent().getExtras().getStringArrayList(KEY_LOTTERY_NUMBERS);
            if (lotteryNumbers != null && lotteryNumbers.size() > 0) {
                // Concatenating with an empty string turns the count into text; passing the bare
                // int to setText would treat it as a string resource id.
                tvLotteryNumberCount.setText("" + lotteryNumbers.size());

                mLotteryNumberAdapter = new LotteryNumberAdapter(this, lotteryNumbers);
                gvLotteryNumbers.setAdapter(mLotteryNumberAdapter);
            }
        }
    }
}
