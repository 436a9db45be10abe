/*
 * Shows one lottery's detail screen, with the R.id.content container swapped between a loading, an
 * error and a detail fragment. If a detail was saved in instance state, it is shown at once.
 * Otherwise a loading fragment is shown and the detail is fetched from the lottery API, sending
 * the user id only when someone is logged in. The fetched detail replaces the loader with a
 * LotteryFragment, and a failure replaces it with a LoadingDeadFragment showing the error message.
 * Results returning from address add/edit and login screens are forwarded to the current
 * LotteryFragment so it can update itself.
 */
package com.galnofen.wmall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.GetLotteryForUserParam;
import com.galnofen.wmall.bean.LotteryDetail;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.fragment.LoadingDeadFragment;
import com.galnofen.wmall.fragment.LoadingFragment;
import com.galnofen.wmall.fragment.LotteryFragment;
import com.galnofen.wmall.util.UserInfoManager;

public class LotteryActivity extends BaseActivity {
    public static final String KEY_LOTTERY_ID = "key_lottery_id";
    public static final String KEY_LOTTERY_DETAIL = "key_lottery_detail";
    /**
     * Null until fetched or restored; onCreate treats null as "fetch again".
     */
    private LotteryDetail mLotteryDetail;

    public static void start(Context context, int lottery_id){
        Intent starter = new Intent(context, LotteryActivity.class);
        starter.putExtra(KEY_LOTTERY_ID, lottery_id);
        context.startActivity(starter);
    }

    /**
     * Starts from the intent extra (-1 when absent) and is overwritten by the id inside any loaded
     * or restored detail.
     */
    private int mLotteryId;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the detail lets a recreated activity skip the network call; a null value just
        // causes a new fetch.
        outState.putParcelable(KEY_LOTTERY_DETAIL, mLotteryDetail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View btn_back = findViewById(R.id.btn_back);
        if (btn_back!=null) btn_back.setOnClickListener(v -> onBackPressed());
        TextView tvTitle = (TextView) findViewById(R.id.tvBarTitle);
        if (tvTitle != null) tvTitle.setText("0元抽奖");
        mLotteryId = getIntent().getIntExtra(KEY_LOTTERY_ID, -1);
        if(savedInstanceState!=null){
            mLotteryDetail = savedInstanceState.getParcelable(KEY_LOTTERY_DETAIL);
            if(mLotteryDetail!=null){
                // A restored detail's own lottery id takes precedence over the intent extra.
                mLotteryId = mLotteryDetail.getLottery().getLotteryId();
            }
        }
        if(mLotteryDetail!=null){
            // replace swaps out any fragment the manager has already put back into the container
            // after recreation.
            getSupportFragmentManager().beginTransaction().replace(R.id.content, LotteryFragment.newInstance(mLotteryDetail)).commit();;
        }else{
            getSupportFragmentManager().beginTransaction().add(R.id.content, LoadingFragment.newInstance()).commit();
            GetLotteryForUserParam param;
            // A logged-in user's id is sent along with the lottery id; anonymous requests carry
            // the lottery id alone.
            if (UserInfoManager.getUser() !=null){
                param = new GetLotteryForUserParam(UserInfoManager.getUserId(), mLotteryId);
            }else{
                param = new GetLotteryForUserParam(mLotteryId);
            }
            // The subscription is tied to the activity lifecycle, so the callbacks below should
            // not run after the activity is gone.
            ApiFactory.getLotteryApi().getLotteryForUser(ServerRequest.create(param))
                    .compose(bindToLifecycle())
                    .compose(bindToLifecycle())
                    .compose(ApiUtil.<LotteryDetail>genTransformer())
                    .subscribe(lotteryDetail -> {
                        mLotteryDetail = lotteryDetail;
                        mLotteryId = mLotteryDetail.getLottery().getLotteryId();
                        // commitAllowingStateLoss is used because the response may arrive after
                        // onSaveInstanceState, where a plain commit would throw
                        // IllegalStateException.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content, LotteryFragment.newInstance(mLotteryDetail)).commitAllowingStateLoss();
                    }, throwable -> {
                        // The throwable's message is passed to the error fragment for display.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content, LoadingDeadFragment.newInstance(throwable.getMessage())).commitAllowingStateLoss();
                    });
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        switch(requestCode){
            // A newly added address is reported only on RESULT_OK and only when the detail
            // fragment is the one showing.
            case PayActivity.REQUEST_ADD_ADDRESS:
                if(fragment!=null && fragment instanceof LotteryFragment && resultCode== Activity.RESULT_OK){
                    // new address
                    ((LotteryFragment) fragment).onAddAddress();
                }
                break;
            case PayActivity.REQUEST_EDIT_ADDRESS:
                // Editing reports success with LotteryUpdateAddrActivity.RESULT_CODE and the
                // chosen row in "select_position"; -1 or any other negative value means nothing
                // was chosen.
                if(fragment!=null && fragment instanceof LotteryFragment && resultCode== LotteryUpdateAddrActivity.RESULT_CODE){
                    // edit address
                    int position = data.getIntExtra("select_position", -1);
                    if(position>=0){
                        ((LotteryFragment) fragment).onEditAddress(position);
                    }
                }
                break;
            // After a successful login the detail is refreshed so it reflects the now-known user.
            case LoginActivity.NEED_LOGIN_REQUEST_CODE:
                if(fragment!=null && fragment instanceof LotteryFragment && resultCode== Activity.RESULT_OK){
                    ((LotteryFragment) fragment).refresh();
                }
                break;

        }
    }
    /**
     * Plain delegation; the toolbar back button above routes here as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
