/*
 * Covers registration and password recovery. Both use RegisterActivity for the phone and code and
 * SetPwdActivity for the password, with the action extra choosing register or forgot_pwd. Tests
 * start from the user centre, from login for a result, or with a direct intent. Where screens are
 * started for results, the results are passed back by hand through the shadows to check how each
 * screen finishes.
 */
package com.galnofen.wmall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.LoginActivity;
import com.galnofen.wmall.activity.RegisterActivity;
import com.galnofen.wmall.activity.SetPwdActivity;
import com.galnofen.wmall.activity.UserCenterActivity;
import com.galnofen.wmall.util.UserInfoManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Register and forgot password: RegisterActivity (code) then SetPwdActivity (password).
 */
public class RegisterTest extends AccountTest {

    @Test
    public void registerFromUserCentreSignsTheUserIn() {
        UserCenterActivity centre = start(UserCenterActivity.class);
        click(centre, R.id.tvRegister);
        RegisterActivity register = next(RegisterActivity.class);
        assertEquals("注册", text(register, R.id.tvBarTitle));
        type(register, R.id.et_phone_number, "13900002222");
        // The phone field groups the 11 digits as 3, 4 and 4 with spaces, while the code is still
        // sent to the plain number.
        assertEquals("139 0000 2222", text(register, R.id.et_phone_number));
        typeCode(register, "13900002222");
        waitFor(() -> "获取验证码成功".equals(toast()));
        // The label counts down from 60, so it reads 60 or 59 depending on whether a tick has run.
        // Advancing the clock by 60 seconds ends the countdown and re-enables the link.
        assertTrue(text(register, R.id.tv_get_verify_code).matches("(60|59)s后重新获取"));
        assertFalse(register.findViewById(R.id.tv_get_verify_code).isEnabled());
        idleFor(60_000);
        assertEquals("重新获取", text(register, R.id.tv_get_verify_code));
        assertTrue(register.findViewById(R.id.tv_get_verify_code).isEnabled());

        click(register, R.id.btn_next);
        waitFor(register::isFinishing);
        SetPwdActivity setPwd = next(SetPwdActivity.class);
        // Five characters and 33 characters keep confirm disabled. " abc123 " enables it and is
        // stored trimmed as abc123.
        type(setPwd, R.id.et_password, "abc12");
        assertFalse(setPwd.findViewById(R.id.btn_confirm).isEnabled());
        type(setPwd, R.id.et_password, "abcdefghij0123456789abcdefghij012");
        assertFalse(setPwd.findViewById(R.id.btn_confirm).isEnabled());
        type(setPwd, R.id.et_password, " abc123 ");
        assertTrue(setPwd.findViewById(R.id.btn_confirm).isEnabled());
        click(setPwd, R.id.btn_confirm);
        waitFor(setPwd::isFinishing);
        assertEquals("abc123", shop.userByPhone("13900002222").password);
        assertEquals("13900002222", UserInfoManager.getUser().getUserName());
        UserCenterActivity signedIn = next(UserCenterActivity.class);
        // Setting the password signs the new user in, and the user centre shows the phone masked
        // as 139****2222.
        assertEquals("139****2222", text(signedIn, R.id.tvUserAccount));
    }

