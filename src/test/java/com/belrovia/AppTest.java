package com.belrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** Starts the API replacement on a free port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ApiServer server;

	@Before
	public void startServer() {
		server = ApiServer.start(0);
		GlobalFuncClass.URL = "http://localhost:" + server.port() + "/";
		GlobalFuncClass.URL_IMG = GlobalFuncClass.URL + "img/";
		GlobalFuncClass.FKUSER = "";
		GlobalFuncClass.FKLANG = "en";
		GlobalFuncClass.HASH = "";
		GlobalFuncClass.TOKEN = "";
		GlobalFuncClass.ISCheckTrila = false;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** Idles the main looper until done holds: replies arrive from AsyncTask's thread. */
	protected static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The text of the next toast shown from now on. */
	protected static String awaitToast(Runnable action) {
		int before = ShadowToast.shownToastCount();
		action.run();
		await(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent awaitStarted(Activity a) {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** MainActivity with login and password typed, "save" set, and the login button pressed. */
	protected static MainActivity login(String login, String pwd, boolean save) {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		type(m, R.id.outLogin, login);
		type(m, R.id.outPwd, pwd);
		((CheckBox) m.findViewById(R.id.checkBoxSave)).setChecked(save);
		click(m, R.id.btnLogin);
		return m;
	}

	/** Waits for the trial message, checks its days and presses OK. */
	protected static void okOnTrialDialog(String days) {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.msgTrialDay).replace("#day#", days), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(d.isShowing());
	}

	/** Registers a new trial account through the server and logs in with its mailed password. */
	protected MainActivity loginNewTrial() throws Exception {
		new URL(GlobalFuncClass.URL + "registernonsuntv/fx/Dan/dan@example.com/en/06123456/City/Street/1/2/").openStream().close();
		return login("dan@example.com", mailedPassword(), false);
	}

	/** The password that the server last mailed. */
	protected String mailedPassword() {
		String line = server.outbox.get(server.outbox.size() - 1);
		return line.substring(line.lastIndexOf(' ') + 1);
	}
}
