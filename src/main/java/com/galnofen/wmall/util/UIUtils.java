/*
 * Static helpers for the app's UI: dp/px conversion from the display density, cached screen size,
 * posting work to the application's handler, one shared loading dialog, compact number and decimal
 * formatting, and the version-update dialog. The loading dialog lives in a single static field, so
 * each show first dismisses whatever dialog is already up, and the cancelable variant relies on
 * the plain show having just filled that field. Screen width and height are read once and then
 * served from static fields.
 */
package com.galnofen.wmall.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galnofen.wmall.BaseApplication;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.SplashActivity;
import com.galnofen.wmall.bean.UpdateResult;
import com.galnofen.wmall.fragment.LoadingDialogFragment;

import java.text.DecimalFormat;
import java.util.Locale;

import rx.functions.Action0;

public class UIUtils {
    private static int SCREEN_WIDTH, SCREEN_HEIGHT;

    private static LoadingDialogFragment loadingDialogFragment;

    public static BaseApplication getContext() {
        return BaseApplication.getInstance();
    }

    /**
     * dip转换px
     */
    public static int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: at density
        // 2.75, 10dp gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转换dip
     */
    public static int px2dip(float pxValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Same rounding in reverse: at density 3, 100px gives 33.33 + 0.5, so 33dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenHeight() {
        // Zero means not yet read; after the first read the value is never refreshed.
        if (SCREEN_HEIGHT == 0)
            SCREEN_HEIGHT = BaseApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
        return SCREEN_HEIGHT;
    }

    public static int getScreenWidth() {
        if (SCREEN_WIDTH == 0)
            SCREEN_WIDTH = BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
        return SCREEN_WIDTH;
    }

    /**
     * 将一个任务放到主线程去执行
     */
    public static void post(@NonNull Runnable r) {
        // Runs the task on whatever looper backs the application's handler, so it may be called
        // from any thread.
        getContext().getHandler().post(r);
    }

    /**
     * 延时执行
     */
    public static void postDelayed(@NonNull Runnable r, long delayMillis) {
        getContext().getHandler().postDelayed(r, delayMillis);
    }

    public static void showProgressDialog(FragmentManager fragmentManager) {
        // Keeps at most one loading dialog on screen; the static field tracks only the newest.
        dismissProgressDialog();
        // Failures from show() are logged and swallowed, so callers never have to handle them.
        try {
            loadingDialogFragment = new LoadingDialogFragment();
            loadingDialogFragment.setCancelable(false);
            loadingDialogFragment.show(fragmentManager, "loading");
        } catch (Exception e) {
            L.w(e);
        }
    }

    public static void showProgressDialog(@NonNull AppCompatActivity activity) {
        showProgressDialog(activity.getSupportFragmentManager());
    }

    /**
     * This loading dialog can be cancelled, which calls the action. The show is committed at once,
     * so that the dialog exists when its cancel listener is set.
     */
    public static void showProgressDialog(@NonNull AppCompatActivity activity, Action0 onCancel) {
        showProgressDialog(activity.getSupportFragmentManager());
        // Overrides the non-cancelable setting made by the shared show path.
        loadingDialogFragment.setCancelable(true);
        activity.getSupportFragmentManager().executePendingTransactions();
        // The listener fires only on a user cancel such as back press, not when
        // dismissProgressDialog() closes the dialog, so onCancel does not run on normal
        // completion.
        loadingDialogFragment.getDialog().setOnCancelListener(dialog -> {
            onCancel.call();
        });
    }

    public static void dismissProgressDialog() {
        if (loadingDialogFragment != null) {
            try {
                // The field is cleared even if dismiss throws, so the next show starts fresh;
                // calling this with no dialog shown does nothing.
                loadingDialogFragment.dismiss();
            } catch (Exception e) {
                L.w(e);
            }
            loadingDialogFragment = null;
        }
    }

    public static void phoneNumAddSpace(@NonNull EditText editText) {
        editText.addTextChangedListener(new PhoneNumberWatcher(editText));
    }

    public static String formatBigInteger(long in) {
        // values from this threshold on are shown in the next larger unit
        final long threshold = 850;
        String rt;
        if (in < threshold) {
            rt = String.valueOf(in);
        } else {
            // Each level divides by 1000: 1500 gives 1.5 and "1.5K", 2,400,000 goes on to 2.4 and
            // "2.4M". Past G there is no upper limit, so very large values stay in P.
            double df = in / 1000.0;
            if (df < threshold) {
                // Locale.CHINA keeps the decimal separator a period whatever the device locale is.
                rt = String.format(Locale.CHINA, "%.1fK", df);
            } else {
                df /= 1000.0;
                if (df < threshold) {
                    rt = String.format(Locale.CHINA, "%.1fM", df);
                } else {
                    df /= 1000.0;
                    if (df < threshold) {
                        rt = String.format(Locale.CHINA, "%.1fG", df);
                    } else {
                        df /= 1000.0;
                        rt = String.format(Locale.CHINA, "%.1fP", df);
                    }
                }
            }
        }
        return rt;
    }

    public static int getToolbarHeight() {
        int[] attrs = new int[]{R.attr.actionBarSize};
        // Resolves actionBarSize against the application theme; if it is unset the default of 0 is
        // returned.
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs);
        int toolbarHeight = (int) ta.getDimension(0, 0);
        // The TypedArray must be recycled after reading.
        ta.recycle();
        return toolbarHeight;
    }

    public static String roundDouble(double d) {
        // Uses the default locale, so grouping separators may appear, e.g. "1,234.57"; trailing
        // zeros are dropped, so 3.0 gives "3".
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        return df.format(d);
    }

    public static String roundDoubleOnlyOne(double d) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(1);// 设置数的小数部分所允许的最大位数
        return df.format(d);
    }

    public static void showUpdateDialog(Activity activity, UpdateResult updateResult) {
        // Back press may close the dialog but a touch outside it may not; the positive button
        // opens the download URL in an external viewer.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title("发现新版本 V" + updateResult.getVersion())
                .content(updateResult.getUpgradeContent())
                .cancelable(true)
                .canceledOnTouchOutside(false)
                .positiveText("去下载")
                .onPositive((dialog, which) -> {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateResult.getDownloadUrl())));
                });
        if (!updateResult.isForceUpdate()) {
            // An optional update adds a cancel button, and on the splash screen any dismissal
            // continues startup via forward().
            builder.negativeText("取消")
                    .negativeColor(Color.GRAY)
                    .dismissListener(d -> {
                        if (activity instanceof SplashActivity) {
                            ((SplashActivity) activity).forward();
                        }
                    });
        } else {
            // On a forced update, dismissal for any reason, including after tapping download,
            // exits the application.
            builder.dismissListener(dialog -> {
                BaseApplication.getInstance().exit();
            });
        }
        builder.show();
    }

    public static void openUrl(Activity activity,String url){
        // If no installed app can handle the URL, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
