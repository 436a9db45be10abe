/*
 * Lets the user pick a delivery address and hands the chosen list index back to the caller. start
 * launches it for a result with an index to preselect. onCreate loads the cached addresses, sorts
 * them and checks that row. Tapping a row, or going back, sets RESULT_CODE with the index under
 * SELECT_ADDR_KEY. When an added address returns RESULT_OK, the list is reloaded and the earlier
 * selection is found again by address id. addr_position always indexes the sorted list that all
 * these paths share.
 */
package com.galnofen.wmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.PayAddressAdapter;
import com.galnofen.wmall.bean.UserDeliverAddress;
import com.galnofen.wmall.util.CacheManager;

import java.util.ArrayList;
import java.util.Collections;

public class LotteryUpdateAddrActivity extends BaseActivity{

    private View btn_add_address;
    private ListView lv_addresses;
    private PayAddressAdapter addressAdapter;
    /**
     * Index of the checked row in the sorted mUserDeliverAddresses, or -1 when there is none; it
     * is sent back to the caller under SELECT_ADDR_KEY.
     */
    private int addr_position;

    private ArrayList<UserDeliverAddress> mUserDeliverAddresses;

    public static final String SELECT_ADDR_KEY = "select_position";
    /**
     * resultCode is used as the request code of startActivityForResult; a select_position below 0
     * means nothing is preselected.
     */
    public static void start(Activity activity, int select_position, int resultCode){
        Intent intent = new Intent(activity, LotteryUpdateAddrActivity.class);
        intent.putExtra(SELECT_ADDR_KEY, select_position);
        activity.startActivityForResult(intent, resultCode);
    }
    /**
     * Result code set on both exit paths, so the caller receives this value rather than RESULT_OK.
     */
    public static final int RESULT_CODE = 0x7e;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lottery_update_addr);

        View btn_back = findViewById(R.id.btn_back);
        if (btn_back != null){
            btn_back.setOnClickListener(v -> onBackPressed());
        }

        TextView tvTitle = (TextView) findViewById(R.id.tvBarTitle);
        if (tvTitle != null){
            tvTitle.setText("收货地址");
        }

        btn_add_address = findViewById(R.id.btn_add_address);
        if (btn_add_address != null) {
            btn_add_address.setOnClickListener(v -> {
                // The added address comes back through onActivityResult, which reloads the list
                // when the result is RESULT_OK.
                AddAddrActivity.start(this, false, PayActivity.REQUEST_ADD_ADDRESS);
            });
        }

        lv_addresses = (ListView) findViewById(R.id.lv_addresses);

        // Defaults to -1 when the extra is missing, which skips the initial check after loading.
        addr_position = getIntent().getIntExtra(SELECT_ADDR_KEY, -1);

        // The adapter starts empty and is filled once the cache emits; the callback receives the
        // index of the tapped row.
        addressAdapter = new PayAddressAdapter(this, new ArrayList<>(), position -> {
            // post defers the check until the ListView has laid out its rows.
            lv_addresses.post(() -> lv_addresses.setItemChecked(position, true));
            addr_position = position;
            Intent intent = new Intent(LotteryUpdateAddrActivity.this, LotteryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(SELECT_ADDR_KEY, position);
            setResult(RESULT_CODE, intent);
            finish();
        });

        lv_addresses.setAdapter(addressAdapter);

        CacheManager.getDeliverAddresses()
                .subscribe(userDeliverAddresses -> {
                    mUserDeliverAddresses =  userDeliverAddresses;
                    // The list is sorted before any index is applied, so indexes exchanged with
                    // the caller refer to sorted order; for example, position 2 checks the third
                    // address after sorting.
                    Collections.sort(mUserDeliverAddresses);
                    addressAdapter.setAddresses(mUserDeliverAddresses);
                    if (addr_position >= 0 ) {
                        lv_addresses.post(() -> {
                            lv_addresses.setItemChecked(addr_position, true);
                        });
                    }
                });
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(LotteryUpdateAddrActivity.this, LotteryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Back always returns RESULT_CODE with the current index, possibly -1, so the caller is
        // answered even when no new choice was made.
        intent.putExtra(SELECT_ADDR_KEY, addr_position);
        setResult(RESULT_CODE, intent);
        super.onBackPressed();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked here; the request code is ignored.
        if(resultCode == RESULT_OK){
            CacheManager.getDeliverAddresses()
                    .subscribe(userDeliverAddresses -> {
                        // The old selection is read before the list is replaced, so it can be
                        // found again by id after sorting; there is none when nothing was
                        // selected or the list was empty.
                        UserDeliverAddress selectAddress = addr_position >= 0 && addr_position < mUserDeliverAddresses.size()
                                ? mUserDeliverAddresses.get(addr_position) : null;
                        // Becomes true once the earlier address is found in the reloaded list.
                        boolean is_change_position = false;
                        mUserDeliverAddresses = userDeliverAddresses;
                        Collections.sort(mUserDeliverAddresses);

                        // keep the previously selected address selected after re-sorting
                        for (int i = 0; i < mUserDeliverAddresses.size() ; i++) {

                            if(selectAddress != null && mUserDeliverAddresses.get(i).getAddressId() == selectAddress.getAddressId()){
                                addr_position = i;
                                is_change_position = true;
                                break;
                            }
                        }
                        // If the earlier address is gone, or nothing was selected, the first
                        // address is chosen. On an empty list addr_position keeps its old value.
                        // Example: if id 7 sat at index 1 and re-sorting moves it to index 2, the
                        // loop above sets addr_position to 2.
                        if(!is_change_position) {
                            if(mUserDeliverAddresses.size() > 0) {
                                addr_position = 0;
                            }
                        }

                        addressAdapter.setAddresses(mUserDeliverAddresses);
                        lv_addresses.post(() -> {
                            lv_addresses.setItemChecked(addr_position, true);
                        });
                    });
        }
    }
}
