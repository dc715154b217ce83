/*
 * Covers the options menu, the update notice shown at start, the feedback mail, notifications and
 * the small public helpers of MainActivity. Menu items are triggered by id through the shadow
 * activity. Started intents are read back from the shadow in the order they were started. The
 * stored version lives in the app's storage through Save and Loading, which the update tests set
 * before acting.
 */
package com.ixrovio.qr_code_maker;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

/** The options menu, the update check at start and the activity's other public calls. */
public class MenuTest extends AppTestBase {
	static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.ixrovio.qr_code_maker";

	String startedView() {
		// Fails with a null intent if nothing was started.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	static boolean shows(AlertDialog alert, int button) {
		// A button can exist while hidden, so visibility tells whether it is offered.
		return alert.getButton(button).getVisibility() == View.VISIBLE;
	}

	@Test
	public void optionsMenuHasThreeItems() {
		Menu menu = new RoboMenu(app);
		// onCreateOptionsMenu must return true for the menu to be shown.
		assertTrue(app.onCreateOptionsMenu(menu));
		assertEquals(3, menu.size());
		assertEquals(text(R.string.text_178), menu.getItem(0).getTitle());
		assertEquals(text(R.string.text_130), menu.getItem(1).getTitle());
		assertEquals(text(R.string.text_142), menu.getItem(2).getTitle());
	}

	@Test
	public void proEditionOffersTheProAppUntilItIsInstalled() {
		// clickMenuItem takes an item id; id 1 opens the pro edition alert, whose title matches
		// the first item's.
		shadowOf(app).clickMenuItem(1);
		assertEquals(text(R.string.text_178), shadowOf(alert()).getTitle());
		assertEquals(text(R.string.text_179), shadowOf(alert()).getMessage());
		assertEquals(text(R.string.text_180), alert().getButton(BUTTON_POSITIVE).getText());
		answer(null, BUTTON_NEGATIVE);
		// Declining starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(app).clickMenuItem(1);
		answer(null, BUTTON_POSITIVE);
		assertEquals(text(R.string.url_pro_edition), startedView());

		installPro();
		shadowOf(app).clickMenuItem(1);
		// Once pro is installed, the alert only confirms and offers a single button.
		assertEquals(text(R.string.text_104), alert().getButton(BUTTON_POSITIVE).getText());
		assertFalse(shows(alert(), BUTTON_NEGATIVE));
	}

	@Test
	public void updateInfoStoresTheVersionOrOpensTheStore() {
		// A stored version below the app's 10 marks an update not yet acknowledged.
		app.Save("version", "5");
		shadowOf(app).clickMenuItem(2);
		assertEquals("V1.0", shadowOf(alert()).getTitle());
		assertEquals(text(R.string.update_infos), shadowOf(alert()).getMessage());
		// The negative button opens the store page and leaves the stored version alone.
		answer(null, BUTTON_NEGATIVE);
		assertEquals(STORE_PAGE, startedView());
		assertEquals("5", app.Loading("version"));
		shadowOf(app).clickMenuItem(2);
		answer(null, BUTTON_POSITIVE);
		// The positive button records the current version code, 10.
		assertEquals("10", app.Loading("version"));
	}

	@Test
	public void updateInfoShowsAtStartAfterAnUpdate() {
		// Remembered so that a newly shown alert can be told apart from an older one.
		AlertDialog before = alert();
		app.Save("version", "10");
		// With 10 stored, a fresh start shows no alert.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertSame(before, alert());

		app.Save("version", "5");
		app = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With 5 stored, the start shows the update notice, and the version is stored only once it
		// is answered.
		assertNotSame(before, alert());
		assertEquals("V1.0", shadowOf(alert()).getTitle());
		assertEquals("5", app.Loading("version"));
		answer(null, BUTTON_POSITIVE);
		assertEquals("10", app.Loading("version"));
	}

	@Test
	public void feedbackMailCarriesTheVersionsAndDevice() {
		shadowOf(app).clickMenuItem(3);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(text(R.string.text_144), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals(text(R.string.feedback_mail), mail.getData().getSchemeSpecificPart().trim());
		assertEquals("Feedback [" + text(R.string.app_name) + "]", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body lists the app version and code, the Android release and API level, and the
		// device model, then text_143.
		assertEquals("App version : 1.0 | 10\nAndroid version : " + Build.VERSION.RELEASE + " | " + Build.VERSION.SDK_INT
				+ "\nDevice : " + Build.MODEL + "\n\n" + text(R.string.text_143), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void notificationOpensTheAppAndIsReplaced() {
		app.sendNotification("first", "one");
		app.sendNotification("QR", "saved");
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		// Both notifications use id 10, so the second replaces the first.
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getNotification(10);
		assertEquals("QR", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("saved", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.qrmaker_300x300, notification.getSmallIcon().getResId());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		// Tapping the notification opens MainActivity.
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void openWebQuestionAsksBeforeOpening() {
		app.OpenWebQuestion("https://example.org/");
		assertEquals("https://example.org/", shadowOf(alert()).getMessage());
		answer(null, BUTTON_NEGATIVE);
		assertNull(shadowOf(app).getNextStartedActivity());
		app.OpenWebQuestion("https://example.org/");
		answer(null, BUTTON_POSITIVE);
		assertEquals("https://example.org/", startedView());
	}

	@Test
	public void storeListenerOpensTheStorePage() {
		// The listener ignores its dialog, so null is accepted.
		app.new OpenStoreListener().onClick(null, 0);
		assertEquals(STORE_PAGE, startedView());
	}

	@Test
	public void backDoesNothing() {
		app.onBackPressed();
		// Back is consumed, and the activity keeps running.
		assertFalse(app.isFinishing());
	}
}
