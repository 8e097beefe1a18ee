/*
 * Covers the screens reached from the login: registration as an existing client or as a new trial
 * customer, the shorter RegisterActivity, password restore, the confirmation MsgActivity and the
 * no-network guard. Successes are checked through the server's outbox, whose last word is the new
 * password, and by then logging in with it. Failures are checked as a toast with no screen
 * started. Filling fields one at a time pins down the order of the checks.
 */
package com.belrovia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RegistrationTest extends AppTest {

	/**
	 * Order matters, because fill types values into these ids by index.
	 */
	private static final int[] CLIENT_FIELDS = {R.id.outName, R.id.outMail, R.id.outLogin};
	/**
	 * Shown only in trial mode; the spinner and textView1 are only checked for visibility and are
	 * never typed into.
	 */
	private static final int[] TRIAL_FIELDS = {R.id.outPhone, R.id.outCity, R.id.outStreet, R.id.outHome,
			R.id.outApartment, R.id.selectNumber, R.id.textView1};

	/** The screen that MainActivity's button opens. */
	private static <T extends Activity> T openFromLogin(int button, Class<T> screen) {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		click(m, button);
		// Consumes the intent that the button started.
		Intent next = shadowOf(m).getNextStartedActivity();
		assertOpens(screen, next);
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static void fill(Activity a, int[] ids, String... values) {
		// Loops over the values, so fewer values than ids leave the remaining fields unchanged; a
		// single value types only the name.
		for (int i = 0; i < values.length; i++) {
			type(a, ids[i], values[i]);
		}
	}

	/** Presses the button and checks that MsgActivity opens with the mail. */
	private static void assertSuccess(Activity a, int button, String mail) {
		click(a, button);
		// The request is asynchronous, so this waits for the next screen.
		Intent msg = awaitStarted(a);
		assertOpens(MsgActivity.class, msg);
		// MsgActivity receives the mail under the "email" extra.
		assertEquals(mail, msg.getStringExtra("email"));
	}

	private static void assertError(int expected, Activity a, int button) {
		// awaitToast also covers server errors, which arrive later than local checks.
		assertEquals(text(expected), awaitToast(() -> click(a, button)));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private static void assertVisible(Activity a, int[] ids, int visibility) {
		for (int id : ids) {
			assertEquals(visibility, a.findViewById(id).getVisibility());
		}
	}

	/** Logs in with what the server mailed last; returns the login screen. */
	private MainActivity loginWithMailed(String login) {
		// The mailed line ends with the password, which mailedPassword takes as the last word.
		return login(login, mailedPassword(), false);
	}

	@Test
	public void clientRegistersWithAContractAndLogsIn() {
		RegisterNonSuntvActivity r = openFromLogin(R.id.btnFLRegister, RegisterNonSuntvActivity.class);
		assertVisible(r, CLIENT_FIELDS, View.VISIBLE);
		assertVisible(r, TRIAL_FIELDS, View.GONE);
		fill(r, CLIENT_FIELDS, "Vera", "vera@example.com", "100300");
		assertSuccess(r, R.id.btnRegister, "vera@example.com");
		// The server mailed this login together with its password, which the next login uses.
		assertTrue(server.outbox.get(0).startsWith("mail to vera@example.com: login 100300,"));
		assertOpens(ContentActivity.class, awaitStarted(loginWithMailed("100300")));
	}

	@Test
	public void clientRegistrationErrors() {
		RegisterNonSuntvActivity r = Robolectric.setupActivity(RegisterNonSuntvActivity.class);
		// Local checks run in field order: name, mail, then login.
		assertError(R.string.errorEmptyName, r, R.id.btnRegister);
		fill(r, CLIENT_FIELDS, "Vera");
		assertError(R.string.errorEmptyEMail, r, R.id.btnRegister);
		fill(r, CLIENT_FIELDS, "Vera", "vera@example.com");
		assertError(R.string.errorEmptyLogin, r, R.id.btnRegister);
		fill(r, CLIENT_FIELDS, "Vera", "vera@example.com", "999999");
		// 999999 has no contract on the server.
		assertError(R.string.errorLoginNotExistsContract, r, R.id.btnRegister);
		fill(r, CLIENT_FIELDS, "Vera", "vera@example.com", "100200");
		// 100200 is already registered.
		assertError(R.string.errorLoginExistsLogin, r, R.id.btnRegister);
		// No refused attempt sent a mail.
		assertTrue(server.outbox.isEmpty());
	}

	@Test
	public void newCustomerRegistersForATrial() {
		RegisterNonSuntvActivity r = Robolectric.setupActivity(RegisterNonSuntvActivity.class);
		// The checkbox switches to trial mode and hides the login field.
		click(r, R.id.checkBoxIsClinet);
		assertVisible(r, TRIAL_FIELDS, View.VISIBLE);
		assertEquals(View.GONE, r.findViewById(R.id.outLogin).getVisibility());
		((Spinner) r.findViewById(R.id.selectNumber)).setSelection(2);
		fill(r, CLIENT_FIELDS, "Dan", "ion@example.com");
		fill(r, TRIAL_FIELDS, "123", "Chisinau", "Main 1", "2", "3");
		// "123" fails the phone check before the server is asked.
		assertError(R.string.errorPhoneNotValid, r, R.id.btnRegister);
		type(r, R.id.outPhone, "12 3456");
		assertError(R.string.errorLoginExistsEmail, r, R.id.btnRegister);
		type(r, R.id.outMail, "dan@example.com");
		assertSuccess(r, R.id.btnRegister, "dan@example.com");
		loginWithMailed("dan@example.com");
		// The new trial account gets 10 days.
		okOnTrialDialog("10");

		// Unchecking returns to client mode.
		click(r, R.id.checkBoxIsClinet);
		assertVisible(r, CLIENT_FIELDS, View.VISIBLE);
		assertVisible(r, TRIAL_FIELDS, View.GONE);
	}

	@Test
	public void registerScreenSendsNameLoginAndMail() {
		RegisterActivity r = Robolectric.setupActivity(RegisterActivity.class);
		// This screen checks name, login, then mail, which differs from RegisterNonSuntvActivity.
		int[] fields = {R.id.outName, R.id.outLogin, R.id.outMail};
		assertError(R.string.errorEmptyName, r, R.id.btnRegister);
		fill(r, fields, "Vera", "", "vera@example.com");
		assertError(R.string.errorEmptyLogin, r, R.id.btnRegister);
		fill(r, fields, "Vera", "100300", "");
		assertError(R.string.errorEmptyEMail, r, R.id.btnRegister);
		fill(r, fields, "Vera", "100200", "vera@example.com");
		assertError(R.string.errorLoginExistsLogin, r, R.id.btnRegister);
		fill(r, fields, "Vera", "100300", "vera@example.com");
		assertSuccess(r, R.id.btnRegister, "vera@example.com");
	}

	@Test
	public void passwordIsRestoredAndLogsIn() {
		RestorePwdActivity r = openFromLogin(R.id.btnFLRestorePwd, RestorePwdActivity.class);
		int[] fields = {R.id.outRLogin, R.id.outRMail};
		assertError(R.string.errorEmptyLogin, r, R.id.btnRestore);
		fill(r, fields, "100200");
		assertError(R.string.errorEmptyEMail, r, R.id.btnRestore);
		fill(r, fields, "100200", "other@example.com");
		assertError(R.string.errorRestorePwdNotExists, r, R.id.btnRestore);
		// 100200 with its own mail succeeds; any other mail is refused.
		fill(r, fields, "100200", "ion@example.com");
		assertSuccess(r, R.id.btnRestore, "ion@example.com");
		// A new password was mailed, and the old one was not reused.
		assertNotEquals("secret1", mailedPassword());
		assertOpens(ContentActivity.class, awaitStarted(loginWithMailed("100200")));
	}

	@Test
	public void messageScreenNamesTheMailAndLeadsBack() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgActivity.class).putExtra("email", "vera@example.com");
		MsgActivity m = Robolectric.buildActivity(MsgActivity.class, intent).setup().get();
		assertEquals(text(R.string.successRegister).replace("#email#", "vera@example.com"),
				((TextView) m.findViewById(R.id.txtMsg)).getText().toString());
		// getNextStartedActivity consumes each intent, so each button is checked on its own.
		for (int button : new int[] {R.id.btnBackTxt, R.id.btnBack2}) {
			click(m, button);
			assertOpens(MainActivity.class, shadowOf(m).getNextStartedActivity());
		}
	}

	@Test
	public void withoutNetworkRegisterAndRestoreOpenNothing() {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		// Cut after setup; neither button opens a screen.
		noNetwork();
		assertError(R.string.errorInternetConnection, m, R.id.btnFLRegister);
		assertError(R.string.errorInternetConnection, m, R.id.btnFLRestorePwd);
	}
}
