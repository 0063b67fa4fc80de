/*
 * Drives the menu through Robolectric. Each test clicks a button and inspects the intent the
 * activity recorded, then often builds the target screen from that intent to follow the flow one
 * step further. The device-picture test goes as far as solving a rigged board and finding the
 * saved record under the picture's URI.
 */
package com.norvarix.puzzle.kungfu.cn.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.norvarix.puzzle.data.Const;
import com.norvarix.puzzle.data.DBHelper;
import com.norvarix.puzzle.data.Record;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit makes a new instance per test, so every test starts from a fresh menu.
	 */
	private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

	/**
	 * Returns the intent the click started, or null when the click started nothing.
	 */
	private Intent click(int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** The start (see README): opens the launcher activity the manifest names and shows its menu. */
	@Test
	public void theLauncherOpensTheMenu() throws ClassNotFoundException {
		// The launcher is looked up from the manifest, so the test fails if the manifest names
		// another activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity menu = Robolectric.buildActivity(launcher, launch).setup().get();
		List<String> words = new ArrayList<>();
		for (int id : new int[] {R.id.bt_start, R.id.bt_localimage, R.id.bt_about, R.id.bt_exit}) {
			words.add(((Button) menu.findViewById(id)).getText().toString());
		}
		// Prints the launched screen and its button labels for whoever runs the test.
		System.out.println("Started " + launch.getComponent().getShortClassName() + ": " + words);
		assertEquals(List.of(menu.getString(R.string.bt_start), menu.getString(R.string.bt_localImage),
				menu.getString(R.string.bt_about), menu.getString(R.string.bt_exit)), words);
	}

	@Test
	public void startOffersTheBuiltInPicturesAndPlaysTheChosenOne() {
		Intent started = click(R.id.bt_start);
		DefaultGalleryActivity pictures = Robolectric.buildActivity(DefaultGalleryActivity.class, started).setup().get();
		Gallery gallery = pictures.findViewById(R.id.defaultGallery);
		// 34 equals the length of IMAGES.
		assertEquals(34, gallery.getAdapter().getCount());
		// Index 33 is the last picture; a null convertView makes the adapter build a fresh
		// ImageView.
		ImageView last = (ImageView) gallery.getAdapter().getView(33, null, gallery);
		assertEquals(R.drawable.img34, shadowOf(last.getDrawable()).getCreatedFromResId());

		// performItemClick calls the gallery's listener, which is
		// DefaultGalleryActivity.onItemClick.
		gallery.performItemClick(last, 33, 33);
		Intent play = shadowOf(pictures).getNextStartedActivity();
		assertEquals(PuzzleActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getBooleanExtra("isFromRes", false));
		assertEquals(R.drawable.img34, play.getIntExtra("imageResId", 0));
	}

	@Test
	public void aPictureFromTheDeviceIsPlayedAndRecordedUnderItsUri() {
		Intent pick = click(R.id.bt_localimage);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// A cancel and an OK with no data both start nothing; the null check below proves it.
		shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
		assertNull(shadowOf(main).getNextStartedActivity());

		Uri picture = Uri.parse("content://media/external/images/media/7");
		// Registers real image bytes under the URI so PuzzleActivity can open it.
		shadowOf(main.getContentResolver()).registerInputStream(picture, main.getResources().openRawResource(R.drawable.img05));
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		Intent play = shadowOf(main).getNextStartedActivity();
		assertFalse(play.getBooleanExtra("isFromRes", true));

		PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class, play).setup().get();
		// A board one move from solved: cell 7 is blank (8) and cell 8 holds tile 7, so tapping
		// iv_9 solves it.
		ReflectionHelpers.setField(puzzle, "randomIds", new int[] {0, 1, 2, 3, 4, 5, 6, 8, 7});
		puzzle.findViewById(R.id.iv_9).performClick();
		Record byUri = new Record();
		byUri.setFrom(Const.FROM_LOCAL);
		byUri.setImageUri(picture.toString());
		assertEquals(1, DBHelper.instance.getAccountListFromDB(byUri).size());

		// Nothing is registered for this URI, so the puzzle cannot load it and finishes during
		// create.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/gone.jpg")));
		Intent unreadable = shadowOf(main).getNextStartedActivity();
		assertTrue(Robolectric.buildActivity(PuzzleActivity.class, unreadable).create().get().isFinishing());
	}

	@Test
	public void aboutOpensTheAboutScreen() {
		assertEquals(AboutActivity.class.getName(), click(R.id.bt_about).getComponent().getClassName());
	}

	@Test
	public void exitAsksFirst() {
		main.findViewById(R.id.bt_exit).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.exit_hint), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the posted work so the dialog's click takes effect before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		main.findViewById(R.id.bt_exit).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming closes the menu; cancelling above left it open.
		assertTrue(main.isFinishing());
	}
}
