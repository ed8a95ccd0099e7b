/*
 * Drives the account screens from LoginActivity, checking each step by the screen reached, the
 * toast shown or the server's state. Each flow goes from LoginActivity to RegisterRockyActivity
 * for the account, CodeEmailActivity for the code, RegisterRockActivity for the password, and back
 * to LoginActivity. register, reset, enterCode and setPassword chain these steps. Mail codes are
 * read from the local server and SMS codes from SMSSDK.lastCode. Phone cases run under the zh-rCN
 * qualifier and switch the form with btn_phone.
 */
package com.evvitro.rocki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.activity.register.emailregister.CodeEmailActivity;
import com.evvitro.rocki.app.activity.register.emailregister.RegisterRockyActivity;
import com.evvitro.rocki.app.activity.register.register.RegisterRockActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.smssdk.SMSSDK;

/** Register and reset a password, by e-mail and by phone, from LoginActivity as a user does. */
public class AccountTest extends ScreensTest {
	/**
	 * Each constant is both the account typed and the text expected back in the login field.
	 */
	private static final String MAIL = "new@example.com", PHONE = "13800138000";

	@Test
	public void registerByEmail() {
		// The login screen reached after registering shows the new account in its user name field.
		assertEquals(MAIL, register(MAIL, false).getText().toString());
		assertEquals(MainTabActivityNew.class, logInAs(MAIL, "secret1").getClass());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void registerByPhone() {
		assertEquals(PHONE, register(PHONE, true).getText().toString());
		assertEquals(MainTabActivityNew.class, logInAs(PHONE, "secret1").getClass());
	}

	@Test
	public void resetByEmail() {
		// Seeds the account with password old, so the forgotten-password path finds it and the old
		// password can be tried afterwards.
		server.addMember(MAIL, "old");
		reset(MAIL, false);
		assertEquals(MainTabActivityNew.class, logInAs(MAIL, "secret1").getClass());
		logInAs(MAIL, "old");
		// After the reset the old password must be refused with the wrong-account-or-password
		// toast.
		assertEquals(text(R.string.login_accoorpass_wrong), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void resetByPhone() {
		server.addMember(PHONE, "old");
		reset(PHONE, true);
		assertEquals(MainTabActivityNew.class, logInAs(PHONE, "secret1").getClass());
	}

	@Test
	public void accountChecks() {
		server.addMember(MAIL, "old");
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.tv_register);
		// Register is refused while the agreement box is unticked.
		assertToast("请仔细阅读并勾选同意注册协议和隐私政策");
		((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
		click(login, R.id.tv_register);
		RegisterRockyActivity step = next(RegisterRockyActivity.class);
		// The button stays disabled until an account is typed.
		assertFalse(step.findViewById(R.id.bt_register).isEnabled());
		type(step, R.id.et_email, "not-a-mail");
		click(step, R.id.bt_register);
		assertToast(text(R.string.register_format_email));
		type(step, R.id.et_email, MAIL);
		click(step, R.id.bt_register);
		// MAIL was seeded above, so registering it again ends with the already-registered toast.
		await(() -> text(R.string.register_account_done_regis).equals(ShadowToast.getTextOfLatestToast()));

		// The same login screen is reused; an unknown mail on the forgotten-password path gets the
		// not-registered toast.
		click(login, R.id.tv_forget_password);
		step = next(RegisterRockyActivity.class);
		type(step, R.id.et_email, "other@example.com");
		click(step, R.id.bt_register);
		await(() -> text(R.string.register_account_not_regis).equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A second of app time later no next screen has been started, so the flow stops at that
		// toast.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void codeAndPasswordChecks() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.tv_forget_password);
		server.addMember(MAIL, "old");
		RegisterRockyActivity step = next(RegisterRockyActivity.class);
		type(step, R.id.et_email, MAIL);
		click(step, R.id.bt_register);
		CodeEmailActivity code = next(CodeEmailActivity.class);
		String issued = server.lastCode(MAIL);
		// Types a code certain to differ from the issued one: if the server issued 000000 the test
		// types 000001, otherwise 000000.
		type(code, R.id.icv, issued.equals("000000") ? "000001" : "000000");
		click(code, R.id.bt_code_next);
		assertToast(text(R.string.findpwd_verify_code_error));
		// Resend stays disabled while its countdown runs; sixty seconds of app time let it end.
		assertFalse(code.findViewById(R.id.tv_resend).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		click(code, R.id.tv_resend);
		// A fresh code must be issued and the button disabled again for the next countdown.
		await(() -> !issued.equals(server.lastCode(MAIL)) && !code.findViewById(R.id.tv_resend).isEnabled());
		assertEquals(text(R.string.vericode_send), ShadowToast.getTextOfLatestToast()); // the code goes to the mailbox only
		type(code, R.id.icv, server.lastCode(MAIL));
		click(code, R.id.bt_code_next);
		RegisterRockActivity password = next(RegisterRockActivity.class);
		// An empty password keeps the final button disabled.
		type(password, R.id.et_pw, "");
		assertFalse(password.findViewById(R.id.bt_register).isEnabled());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void wrongSmsCode() {
		LoginActivity login = open(LoginActivity.class, null);
		((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
		click(login, R.id.tv_register);
		RegisterRockyActivity step = next(RegisterRockyActivity.class);
		click(step, R.id.btn_phone);
		type(step, R.id.et_email, PHONE);
		click(step, R.id.bt_register);
		CodeEmailActivity code = next(CodeEmailActivity.class);
		// Same trick as for mail: 100000 unless SMSSDK issued exactly that, then 100001.
		type(code, R.id.icv, SMSSDK.lastCode(PHONE).equals("100000") ? "100001" : "100000");
		click(code, R.id.bt_code_next);
		await(() -> text(R.string.register_verify_code_error).equals(ShadowToast.getTextOfLatestToast()));
		// A wrong SMS code leaves the code screen open for another try.
		assertFalse(code.isFinishing());
	}

	/** Registers the account with password secret1; returns the account field of the login screen that follows. */
	private TextView register(String account, boolean phone) {
		LoginActivity login = open(LoginActivity.class, null);
		((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
		click(login, R.id.tv_register);
		setPassword(enterCode(account, phone, next(RegisterRockyActivity.class)));
		return (TextView) next(LoginActivity.class).findViewById(R.id.et_username);
	}

	/**
	 * Resets the account's password to secret1 through the forgotten-password link, ending back on
	 * LoginActivity.
	 */
	private void reset(String account, boolean phone) {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.tv_forget_password);
		setPassword(enterCode(account, phone, next(RegisterRockyActivity.class)));
		next(LoginActivity.class);
	}

	/**
	 * The account goes into et_email for both kinds, after btn_phone has switched the form to
	 * phone. The code is read from where it was sent, SMSSDK for a phone and the server for a
	 * mail, and the password screen is returned.
	 */
	private RegisterRockActivity enterCode(String account, boolean phone, RegisterRockyActivity step) {
		if (phone) {
			click(step, R.id.btn_phone);
		}
		type(step, R.id.et_email, account);
		click(step, R.id.bt_register);
		CodeEmailActivity code = next(CodeEmailActivity.class);
		type(code, R.id.icv, phone ? SMSSDK.lastCode(account) : server.lastCode(account));
		click(code, R.id.bt_code_next);
		return next(RegisterRockActivity.class);
	}

	private void setPassword(RegisterRockActivity step) {
		// secret1 is the password the callers log in with afterwards.
		type(step, R.id.et_pw, "secret1");
		click(step, R.id.bt_register);
	}
}
