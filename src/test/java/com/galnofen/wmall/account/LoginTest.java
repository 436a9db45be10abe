/*
 * Exercises the login screen along three paths: account and password, the phone form, and the
 * drop-down of saved accounts. The phone form switches between a password row and a
 * verification-code row depending on whether the number is registered. Each test types into
 * fields, clicks, and waits for the expected toast or next screen. It then checks what
 * UserInfoManager holds and which screen was started.
 */
package com.galnofen.wmall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.LoginActivity;
import com.galnofen.wmall.activity.SetPwdActivity;
import com.galnofen.wmall.activity.UserCenterActivity;
import com.galnofen.wmall.util.UserInfoManager;

import java.util.Arrays;

import org.junit.Test;

/**
 * LoginActivity: account and password, the phone form, the saved-accounts drop-down.
 */
public class LoginTest extends AccountTest {

    @Test
    public void accountLoginStoresTheUserAndOpensUserCentre() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_account, PHONE);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.btn_login_via_account);
        waitToast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals(shop.userByPhone(PHONE).token, UserInfoManager.getUserToken());
        // The stored user is PHONE's record in the fake shop, with id 1, and the saved-accounts
        // list holds that phone exactly once.
        assertEquals(1, UserInfoManager.getUserId());
        assertEquals(Arrays.asList(PHONE), UserInfoManager.getAccounts());
        UserCenterActivity centre = next(UserCenterActivity.class);
        assertEquals("小明", text(centre, R.id.tvUserAccount));
    }

    @Test
    public void loginButtonRulesAndWrongPassword() {
        LoginActivity login = start(LoginActivity.class);
        View button = login.findViewById(R.id.btn_login_via_account);
        type(login, R.id.et_account, PHONE);
        // "12345 " reaches six characters only through its trailing space, yet the button stays
        // disabled, so the space does not make a short password acceptable. The six-digit "654321"
        // then enables the button, and a blank account disables it again.
        type(login, R.id.et_password, "12345 ");
        assertFalse(button.isEnabled());
        type(login, R.id.et_password, "654321");
        assertTrue(button.isEnabled());
        type(login, R.id.et_account, " ");
        assertFalse(button.isEnabled());
        type(login, R.id.et_account, PHONE);
        // "654321" is not PHONE's password, so login fails: the progress bar is hidden again, the
        // screen stays open and no user is stored.
        click(login, R.id.btn_login_via_account);
        waitToast("密码错误");
        assertEquals(View.INVISIBLE, login.findViewById(R.id.progressBar_login).getVisibility());
        assertFalse(login.isFinishing());
        assertNull(UserInfoManager.getUser());
    }

    @Test
    public void registeredPhoneLogsInWithPassword() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.radio_phone);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_form_via_phone).getVisibility());
        type(login, R.id.et_phone_number, PHONE);
        // Typing a full number is enough to trigger the registration lookup. A registered number
        // shows the password row and hides the code row.
        waitToast("该手机已注册");
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_via_pwd).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_via_veriry_code).getVisibility());
        type(login, R.id.et_via_password, PASSWORD);
        click(login, R.id.btn_login_via_phone);
        waitToast("登录成功");
        assertEquals(PHONE, UserInfoManager.getUserName());
        next(UserCenterActivity.class);
    }

    @Test
    public void unknownPhoneChecksACodeThenSetsAPassword() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.radio_phone);
        type(login, R.id.et_phone_number, "13900004444");
        typeCode(login, "13900004444");
        waitToast("获取验证码成功");
        // An unknown number gets the code row instead, and the password row stays gone.
        assertEquals(View.GONE, login.findViewById(R.id.ll_via_pwd).getVisibility());
        String code = shop.lastSms("13900004444");
        type(login, R.id.et_verify_code, wrongCode("13900004444"));
        click(login, R.id.btn_login_via_phone);
        waitToast("验证失败");
        assertNull(nextIntent());

        type(login, R.id.et_verify_code, code);
        click(login, R.id.btn_login_via_phone);
        // Waiting for the progress bar to hide ensures the code check has completed before the
        // started intent is read.
        waitFor(() -> login.findViewById(R.id.pb_phone_login).getVisibility() == View.INVISIBLE);
        Intent intent = nextIntent();
        assertNext(SetPwdActivity.class, intent);
        // A number that passes the code check but has no account is sent to SetPwdActivity in
        // register mode, with the phone under USER_PHONE_KEY.
        assertEquals("register", intent.getStringExtra("action"));
        assertEquals("13900004444", intent.getStringExtra(SetPwdActivity.USER_PHONE_KEY));

        // A number that is no longer 11 digits brings the code form back with login disabled.
        type(login, R.id.et_phone_number, "1390000");
        waitFor(() -> !login.findViewById(R.id.btn_login_via_phone).isEnabled());
        assertEquals("获取验证码", text(login, R.id.tv_get_verify_code));
    }

    @Test
    public void savedAccountsCanBePickedAndDeleted() {
        UserInfoManager.saveAccount(PHONE);
        UserInfoManager.saveAccount("13900001111");
        LoginActivity login = start(LoginActivity.class);
        ListView accounts = (ListView) login.findViewById(R.id.lv_account);
        View toggle = login.findViewById(R.id.is_open_account);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        click(login, R.id.is_open_account);
        assertEquals(View.VISIBLE, accounts.getVisibility());
        assertEquals(2, accounts.getAdapter().getCount());
        // Accounts saved PHONE first, then 13900001111, are listed newest first: row 0 is
        // 13900001111 and row 1 is PHONE. Picking row 1 therefore fills PHONE into the account
        // field and closes the list.
        accounts.performItemClick(accounts.getAdapter().getView(1, null, accounts), 1, 1);
        assertEquals(PHONE, text(login, R.id.et_account));
        assertEquals(View.GONE, accounts.getVisibility());

        click(login, R.id.is_open_account);
        // Deleting a row removes it from the stored accounts and from the adapter, and closes the
        // list. Once the last account is gone, the toggle itself is hidden.
        accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.btn_del_record).performClick();
        assertEquals(Arrays.asList(PHONE), UserInfoManager.getAccounts());
        assertEquals(1, accounts.getAdapter().getCount());
        assertEquals(View.GONE, accounts.getVisibility());
        click(login, R.id.is_open_account);
        accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.btn_del_record).performClick();
        assertTrue(UserInfoManager.getAccounts().isEmpty());
        assertEquals(View.GONE, toggle.getVisibility());
    }
}
