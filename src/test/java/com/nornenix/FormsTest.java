/*
 * Drives the sign-up, login, forgot-password and set-password screens against the server from
 * AppTest by typing into their fields and clicking their buttons. Each test then checks the screen
 * that starts, the toast shown, the field error set and the stored auth key. Each helper builds a
 * fresh activity, so several attempts in one test share no form state.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.nornenix.forms.Login;
import com.nornenix.forms.SetPassword;
import com.nornenix.forms.SignUp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class FormsTest extends AppTest {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void waitForToast(String text) throws InterruptedException {
		// Only the latest toast is compared, so an earlier toast with the same text would also
		// satisfy the wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Every sign-up uses the same mobile number and password, so a second person signed up here
	 * clashes with the first on the mobile number.
	 */
	private SignUp signUp(String name, String email) {
		SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
		type(signUp, R.id.edt_signup_name, name);
		type(signUp, R.id.edt_signup_email, email);
		type(signUp, R.id.edt_signup_mobno, "9876543210");
		type(signUp, R.id.edt_signup_pwd, "secret1");
		signUp.findViewById(R.id.btn_signup_signup).performClick();
		return signUp;
	}

	private Login logIn(String email, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.edt_login_email, email);
		type(login, R.id.edt_login_pwd, password);
		login.findViewById(R.id.btn_login_login).performClick();
		return login;
	}

	@Test
	public void signUpOpensHomeAndRefusesTheSameEmailOrAnEmptyName() throws Exception {
		SignUp first = signUp("Alice", "alice@example.com");
		assertEquals(home.class.getName(), nextStarted(first).getComponent().getClassName());
		assertNotNull(AppStatus.getInstance(app).getAuthKey());

		// This uses the same email as the first sign-up, so the server refuses it.
		signUp("Alice", "alice@example.com");
		waitForToast("User exists!");

		// An empty name is refused by the form itself, with the same message text the field rules
		// use.
		SignUp unnamed = signUp("", "bob@example.com");
		waitForToast("Field can't be empty!");
		assertNull(shadowOf(unnamed).getNextStartedActivity());
		// nothing was sent: the same email still registers as new
		register("Bob", "bob@example.com", "9876543211", "secret1");

		// the server names the field it refuses
		SignUp taken = signUp("Carol", "carol@example.com");
		// Carol's email is new but the mobile number is Alice's, so the server's refusal lands on
		// the mobile field.
		waitForLoadingHidden();
		assertEquals("Already registered", ((EditText) taken.findViewById(R.id.edt_signup_mobno)).getError().toString());
	}

	@Test
	public void logInOpensHomeOnlyWithTheRightPassword() throws Exception {
		register("Alice", "alice@example.com", "9876543210", "secret1");
		// wrong12 has seven characters, enough to pass the form's six-character rule, so the
		// refusal comes from the server and no key is stored.
		logIn("alice@example.com", "wrong12");
		waitForToast("Username or password Invalid");
		assertNull(AppStatus.getInstance(app).getAuthKey());

		// the server names the field it refuses
		Login unknown = logIn("carol@example.com", "secret1");
		waitForLoadingHidden();
		assertEquals("Not registered", ((EditText) unknown.findViewById(R.id.edt_login_email)).getError().toString());

		Login login = logIn("alice@example.com", "secret1");
		assertEquals(home.class.getName(), nextStarted(login).getComponent().getClassName());
		assertNotNull(AppStatus.getInstance(app).getAuthKey());
	}

	@Test
	public void forgotPasswordThenSetPasswordChangesIt() throws Exception {
		register("Alice", "alice@example.com", "9876543210", "secret1");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.tv_login_forgot_pwd).performClick();
		type(login, R.id.edt_login_email, "alice@example.com");
		// This number is not Alice's, so the lookup finds no user.
		type(login, R.id.edt_login_forg_mob, "9876543211");
		login.findViewById(R.id.btn_login_forgpwd).performClick();
		waitForToast("user not found");

		type(login, R.id.edt_login_forg_mob, "9876543210");
		login.findViewById(R.id.btn_login_forgpwd).performClick();
		Intent reset = nextStarted(login);
		assertEquals(SetPassword.class.getName(), reset.getComponent().getClassName());

		SetPassword setPassword = Robolectric.buildActivity(SetPassword.class, reset).setup().get();
		type(setPassword, R.id.edt_setpwd_pwd, "newpass1");
		type(setPassword, R.id.edt_setpwd_conpwd, "newpass1");
		setPassword.findViewById(R.id.btn_setpwd_setpwd).performClick();
		assertEquals(Login.class.getName(), nextStarted(setPassword).getComponent().getClassName());
		waitForToast("Password changed");
		// No log line may contain the new password, whatever tag wrote it.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg.contains("newpass1"));
		}

		// The old password must now fail, and only the new one lets Alice in.
		logIn("alice@example.com", "secret1");
		waitForToast("Username or password Invalid");
		Login again = logIn("alice@example.com", "newpass1");
		assertEquals(home.class.getName(), nextStarted(again).getComponent().getClassName());
	}
}
