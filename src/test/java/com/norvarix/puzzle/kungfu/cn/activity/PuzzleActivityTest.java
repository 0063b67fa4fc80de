/*
 * Exercises the puzzle screen on built-in picture img01. The tests read and rig its private state
 * by reflection: randomIds holds the tile in each cell with 8 as the blank, images holds the cut
 * pieces, myTimer holds the clock flags, and SECONDS holds the clock count. Clicks on the nine
 * cells and the buttons move tiles, count steps and start other screens. A solved game saves a
 * record that later tests read back. Every test must call start, because the @After step presses
 * Back on the activity it made.
 */
package com.norvarix.puzzle.kungfu.cn.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarix.puzzle.data.Const;
import com.norvarix.puzzle.data.DBHelper;
import com.norvarix.puzzle.data.Record;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {
	/**
	 * Cell index to view id in a 3 by 3 grid, row by row, so cell 5 (iv_6) lies directly above
	 * cell 8 (iv_9).
	 */
	private static final int[] CELLS = {R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5,
			R.id.iv_6, R.id.iv_7, R.id.iv_8, R.id.iv_9};
	private ActivityController<PuzzleActivity> controller;
	private PuzzleActivity puzzle;

	/**
	 * Keeps the controller so tests can later drive pause, resume or destroy.
	 */
	private void start() {
		Intent intent = new Intent().putExtra("isFromRes", true).putExtra("imageResId", R.drawable.img01);
		controller = Robolectric.buildActivity(PuzzleActivity.class, intent).setup();
		puzzle = controller.get();
	}

	/** Back stops the clock thread, so no test leaves one running for the next. */
	@After
	public void pressBack() {
		puzzle.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private String text(int id) {
		return ((TextView) puzzle.findViewById(id)).getText().toString();
	}

	/**
	 * Null means the cell shows the blank.
	 */
	private Bitmap tile(int cell) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) puzzle.findViewById(CELLS[cell])).getDrawable();
		return d == null ? null : d.getBitmap();
	}

	/**
	 * Polls for up to 60 rounds of 50 ms, or 3 seconds, idling the main looper so the clock's
	 * posted updates reach the view. It returns the text even when nothing changed, which lets a
	 * test prove the clock stopped.
	 */
	private String nextTick(String shown) throws InterruptedException {
		for (int i = 0; i < 60 && text(R.id.tv_time).equals(shown); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return text(R.id.tv_time);
	}

	@Test
	public void builtInPictureIsCutIntoEightShuffledTilesAndABlank() {
		start();
		assertEquals("00:00", text(R.id.tv_time));
		assertEquals("0", text(R.id.tv_step));
		// A fresh deal always leaves the blank in the last cell.
		assertNull(tile(8));
		Bitmap[] images = ReflectionHelpers.getField(puzzle, "images");
		Set<Bitmap> shown = new HashSet<>();
		for (int cell = 0; cell < 8; cell++) {
			// Every piece is 106 by 160 pixels.
			assertEquals(106, tile(cell).getWidth());
			assertEquals(160, tile(cell).getHeight());
			shown.add(tile(cell));
		}
		// The set matches the first eight pieces, so each is shown exactly once and none is
		// repeated.
		assertEquals(Set.of(images[0], images[1], images[2], images[3], images[4], images[5], images[6], images[7]), shown);
	}

	@Test
	public void onlyATileBesideTheBlankMovesAndCountsAStep() {
		start();
		Bitmap above = tile(5);
		// Cell 0 is not next to the blank in cell 8, so nothing moves and the count stays 0.
		puzzle.findViewById(R.id.iv_1).performClick();
		assertEquals("0", text(R.id.tv_step));
		// Cell 5 is above the blank, so its tile slides down and the count becomes 1.
		puzzle.findViewById(R.id.iv_6).performClick();
		assertEquals("1", text(R.id.tv_step));
		assertSame(above, tile(8));
		assertNull(tile(5));
	}

	@Test
	public void clockTicksAsMinutesAndHoursAndStopsOnBack() throws InterruptedException {
		start();
		assertEquals("00:01", nextTick("00:00"));
		// The next tick counts 3725 seconds, and 3725 = 3600 + 2*60 + 5 shows as "1:02:05"; under
		// an hour the format is mm:ss.
		ReflectionHelpers.setStaticField(PuzzleActivity.class, "SECONDS", 3724);
		assertEquals("1:02:05", nextTick("00:01"));
		pressBack();
		// A full 3 seconds pass with no change, so Back stopped the clock.
		assertEquals("1:02:05", nextTick("1:02:05"));
	}

	@Test
	public void leavingTheScreenOtherThanByBackStopsTheClock() {
		start();
		// Leaves without Back, through the lifecycle alone.
		controller.pause().stop().destroy();
		assertTrue((Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(puzzle, "myTimer"), "isStop"));
	}

	/** With the blank in the last cell, a board can be solved only if its tiles are an even permutation. */
	@Test
	public void everyDealtBoardCanBeSolved() {
		start();
		for (int game = 0; game < 30; game++) {
			int[] cells = ReflectionHelpers.getField(puzzle, "randomIds");
			int inversions = 0;
			// Counts pairs out of order among the first eight cells; for example {1, 0, 2, 3, 4,
			// 5, 6, 7} has one inversion, is odd, and cannot be solved.
			for (int i = 0; i < 8; i++) {
				for (int j = i + 1; j < 8; j++) {
					inversions += cells[i] > cells[j] ? 1 : 0;
				}
			}
			assertEquals(0, inversions % 2);
			puzzle.findViewById(R.id.bt_restart).performClick();
			// Answers the restart question with OK, so the next round checks a fresh deal.
			shadowOf(puzzle).receiveResult(nextStarted(RestartConfirmActivity.class), android.app.Activity.RESULT_OK, null);
		}
	}

	@Test
	public void solvingShowsSuccessAndStoresARecord() {
		start();
		ReflectionHelpers.setField(puzzle, "randomIds", new int[] {0, 1, 2, 3, 4, 5, 6, 8, 7});
		puzzle.findViewById(R.id.iv_9).performClick();

		Intent shown = shadowOf(puzzle).getNextStartedActivity();
		assertEquals(SuccessedActivity.class.getName(), shown.getComponent().getClassName());
		SuccessedActivity success = Robolectric.buildActivity(SuccessedActivity.class, shown).setup().get();
		String time = ((TextView) success.findViewById(R.id.tv_show_time)).getText().toString();
		// Under an hour the time is two digits, a colon and two digits.
		assertTrue(time.matches("\\d\\d:\\d\\d"));
		assertEquals("1", ((TextView) success.findViewById(R.id.tv_show_step)).getText().toString());
		success.findViewById(R.id.bt_success_ok).performClick();
		assertTrue(success.isFinishing());

		Record picture = new Record();
		picture.setFrom(Const.FROM_RES);
		picture.setImageId(R.drawable.img01);
		// Records are looked up by source and resource id, and the stored time must equal the one
		// shown.
		List<Record> records = DBHelper.instance.getAccountListFromDB(picture);
		assertEquals(1, records.size());
		assertEquals(1, records.get(0).getSteps());
		assertEquals(time, records.get(0).getTimes());
	}

	private RecordActivity openRecords() {
		puzzle.findViewById(R.id.bt_record).performClick();
		// Opening the records pauses the clock before the list screen starts.
		assertFalse((Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(puzzle, "myTimer"), "running"));
		Intent shown = shadowOf(puzzle).getNextStartedActivity();
		return Robolectric.buildActivity(RecordActivity.class, shown).setup().get();
	}

	@Test
	public void recordsListThisPicturesGamesOldestFirstAndTheClockResumesAfter() {
		// Rows are seeded before the puzzle starts: two for img01 and one for img02.
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication(), Const.TIGER_PUZZLE_DB_NAME);
		db.addRecord(record(R.drawable.img01, "2026-01-01 10:00:00", 30));
		db.addRecord(record(R.drawable.img02, "2026-01-02 10:00:00", 40));
		db.addRecord(record(R.drawable.img01, "2026-01-03 10:00:00", 20));
		start();
		ListView list = openRecords().getListView();
		// Only img01's two rows are listed.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		// Row 1 holds the later of the two dates, so the list runs oldest first.
		assertEquals("2026-01-03 10:00:00", ((TextView) row.findViewById(R.id.tv_mylist_dates)).getText().toString());
		assertEquals("01:15", ((TextView) row.findViewById(R.id.tv_mylist_times)).getText().toString());
		assertEquals("20", ((TextView) row.findViewById(R.id.tv_mylist_steps)).getText().toString());

		// Coming back from the list resumes the clock.
		controller.pause().resume();
		assertTrue((Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(puzzle, "myTimer"), "running"));
	}

	private static Record record(int imageId, String date, int steps) {
		Record r = new Record();
		r.setFrom(Const.FROM_RES);
		r.setImageId(imageId);
		r.setDate(date);
		r.setTimes("01:15");
		r.setSteps(steps);
		return r;
	}

	@Test
	public void aPictureWithNoRecordsShowsTheEmptyText() {
		start();
		RecordActivity records = openRecords();
		assertEquals(0, records.getListView().getCount());
		TextView empty = records.findViewById(android.R.id.empty);
		// With no rows the list's empty view is shown with the norecord text.
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(records.getString(R.string.norecord), empty.getText().toString());
	}

	/**
	 * Fails unless the next started screen is the expected class, then returns its intent for a
	 * reply.
	 */
	private Intent nextStarted(Class<?> expected) {
		Intent started = shadowOf(puzzle).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void restartAsksFirstAndOnlyAConfirmReshuffles() {
		start();
		// One legal move, so a restart that did happen would visibly reset the count.
		puzzle.findViewById(R.id.iv_6).performClick();
		puzzle.findViewById(R.id.bt_restart).performClick();
		Intent ask = nextStarted(RestartConfirmActivity.class);

		ActivityController<RestartConfirmActivity> back = Robolectric.buildActivity(RestartConfirmActivity.class, ask).setup();
		back.get().onBackPressed();
		// Back leaves RESULT_CANCELED, and the count stays 1.
		shadowOf(puzzle).receiveResult(ask, shadowOf(back.get()).getResultCode(), null);
		assertEquals("1", text(R.id.tv_step));

		RestartConfirmActivity confirm = Robolectric.buildActivity(RestartConfirmActivity.class, ask).setup().get();
		confirm.findViewById(R.id.bt_restart_confirm).performClick();
		assertTrue(confirm.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		// Only RESULT_OK resets the count, the clock and the board, with the blank back in the
		// last cell.
		shadowOf(puzzle).receiveResult(ask, shadowOf(confirm).getResultCode(), null);
		assertEquals("0", text(R.id.tv_step));
		assertEquals("00:00", text(R.id.tv_time));
		assertNull(tile(8));
	}

	@Test
	public void onceSolvedATileTapAsksToRestartInsteadOfMoving() {
		start();
		ReflectionHelpers.setField(puzzle, "randomIds", new int[] {0, 1, 2, 3, 4, 5, 6, 8, 7});
		puzzle.findViewById(R.id.iv_9).performClick();
		nextStarted(SuccessedActivity.class);
		// After solving, a tap opens the restart question instead of moving, so the count stays 1.
		puzzle.findViewById(R.id.iv_9).performClick();
		nextStarted(RestartConfirmActivity.class);
		assertEquals("1", text(R.id.tv_step));
	}

	@Test
	public void restartAndRecordsMoveNoTileWithTheBlankInATopCorner() {
		start();
		// Blank in cell 0, the top-left corner.
		int[] blankFirst = {8, 0, 1, 2, 3, 4, 5, 6, 7};
		ReflectionHelpers.setField(puzzle, "randomIds", blankFirst);
		puzzle.findViewById(R.id.bt_restart).performClick();
		nextStarted(RestartConfirmActivity.class);
		// Blank in cell 2, the top-right corner.
		int[] blankThird = {0, 1, 8, 2, 3, 4, 5, 6, 7};
		ReflectionHelpers.setField(puzzle, "randomIds", blankThird);
		puzzle.findViewById(R.id.bt_record).performClick();
		nextStarted(RecordActivity.class);
		// Both arrays still hold their values, so neither button moved a tile in the array it was
		// given.
		assertArrayEquals(new int[] {0, 1, 8, 2, 3, 4, 5, 6, 7}, blankThird);
		assertArrayEquals(new int[] {8, 0, 1, 2, 3, 4, 5, 6, 7}, blankFirst);
		assertEquals("0", text(R.id.tv_step));
	}
}
