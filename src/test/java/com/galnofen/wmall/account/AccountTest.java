package com.galnofen.wmall.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galnofen.wmall.AppTest;
import com.galnofen.wmall.R;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers of the account tests.
 */
abstract class AccountTest extends AppTest {

    static void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /**
     * The MaterialDialog shown last (the loading dialog aside).
     */
    static MaterialDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MaterialDialog && shown.get(i).isShowing()) {
                return (MaterialDialog) shown.get(i);
            }
        }
        return null;
    }

    static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        idle();
    }

    /**
     * Asks the screen for a code with its get-code link and types the code the phone received.
     */
    void typeCode(Activity activity, String phone) {
        waitFor(() -> activity.findViewById(R.id.tv_get_verify_code).isEnabled());
        click(activity, R.id.tv_get_verify_code);
        waitFor(() -> shop.lastSms(phone) != null);
        type(activity, R.id.et_verify_code, shop.lastSms(phone));
    }

    /**
     * A code that is not the one the phone received.
     */
    String wrongCode(String phone) {
        return "000000".equals(shop.lastSms(phone)) ? "111111" : "000000";
    }

    static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertNext(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }
}
