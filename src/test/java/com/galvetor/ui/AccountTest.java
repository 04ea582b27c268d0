/*
 * Tests registration, login, password reset and the me tab against the local server, filling
 * fields by setting their text and checking each outcome through the last toast shown or the
 * activity finishing. Verification codes are taken from the server's log through
 * ShopServerClient.smsCode, and the server is then queried directly to confirm the account works
 * with the password the screen set. The me-tab test instead writes the login state into
 * UserInfoStore and rebuilds the main screen to see it read back.
 */
package com.galvetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cq.jfr.yy.R;
import com.galvetor.AppTestBase;
import com.galvetor.ShopServerClient;
import com.galvetor.device.UserInfoStore;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppTestBase {

    /**
     * Sets the text directly, with no key events, which is enough for screens that read the field
     * when a button is handled.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registerWithTheIssuedCode() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = ShopServerClient.newPhone();
        type(reg, R.id.edt_tel, phone);
        reg.findViewById(R.id.btn_getverificode).performClick();
        // The code is in the server's log only once the send request has been answered, which the
        // toast marks.
        waitFor(() -> reg.getString(R.string.notice_verify_send).equals(lastToast()));
        String code = ShopServerClient.smsCode(phone);
        type(reg, R.id.edt_password, "abc123");
        type(reg, R.id.edt_password_re, "abc124");
        type(reg, R.id.edt_verificode, code);
        reg.onRegisterClick(null);
        // Mismatched passwords, even with the right code, give the password toast.
        waitFor(() -> reg.getString(R.string.notice_pwd_differente).equals(lastToast()));

        type(reg, R.id.edt_password_re, "abc123");
        // The wrong code only has to differ from the issued one: 0000, unless that was issued,
        // then 1111.
        type(reg, R.id.edt_verificode, "0000".equals(code) ? "1111" : "0000");
        reg.onRegisterClick(null);
        waitFor(() -> reg.getString(R.string.notice_verify_error).equals(lastToast()));

        type(reg, R.id.edt_verificode, code);
        reg.onRegisterClick(null);
        // Success finishes the screen; a login with the new password then has to answer code 200.
        waitFor(reg::isFinishing);
        assertEquals("200", ShopServerClient.field(ShopServerClient.post("/User/login", "phone", phone, "password", "abc123"), "code"));
    }

    @Test
    public void loginStoresUserAndPhone() {
        String phone = ShopServerClient.newPhone();
        String userId = ShopServerClient.register(phone, "pw1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onLoginClick(null);
        // With the phone field empty the login is refused with a toast.
        waitFor(() -> login.getString(R.string.notice_tel_empty).equals(lastToast()));

        type(login, R.id.edt_tel, phone);
        type(login, R.id.edt_password, "wrong");
        login.onLoginClick(null);
        // A wrong password shows the server's message and leaves the screen open.
        waitFor(() -> "手机号或密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.edt_password, "pw1");
        login.onLoginClick(null);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // A successful login returns RESULT_OK with the user id as the userid extra and stores
        // both the id and the phone in UserInfoStore.
        assertEquals(userId, shadowOf(login).getResultIntent().getStringExtra("userid"));
        assertEquals(userId, new UserInfoStore().getUserId());
        assertEquals(phone, new UserInfoStore().getTel());
    }

    @Test
    public void resetPasswordThenLogin() {
        String phone = ShopServerClient.newPhone();
        ShopServerClient.register(phone, "old");
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.edt_tel, phone);
        forget.findViewById(R.id.btn_getverificode).performClick();
        waitFor(() -> forget.getString(R.string.notice_verify_send).equals(lastToast()));
        // The new password is typed twice alike; the reset screen then opens the login screen.
        type(forget, R.id.edt_verificode, ShopServerClient.smsCode(phone));
        type(forget, R.id.edt_newpassword, "new");
        type(forget, R.id.edt_renewpassword, "new");
        forget.onFoundPwdCLick(null);
        next(forget, LoginActivity.class);
        assertEquals("200", ShopServerClient.field(ShopServerClient.post("/User/login", "phone", phone, "password", "new"), "code"));
    }

    @Test
    public void meTabShowsUserAndLogsOut() {
        JfrMainActivity main = Robolectric.buildActivity(JfrMainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_self).performClick();
        settle(100);
        TextView status = main.findViewById(R.id.tv_login_status);
        // With no stored user the tab shows the logged-out text and hides the quit button, and
        // tapping the status opens LoginActivity.
        assertEquals("未登陆", status.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.btn_quite).getVisibility());
        status.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        UserInfoStore store = new UserInfoStore();
        store.setUserId("7");
        store.setTel("13900000007");
        // A fresh main screen is built so the tab reads the id and phone stored just above.
        main = Robolectric.buildActivity(JfrMainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_self).performClick();
        settle(100);
        assertEquals("您好,", ((TextView) main.findViewById(R.id.tv_login_status)).getText().toString());
        assertEquals("13900000007", ((TextView) main.findViewById(R.id.tv_login_tel)).getText().toString());
        assertTrue(main.findViewById(R.id.btn_quite).isShown());

        main.findViewById(R.id.btn_quite).performClick();
        assertEquals("未登陆", ((TextView) main.findViewById(R.id.tv_login_status)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.btn_quite).getVisibility());
        // Logging out clears the stored user id to an empty string and returns the tab to its
        // logged-out state.
        assertEquals("", store.getUserId());
    }
}
