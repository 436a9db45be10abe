/*
 * Shows the settings screen with the cache size, a clear-cache action, an update check, a feedback
 * page and a confirmed logout. Measuring and deleting the internal and external cache directories
 * runs on plain background threads. Those threads report back through the handler field with
 * message codes 0, 1 and 2, so view updates happen on the main thread. findView must run before
 * any listener or handler use, because it fills the view fields they read. The update request's
 * result decides whether the version row gets a click action at all.
 */
package com.galnofen.wmall.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.hawk.Hawk;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.UpdateParam;
import com.galnofen.wmall.bean.UpdateResult;
import com.galnofen.wmall.util.CommonUtils;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;

import java.io.File;

public class SettingsActivity extends BaseActivity {
    private TextView tvBartitle, tvCacheSize, tvVersionInfo;
    private View btn_back, ll_clear_cache, ll_check_version, ll_exit, ll_opinion, tvUpdateVersionTag;

    public static void start(Context context) {
        Intent starter = new Intent(context, SettingsActivity.class);
        context.startActivity(starter);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findView();
        btn_back.setOnClickListener(v -> finish());
        ll_opinion.setOnClickListener(v -> BrowserActivity.start(this, "意见反馈", "http://m.shop.example/API/Suggestion"));
        // Clearing runs off the main thread. Message 1 is sent first so the progress dialog shows
        // before the slow deletion. Message 2 is sent only after both the stored keys and the
        // cache files are gone, so the size measured then reflects the result.
        ll_clear_cache.setOnClickListener(v -> new Thread(() -> {
            handler.sendEmptyMessage(1);
            // Drops the stored category and area data together with their version keys, plus the
            // browsing history.
            Hawk.remove(
                    "CACHE_PRODUCT_CATEGORIES",
                    "CACHE_PRODUCT_CATEGORIES_VERSION",
                    "CACHE_AREA",
                    "CACHE_AREA_VERSION",
                    "BROWSER_HISTORY"
            );
            clearCache();
            handler.sendEmptyMessage(2);
        }).start());
        ll_exit.setOnClickListener(v -> {
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title("退出").titleGravity(GravityEnum.CENTER).contentGravity(GravityEnum.CENTER)
                    .content("确定要退出登录吗?")
                    .positiveColorRes(R.color.colorPrimary)
                    .positiveText("退出")
                    .onPositive(((dialog1, which) -> {
                        UserInfoManager.onExit();
                        onExit();
                        LoginActivity.startForExit(this);
                    })).negativeColorRes(R.color.text_gray_light)
                    .negativeText("取消")
                    .show();
            dialog.getTitleView().setTextSize(16);
            dialog.getContentView().setTextSize(14);
        });
        // Sends the installed version code; a null result is treated as already up to date, and
        // any other result is expected to carry a download URL.
        ApiFactory.getOtherApi().queryLastedSoftUpgrade(ServerRequest.create(new UpdateParam(CommonUtils.getVersionCode())))
                .compose(ApiUtil.genTransformer())
                .subscribe(updateResult -> {
                    if (updateResult == null) {
                        tvVersionInfo.setText("已经是最新版本v" + CommonUtils.getVersionCode());
                        tvUpdateVersionTag.setVisibility(View.GONE);
                    } else {
                        tvVersionInfo.setText("有新版本可用");
                        tvUpdateVersionTag.setVisibility(View.VISIBLE);
                        // The version row becomes clickable only when an update exists; it then
                        // hands the download URL to whatever app handles ACTION_VIEW.
                        ll_check_version.setOnClickListener(v -> {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateResult.getDownloadUrl())));
                        });
                    }
                }, throwable -> ApiUtil.doOnError(throwable));
        // Re-measures the size off the main thread and passes the string to the handler as message
        // 0, replacing the value findView set synchronously.
        new Thread(() -> {
            String size = getCacheSize();
            handler.obtainMessage(0, size).sendToTarget();
        }).start();
    }

    private void findView() {
        btn_back = findViewById(R.id.btn_back);
        tvBartitle = (TextView) findViewById(R.id.tvBarTitle);
        tvBartitle.setText("设置");
        ll_clear_cache = findViewById(R.id.ll_clear_cache);
        tvCacheSize = (TextView) findViewById(R.id.tvCacheSize);
        // The first measurement runs on the main thread so the row is never blank; onCreate
        // refreshes it later from a worker thread.
        tvCacheSize.setText(getCacheSize());
        ll_check_version = findViewById(R.id.ll_check_version);
        tvVersionInfo = (TextView) findViewById(R.id.tvVersionInfo);
        tvUpdateVersionTag = findViewById(R.id.tvVersionUpdateTag);
        ll_opinion = findViewById(R.id.ll_opinion);
        ll_exit = findViewById(R.id.ll_exit);
        // Logout is offered only while a user is stored.
        if (UserInfoManager.getUser() != null)
            ll_exit.setVisibility(View.VISIBLE);
        else
            ll_exit.setVisibility(View.GONE);
    }

    /**
     * 获取缓存大小
     */
    private String getCacheSize() {
        File cacheDir = getCacheDir();
        File externalCacheDir = getExternalCacheDir();
        // A null external cache adds 0 through getFileSize; for example, 3072 bytes internal plus
        // 1024 external gives 4096, formatted as a short size string.
        long total = getFileSize(cacheDir) + getFileSize(externalCacheDir);
        return Formatter.formatFileSize(this, total);
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        File cacheDir = getCacheDir();
        File externalCacheDir = getExternalCacheDir();
        // Both cache roots are passed whole, so after their contents are gone the directories
        // themselves are deleted too.
        deleteFilesByDirectory(cacheDir);
        deleteFilesByDirectory(externalCacheDir);
    }

    /**
     * 获取文件大小
     */
    private long getFileSize(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                long total = 0;
                // Recurses into every child and sums file lengths; entries that are neither a file
                // nor a directory add 0.
                for (File f : file.listFiles()) {
                    total += getFileSize(f);
                }
                return total;
            } else if (file.isFile()) {
                return file.length();
            }
        }
        return 0;
    }

    /**
     * 删除文件
     */
    private void deleteFilesByDirectory(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                // Children are removed depth-first because File.delete fails on a non-empty
                // directory; delete results are not checked.
                for (File f : file.listFiles()) {
                    deleteFilesByDirectory(f);
                }
                file.delete();
            } else if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages from the worker
     * threads are handled there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tvCacheSize.setText((String) msg.obj);
                    break;
                case 1:
                    UIUtils.showProgressDialog(SettingsActivity.this);
                    break;
                case 2:
                    // Re-measures on the main thread after deletion has finished.
                    tvCacheSize.setText(getCacheSize());
                    UIUtils.dismissProgressDialog();
                    showToast("清除缓存成功");
                    break;
            }
        }
    };
}
