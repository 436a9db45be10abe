/*
 * Base for the app's screens. onCreate adds each screen to the application's list and onDestroy
 * takes it out, so that list holds the live screens for exit() to close. Between onStart and
 * onStop a screen listens on the RxBus for UpdateResult and shows the update dialog. The remaining
 * methods are small helpers for toasts, launching screens, network state and the soft keyboard.
 */
package com.galnofen.wmall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.galnofen.wmall.bean.UpdateResult;
import com.galnofen.wmall.util.RxBus;
import com.galnofen.wmall.util.UIUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 基类: registers each screen with the application (so exit() can close them) and shows the
 * update notice that SplashActivity posts on the RxBus while the screen is showing.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new subscription is made on each start, and bindUntilEvent ends it at STOP. So only a
        // visible screen shows the dialog, and subscriptions do not pile up over restarts.
        // observeOn moves the dialog onto the main thread whatever thread posted the event.
        RxBus.getDefault().toObservable(UpdateResult.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.STOP))
                .subscribe(updateResult -> UIUtils.showUpdateDialog(this, updateResult));
    }

    @Override
    protected void onDestroy() {
        // This mirrors addActivity in onCreate; without it the list would keep screens that are
        // already destroyed.
        BaseApplication.getInstance().getActivityList().remove(this);
        super.onDestroy();
    }

    public Activity getActivity() {
        return this;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void launchActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void launchActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void launchActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean hasInternetConnected() {
        // getActiveNetworkInfo() gives null when there is no default network, and that counts as
        // offline.
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void closeInput(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * After logout: closes every open screen.
     */
    public void onExit() {
        BaseApplication.getInstance().exit();
    }
}