    @Test
    public void registerFromLoginForResultReturnsToTheAsker() {
        LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginActivity.KEY_LOGIN_FOR_RESULT, true));
        click(login, R.id.btn_register);
        Intent asked = nextIntent();
        RegisterActivity register = start(RegisterActivity.class, asked);
        type(register, R.id.et_phone_number, "13900003333");
        typeCode(register, "13900003333");
        click(register, R.id.btn_next);
        // Started for a result, the register screen opens SetPwdActivity but stays open.
        // peekNextStartedActivity detects that start without consuming it, so the later nextIntent
        // still gets it.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertFalse(register.isFinishing());
        Intent next = nextIntent();
        SetPwdActivity setPwd = start(SetPwdActivity.class, next);
        type(setPwd, R.id.et_password, "abc123");
        click(setPwd, R.id.btn_confirm);
        waitFor(setPwd::isFinishing);
        // SetPwdActivity finishes without starting anything itself, so each result is handed up by
        // hand. Its code finishes the register screen, and that screen's code finishes login with
        // RESULT_OK.
        assertNull(nextIntent());
        shadowOf(register).receiveResult(next, shadowOf(setPwd).getResultCode(), null);
        assertTrue(register.isFinishing());
        shadowOf(login).receiveResult(asked, shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13900003333", UserInfoManager.getUserName());
    }

    @Test
    public void registeredPhoneOffersLoginOrAnotherPhone() {
        RegisterActivity register = start(RegisterActivity.class, registerIntent("register"));
        type(register, R.id.et_phone_number, PHONE);
        // A registered phone in register mode brings up a dialog. The negative choice clears the
        // field and disables the get-code link. The positive one closes the screen and opens login
        // with the phone filled in.
        waitFor(() -> dialog() != null);
        assertEquals("该手机号已被注册", dialog().getContentView().getText().toString());
        press(DialogAction.NEGATIVE);
        assertEquals("", text(register, R.id.et_phone_number));
        assertFalse(register.findViewById(R.id.tv_get_verify_code).isEnabled());

        type(register, R.id.et_phone_number, PHONE);
        waitFor(() -> dialog() != null);
        press(DialogAction.POSITIVE);
        assertTrue(register.isFinishing());
        LoginActivity login = next(LoginActivity.class);
        assertEquals(PHONE, text(login, R.id.et_account));
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_forgot_password);
        // Forgot password is started for a result with request code 111, and the screen it opens
        // shows the recovery title.
        assertEquals(111, shadowOf(login).getNextStartedActivityForResult().requestCode);
        RegisterActivity register = start(RegisterActivity.class, shadowOf(login).peekNextStartedActivity());
        assertEquals("找回密码", text(register, R.id.tvBarTitle));
        type(register, R.id.et_phone_number, PHONE);
        typeCode(register, PHONE);
        click(register, R.id.btn_next);
        waitFor(register::isFinishing);
        SetPwdActivity setPwd = next(SetPwdActivity.class);
        // In recovery mode the register screen finishes itself after opening SetPwdActivity, and
        // login finishes once it receives the result. Setting the password then reopens login with
        // the phone filled in, and the new password logs in.
        shadowOf(login).receiveResult(shadowOf(register).getNextStartedActivity(), shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());

        type(setPwd, R.id.et_password, "newpwd1");
        click(setPwd, R.id.btn_confirm);
        waitFor(setPwd::isFinishing);
        login = next(LoginActivity.class);
        assertEquals(PHONE, text(login, R.id.et_account));
        type(login, R.id.et_password, "newpwd1");
        click(login, R.id.btn_login_via_account);
        waitToast("登录成功");
        assertEquals("newpwd1", shop.userByPhone(PHONE).password);
    }

    @Test
    public void unknownPhoneAndWrongCodeAreRefused() {
        RegisterActivity register = start(RegisterActivity.class, registerIntent("forgot_pwd"));
        type(register, R.id.et_phone_number, "13900009999");
        // In forgot_pwd mode an unknown number is refused at once and no code can be requested.
        // For a known number, a wrong code leaves the screen open and starts nothing.
        waitToast("没有找到该账号");
        assertFalse(register.findViewById(R.id.tv_get_verify_code).isEnabled());

        type(register, R.id.et_phone_number, PHONE);
        typeCode(register, PHONE);
        type(register, R.id.et_verify_code, wrongCode(PHONE));
        click(register, R.id.btn_next);
        waitToast("验证失败");
        assertFalse(register.isFinishing());
        assertNull(nextIntent());
    }

    @Test
    public void failedPhoneCheckClosesTheLoadingDialog() {
        RegisterActivity register = start(RegisterActivity.class, registerIntent("register"));
        // The server is stopped before the number is typed, so the lookup fails. After the error
        // toast and an idle pass, the fragment tagged loading must be gone.
        server.stop();
        type(register, R.id.et_phone_number, "13900002222");
        waitToast("网络异常，请稍后重试");
        idle();
        assertNull(register.getSupportFragmentManager().findFragmentByTag("loading"));
    }

    /**
     * Builds an intent that opens RegisterActivity directly in the given mode.
     */
    private static Intent registerIntent(String action) {
        return new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("action", action);
    }
}
