/*
 * Exercises the screens behind the drawer against the server that AppTest starts. client logs in
 * as the seeded contract account and builds ContentActivity from the intent that MainActivity
 * started. open picks a drawer item, and reloaded waits until a list's adapter differs from the
 * old one, because replies come back from AsyncTask's thread. rows flattens a list into one
 * string, so each test compares whole lists. played, stream and longPress check the video intents
 * and the context menus. Some tests first change the server's data with direct GETs.
 */
package com.belrovia;

import static com.belrovia.GlobalFuncClass.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ContentTest extends AppTest {

	/**
	 * Calls the server without going through the app, to prepare data; the reply body is
	 * discarded.
	 */
	private static void get(String path) throws Exception {
		new URL(URL + path).openStream().close();
	}

	private static ContentActivity content(Intent i) {
		return Robolectric.buildActivity(ContentActivity.class, i).setup().get();
	}

	/**
	 * Waits for MainActivity to start its next screen and builds that screen from the same intent,
	 * so its extras pass through.
	 */
	private static ContentActivity client() {
		return content(awaitStarted(login("100200", "secret1", false)));
	}

	/** Picks the drawer's item and returns the list id once it is filled. */
	private static ListView open(Activity c, int item, int id) {
		((ListView) c.findViewById(R.id.left_drawer)).performItemClick(null, item, item);
		// Runs the posted fragment transaction before the list is looked up.
		idle();
		// null as the old adapter means any adapter counts.
		return reloaded(c, id, null);
	}

	/** The list id once its adapter is another than old, its rows laid out. */
	private static ListView reloaded(Activity c, int id, ListAdapter old) {
		ListView l = (ListView) c.findViewById(id);
		// Identity, not content, marks a reload, so this works only when each reply sets a new
		// adapter instance.
		await(() -> l.getAdapter() != null && l.getAdapter() != old);
		// One more pass lays out the rows, so getChildAt finds them.
		idle();
		return l;
	}

	/** Each row as "text second|", second being a text or the image's drawable name. */
	private static String rows(ListView l, int text, int second) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// getView with a null convert view builds every row fresh, including rows outside the
			// visible area.
			View r = l.getAdapter().getView(i, null, l), v = r.findViewById(second);
			Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
			// An ImageView contributes the resource entry name its drawable was created from, such
			// as "favorite0"; one without a drawable contributes "", giving "Name |".
			b.append(((TextView) r.findViewById(text)).getText()).append(' ').append(v instanceof TextView ? ((TextView) v).getText()
					: d == null ? "" : l.getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId())).append('|');
		}
		return b.toString();
	}

	private static void tap(ListView l, int pos) {
		// Passes the child view and the adapter's id as a real tap would, so listeners that read
		// either of them get real values.
		l.performItemClick(l.getChildAt(pos), pos, l.getAdapter().getItemId(pos));
		idle();
	}

	/** Long-presses row pos, picks the menu's item which and returns the menu's titles. */
	private static String longPress(ListView l, int pos, int which) {
		// The context menu is then read back as the latest alert dialog.
		assertTrue(l.showContextMenuForChild(l.getChildAt(pos)));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		Adapter a = shadowOf(d).getAdapter();
		// Titles come from the adapter taken before the click; only the first two are joined, as
		// in "Play/Favorite".
		shadowOf(d).clickOnItem(which);
		idle();
		return a.getItem(0) + "/" + a.getItem(1);
	}

	private static String stream(int id) {
		// Built from the current TOKEN, so it is only valid after login has set it. List taps add
		// "&cid=" with the same id; the player screen does not.
		return URL + "stream/" + id + "?token=" + TOKEN + "&start=1";
	}

	/** The stream that a next started intent plays. */
	private static String played(Activity a) {
		// Consumes the intent, so a second call sees the one after it.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("video/*", i.getType());
		return i.getDataString();
	}

	private static void toLanguages(Activity a) {
		assertOpens(LanguagesActivity.class, shadowOf(a).getNextStartedActivity());
	}

	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The four seeded channels in list order, each with the not-starred drawable favorite0; a
	 * starred row shows favorite1.
	 */
	private static final String ALL = "Channel One favorite0|Channel Two favorite0|Sport Channel favorite0|Kids Channel favorite0|";

	@Test
	public void channelsAreListedAndATapPlaysOne() {
		ContentActivity c = client();
		ListView l = reloaded(c, R.id.listPages, null);
		assertEquals(ALL, rows(l, R.id.title, R.id.imageFav));
		// A contract client gets no trial message.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Row 2 is Sport Channel, whose id 3 appears in both the path and cid.
		tap(l, 2);
		assertEquals(stream(3) + "&cid=3", played(c));
	}

	@Test
	public void channelMenuPlaysThePressedChannelAndStarsIt() {
		ContentActivity c = client();
		ListView l = reloaded(c, R.id.listPages, null);
		// Row 1 is Channel Two; menu item 0 plays it and item 1 stars it.
		assertEquals("Play/Favorite", longPress(l, 1, 0));
		assertEquals(stream(2) + "&cid=2", played(c));
		// Kept so that reloaded waits for the list refreshed by the star.
		ListAdapter old = l.getAdapter();
		longPress(l, 1, 1);
		assertEquals(ALL.replace("Two favorite0", "Two favorite1"), rows(reloaded(c, R.id.listPages, old), R.id.title, R.id.imageFav));
	}

	@Test
	public void trialSeesItsDaysOnceOnTheChannelScreen() throws Exception {
		MainActivity m = loginNewTrial();
		okOnTrialDialog("10");
		// the login's own message set the flag; cleared, as at a start without that message
		ISCheckTrila = false;
		ContentActivity c = content(awaitStarted(m));
		reloaded(c, R.id.listPages, null);
		// A second trial message, raised by the channel screen itself because the flag was
		// cleared.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.msgTrialDay).replace("#day#", "10"), shadowOf(d).getMessage().toString());
		open(c, 0, R.id.listPages);
		// Reopening the channels raises no new dialog, so the message appears once.
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void favouritesListOnlyStarredOnesPlayAndRemove() throws Exception {
		ContentActivity c = client();
		get("favset/fx/1/2/3/");
		get("favset/fx/1/4/3/");
		// The two GETs starred ids 2 and 4, so only Channel Two and Kids Channel are listed.
		ListView l = open(c, 1, R.id.listPages);
		assertEquals("Channel Two favorite1|Kids Channel favorite1|", rows(l, R.id.title, R.id.imageFav));
		// Row 1 is Kids Channel, id 4.
		tap(l, 1);
		assertEquals(stream(4) + "&cid=4", played(c));
		// On this screen the second menu item removes instead of starring.
		assertEquals("Play/Remove from favorites", longPress(l, 0, 0));
		assertEquals(stream(2) + "&cid=2", played(c));
		ListAdapter old = l.getAdapter();
		longPress(l, 0, 1);
		assertEquals("Kids Channel favorite1|", rows(reloaded(c, R.id.listPages, old), R.id.title, R.id.imageFav));
	}

	@Test
	public void newsOfTheLanguageOpenInDetailsAndUpCloses() {
		// Set before login so that the news request asks for Romanian; AppTest resets it to "en".
		FKLANG = "ro";
		ContentActivity c = client();
		ListView l = open(c, 2, R.id.listNews);
		// The newer item comes first; date is a TextView, so rows shows its text.
		assertEquals("Canale noi 2026-12-02|Lucr\u0103ri tehnice 2026-12-01|", rows(l, R.id.title, R.id.date));
		tap(l, 1);
		// The tap's intent carries the chosen item, and the details screen is built from it.
		NewsDetailsActivity d = Robolectric.buildActivity(NewsDetailsActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
		assertEquals("Lucr\u0103ri tehnice", shown(d, R.id.viewPageName));
		assertEquals("2026-12-01", shown(d, R.id.viewPageDate));
		// The body reaches the WebView through loadDataWithBaseURL; only its paragraph is checked.
		String html = shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<p>Serviciul va fi oprit noaptea.</p>"));
		// The Up item is handled and closes the screen.
		assertTrue(d.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertTrue(d.isFinishing());
	}

	@Test
	public void profileShowsTheUserAndRenamesThisDevice() {
		ContentActivity c = client();
		ListView l = open(c, 3, R.id.listDevice);
		// Name and login come from the profile reply.
		assertEquals("Ion Popescu", shown(c, R.id.outUName));
		assertEquals("100200", shown(c, R.id.outULogin));
		// This device is listed under the Build name sent at login, and its row shows the active
		// drawable.
		assertEquals(getDiviceName() + " active|", rows(l, R.id.dname, R.id.imgDelete));
		tap(l, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.titlePageRenameDevice), shadowOf(d).getTitle());
		EditText name = (EditText) shadowOf(d).getView();
		assertEquals(getDiviceName(), name.getText().toString());
		// The slash is expected back as a dash in the renamed row.
		name.setText("Living/room TV");
		ListAdapter old = l.getAdapter();
		// Confirming sends the rename, and the device list reloads.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Living-room TV active|", rows(reloaded(c, R.id.listDevice, old), R.id.dname, R.id.imgDelete));
	}

	@Test
	public void anotherDeviceIsMarkedForDeletionOnce() {
		ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
		// Logging in once as "tvbox" and again as "phone" registers two devices for one account.
		// Both share the Build name, so the rows differ only by drawable.
		Settings.Secure.putString(r, Settings.Secure.ANDROID_ID, "tvbox");
		awaitStarted(login("100200", "secret1", false));
		Settings.Secure.putString(r, Settings.Secure.ANDROID_ID, "phone");
		ContentActivity c = client();
		ListView l = open(c, 3, R.id.listDevice);
		String n = getDiviceName();
		// Row 0 is the other device, with no drawable; row 1 is this one.
		assertEquals(n + " |" + n + " active|", rows(l, R.id.dname, R.id.imgDelete));
		tap(l, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping another device offers deletion instead of a rename.
		assertEquals(text(R.string.msgDeleteDevice), shadowOf(d).getMessage().toString());
		assertEquals(text(R.string.btnDelete), d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		ListAdapter old = l.getAdapter();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		l = reloaded(c, R.id.listDevice, old);
		// The deleted device stays listed, now with the clock drawable.
		assertEquals(n + " clock|" + n + " active|", rows(l, R.id.dname, R.id.imgDelete));
		tap(l, 0);
		// A marked device opens no second dialog.
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void channelPlayerTurnsToLandscapeAndPlays() {
		ContentActivity c = client();
		// The player reads a list item's string form from the "cpage" extra; item 2 is Sport
		// Channel.
		String channel = reloaded(c, R.id.listPages, null).getAdapter().getItem(2).toString();
		Intent i = new Intent(c, ChannelDetailsActivity.class).putExtra("cpage", channel);
		ChannelDetailsActivity p = Robolectric.buildActivity(ChannelDetailsActivity.class, i).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
		// The player plays stream 3 with no cid.
		assertEquals(stream(3), played(p));
	}

	@Test
	public void imagesLoadFromTheServerOrStayEmpty() {
		ImageView logo = new ImageView(RuntimeEnvironment.getApplication()), none = new ImageView(RuntimeEnvironment.getApplication());
		// logo.png is served as a 16-pixel-wide image; none.png is not.
		new LoadImages(logo).execute("logo.png");
		new LoadImages(none).execute("none.png");
		// Both views get a drawable; for the missing image it holds a null bitmap, which still
		// ends the wait.
		await(() -> logo.getDrawable() != null && none.getDrawable() != null);
		assertEquals(16, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
		assertNull(((BitmapDrawable) none.getDrawable()).getBitmap());
	}

	@Test
	public void withoutAUserEveryScreenSendsToLanguagesAndRequestsNothing() {
		List<Runnable> sent = new ArrayList<>();
		// Tasks handed to the executor go into sent and never run, so an empty list at the end
		// proves that no request was started.
		ShadowPausedAsyncTask.overrideExecutor(sent::add);
		// FKUSER is "" from AppTest, so nobody is logged in.
		ContentActivity c = Robolectric.setupActivity(ContentActivity.class);
		toLanguages(c); // the channel list, opened at start
		// Items 1 to 3 only; the last item would log out instead.
		for (int item = 1; item < 4; item++) {
			((ListView) c.findViewById(R.id.left_drawer)).performItemClick(null, item, item);
			idle();
			toLanguages(c);
		}
		// A minimal news item in the reply's JSON form, so the details screen has something to
		// parse before it checks the user.
		String page = "{\"out_pname\":\"N\",\"out_pdate\":\"D\",\"out_pblock\":\"B\"}";
		toLanguages(Robolectric.buildActivity(NewsDetailsActivity.class, new Intent(c, NewsDetailsActivity.class).putExtra("cpage", page)).setup().get());
		assertTrue(sent.isEmpty());
	}
}
