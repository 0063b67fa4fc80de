/*
 * Shows one confirm button. Tapping it returns RESULT_OK. Leaving by Back keeps the default
 * RESULT_CANCELED, so PuzzleActivity restarts only on a confirm.
 */
package com.norvarix.puzzle.kungfu.cn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Asks before PuzzleActivity restarts; only the confirm button answers RESULT_OK.
 */
public class RestartConfirmActivity extends Activity implements OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restartconfirm);
		findViewById(R.id.bt_restart_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The result must be set before finish for the caller to receive it.
		setResult(RESULT_OK);
		finish();
	}
}
