/*
 * Covers the way in: choosing a language, logging in as a client or a trial account, saved
 * credentials, the password toggle, the reminder alarm and logout. Each test drives real screens
 * through Robolectric against the server that AppTest starts. The tests check the screen started
 * next, the shared fields of GlobalFuncClass and the rows kept by DatabaseHandler.
 */
package com.belrovia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrovia.db.DatabaseHandler;
import com.belrovia.db.UserInfo;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class EntryTest extends AppTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads the local credentials table, which login writes and logout drops.
	 */
	private static List<UserInfo> savedRows() {
		return new DatabaseHandler(app()).getAllRows();
	}

	@Test
	public void choosingALanguageSetsItAndOpensTheLogin() {
		LanguagesActivity a = Robolectric.setupActivity(LanguagesActivity.class);
		// Sets both the app's language field and the JVM's default locale.
		click(a, R.id.btnRO);
		assertEquals("ro", GlobalFuncClass.FKLANG);
		assertEquals("ro", Locale.getDefault().getLanguage());
		assertOpens(MainActivity.class, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheLanguageScreenStays() {
		LanguagesActivity a = Robolectric.setupActivity(LanguagesActivity.class);
		// Cut only after setup, so the check happens at the click.
		noNetwork();
		assertEquals(text(R.string.errorInternetConnection), awaitToast(() -> click(a, R.id.btnRU)));
		// The screen stays because nothing else was started.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void clientLogsInAndIsSaved() {
		MainActivity m = login("100200", "secret1", true);
		assertOpens(ContentActivity.class, awaitStarted(m));
		// The seeded client's user id on the server is "1".
		assertEquals("1", GlobalFuncClass.FKUSER);
		assertFalse(GlobalFuncClass.TOKEN.isEmpty());
		// Appending "" turns a null ANDROID_ID into the string "null" before the comparison.
		assertEquals(GlobalFuncClass.getDiviceHash(m) + "", GlobalFuncClass.HASH);
		UserInfo row = savedRows().get(0);
		assertEquals("100200", row.getLogin());
		assertEquals("secret1", row.getPwd());
		// 1 records that save was checked; an unsaved login still stores a row, with 0.
		assertEquals(1, row.getIsSave());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void loginErrorsAreShown() {
		// The empty-field check runs before any request, so the toast is there without waiting.
		MainActivity m = login("", "secret1", false);
		assertEquals(text(R.string.errorEmptyLogin), ShadowToast.getTextOfLatestToast());
		type(m, R.id.outLogin, "100200");
		type(m, R.id.outPwd, "");
		assertEquals(text(R.string.errorEmptyPwd), awaitToast(() -> click(m, R.id.btnLogin)));
		type(m, R.id.outPwd, "wrong");
		assertEquals(text(R.string.errorLoginNotExists), awaitToast(() -> click(m, R.id.btnLogin)));
		// a reply that isn't JSON
		GlobalFuncClass.URL += "img/";
		type(m, R.id.outPwd, "secret1");
		assertEquals(text(R.string.errorDB), awaitToast(() -> click(m, R.id.btnLogin)));
		// None of the four failures started a screen or set a user.
		assertNull(shadowOf(m).getNextStartedActivity());
		assertEquals("", GlobalFuncClass.FKUSER);
	}

	@Test
	public void trialWithDaysLeftGetsInAfterTheMessage() throws Exception {
		MainActivity m = loginNewTrial();
		// A new trial account starts with 10 days, and OK leads on to ContentActivity.
		okOnTrialDialog("10");
		assertOpens(ContentActivity.class, shadowOf(m).getNextStartedActivity());
	}

	@Test
	public void endedTrialStopsAtTheMessage() {
		// This seeded trial has 0 days left, so OK leaves the user on the login screen.
		MainActivity m = login("trial@example.com", "trial1", false);
		okOnTrialDialog("0");
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	@Test
	public void savedLoginFillsTheFieldsAndLogsInByItself() {
		awaitStarted(login("100200", "secret1", true));
		// A second MainActivity reads the saved row, fills both fields and logs in without a
		// click.
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		assertEquals("100200", ((EditText) again.findViewById(R.id.outLogin)).getText().toString());
		assertEquals("secret1", ((EditText) again.findViewById(R.id.outPwd)).getText().toString());
		assertOpens(ContentActivity.class, awaitStarted(again));
	}

	@Test
	public void unsavedLoginIsNotFilledIn() {
		awaitStarted(login("100200", "secret1", false));
		assertEquals(0, savedRows().get(0).getIsSave());
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		assertEquals("", ((EditText) again.findViewById(R.id.outLogin)).getText().toString());
		// Lets pending work run, to show that no automatic login happened.
		idle();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void passwordCanBeShownAndHiddenAgain() {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		EditText pwd = (EditText) m.findViewById(R.id.outPwd);
		// The field starts hidden with the see_no icon; each click flips both the input type and
		// the icon.
		int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		assertEquals(hidden, pwd.getInputType());
		ImageView see = (ImageView) m.findViewById(R.id.btnImgSee);
		assertEquals(R.drawable.see_no, shadowOf(see.getDrawable()).getCreatedFromResId());
		click(m, R.id.btnImgSee);
		assertEquals(InputType.TYPE_CLASS_TEXT, pwd.getInputType());
		assertEquals(R.drawable.see, shadowOf(see.getDrawable()).getCreatedFromResId());
		click(m, R.id.btnImgSee);
		assertEquals(hidden, pwd.getInputType());
		assertEquals(R.drawable.see_no, shadowOf(see.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theReminderAlarmIsSetOnceAndReachesScheduledService() {
		// Two starts still leave one alarm, because the matching PendingIntent replaces the
		// earlier alarm.
		Robolectric.setupActivity(MainActivity.class);
		Robolectric.setupActivity(MainActivity.class);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// That is 864000 seconds times 1000.
		assertEquals(864000000L, alarm.getIntervalMs());
		// Firing sends the broadcast; the toast shows that it reached ScheduledService.
		assertEquals("Alarm went off", awaitToast(() -> alarms.fireAlarm(alarm)));
	}

	@Test
	public void logoutForgetsTheUser() {
		Intent content = awaitStarted(login("100200", "secret1", true));
		ContentActivity c = Robolectric.buildActivity(ContentActivity.class, content).setup().get();
		ListView menu = (ListView) c.findViewById(R.id.left_drawer);
		// The last drawer entry logs out.
		int last = menu.getAdapter().getCount() - 1;
		menu.performItemClick(null, last, last);
		assertEquals("", GlobalFuncClass.FKUSER);
		assertTrue(savedRows().isEmpty());
		assertOpens(MainActivity.class, shadowOf(c).getNextStartedActivity());
		// With FKUSER emptied, a fresh content screen redirects to the language choice.
		ContentActivity after = Robolectric.setupActivity(ContentActivity.class);
		assertOpens(LanguagesActivity.class, shadowOf(after).getNextStartedActivity());
	}
}
