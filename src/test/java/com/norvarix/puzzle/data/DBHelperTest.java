/*
 * Checks, against a Robolectric database, that records of device pictures are found by their URI
 * alone. It also checks that a query whose source is 0 finds nothing, even when its URI matches.
 */
package com.norvarix.puzzle.data;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	/**
	 * Builds a device-picture record with fixed date and time, so only the URI and the step count
	 * vary.
	 */
	private static Record local(String uri, int steps) {
		Record r = new Record();
		r.setFrom(Const.FROM_LOCAL);
		r.setImageUri(uri);
		r.setDate("2026-01-01 10:00:00");
		r.setTimes("00:42");
		r.setSteps(steps);
		return r;
	}

	@Test
	public void devicePicturesMatchOnTheirUriAndAnUnknownSourceHasNoRecords() {
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication(), Const.TIGER_PUZZLE_DB_NAME);
		db.addRecord(local("content://media/1", 12));
		db.addRecord(local("content://media/2", 34));

		// Of the two stored rows, only the one whose URI matches comes back, and the steps value
		// of 34 confirms it is that row.
		assertEquals(1, db.getAccountListFromDB(local("content://media/2", 0)).size());
		assertEquals(34, db.getAccountListFromDB(local("content://media/2", 0)).get(0).getSteps());
		Record unknown = local("content://media/1", 0);
		// The same URI as a stored row, but the source changes, so the lookup must depend on the
		// source too.
		unknown.setFrom(0);
		assertTrue(db.getAccountListFromDB(unknown).isEmpty());
	}
}
