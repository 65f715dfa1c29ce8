/*
 * Drives the password flows that LoginActivity hosts. In the forgot-password path one
 * LoginActivity starts the next with flag 2 to verify the phone and then with flag 3 to set the
 * new password. The change-password screen is a LoginActivity opened from home with flag 4.
 * Screens.next checks each started intent's class and flag before building that activity, so every
 * step also asserts the navigation. The server's accounts and the locally saved password show
 * where a change landed, and the forgot path ends by logging in with the new password.
 */
package com.telmenex.engineertools.login;

import com.telmenex.constant.UserInfoUtil;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.MainActivity;
import com.telmenex.stubserver.LoginApi;
import com.telmenex.testsupport.AppTestRunner;
import com.telmenex.testsupport.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.telmenex.engineertools.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class PasswordTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void forgotPasswordSetsANewOneToLogInWith() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textView_forget_password).performClick();
        // Screens.next fails here unless the tap started LoginActivity with flag 2.
        final LoginActivity verify = Screens.next(login, LoginActivity.class, 2);

        type(verify, R.id.editText_phoneNum, "13800000002");
        verify.findViewById(R.id.button_send_check_code).performClick();
        StandIn.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The send button is disabled once the code has gone out.
        assertFalse(verify.findViewById(R.id.button_send_check_code).isEnabled());
        // The code is read back from the server's LoginApi for this number, so the test needs no
        // fixed code.
        String code = standIn.server.api(LoginApi.class).issuedCode("13800000002", 2);
        type(verify, R.id.editText_check_code, code);
        // Next is enabled only once a code has been typed.
        assertTrue(verify.findViewById(R.id.button_next).isEnabled());
        verify.findViewById(R.id.button_next).performClick();
        // Verification ends by finishing this screen, after which its flag-3 intent can be read.
        StandIn.waitFor(verify::isFinishing);

        final LoginActivity set = Screens.next(verify, LoginActivity.class, 3);
        type(set, R.id.editText_password, "newpass1");
        type(set, R.id.editText_re_password, "newpass1");
        set.findViewById(R.id.button_next).performClick();
        StandIn.waitFor(set::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // logIn fails unless the new password now opens the home screen.
        Screens.logIn("13800000002", "newpass1");
    }

    @Test
    public void changePasswordFromHome() throws Exception {
        LoginActivity change = openChangePassword();
        type(change, R.id.editText_old_password, "123456");
        type(change, R.id.editText_new_password, "abcdef");
        type(change, R.id.editText_re_new_password, "abcdef");
        change.findViewById(R.id.button_confirm).performClick();
        StandIn.waitFor(change::isFinishing);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The new password must reach both the server's account and the locally saved copy.
        assertEquals("abcdef", standIn.server.accounts.get("13800000001").password);
        assertEquals("abcdef", UserInfoUtil.getSavedPassWord(change));
    }

    @Test
    public void wrongCurrentPasswordIsRefused() throws Exception {
        LoginActivity change = openChangePassword();
        type(change, R.id.editText_old_password, "654321");
        type(change, R.id.editText_new_password, "abcdef");
        type(change, R.id.editText_re_new_password, "abcdef");
        change.findViewById(R.id.button_confirm).performClick();

        // Read straight after the click with no waiting, and the server's password for the account
        // keeps its old value.
        assertEquals("当前密码输入不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        assertEquals("123456", standIn.server.accounts.get("13800000001").password);
    }

    /**
     * Logs in as the first account, taps the change-password tile on home and returns the
     * LoginActivity that tap started with flag 4.
     */
    private static LoginActivity openChangePassword() throws Exception {
        MainActivity home = Screens.logIn("13800000001", "123456");
        home.findViewById(R.id.view_modify_password).performClick();
        return Screens.next(home, LoginActivity.class, 4);
    }
}
