/*
 * Runs the launcher menu, which has four buttons dispatched by view id in onClick. Two of them
 * start other screens directly. The local-picture button first asks the system for any image and
 * only starts the puzzle from onActivityResult, passing the picked URI as a string. Exit finishes
 * the activity only after the user confirms in a dialog.
 */
package com.norvarix.puzzle.kungfu.cn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

/**
 * The launcher menu: a built-in picture, a picture from the device, about, and exit.
 */
public class MainActivity extends Activity implements OnClickListener {
	/**
	 * This is the only request started for a result, so onActivityResult does not compare it.
	 */
	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		findViewById(R.id.bt_start).setOnClickListener(this);
		findViewById(R.id.bt_localimage).setOnClickListener(this);
		findViewById(R.id.bt_about).setOnClickListener(this);
		findViewById(R.id.bt_exit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A view id not listed below falls through and does nothing.
		switch (v.getId()) {
		case R.id.bt_start:
			startActivity(new Intent(this, DefaultGalleryActivity.class));
			break;
		case R.id.bt_localimage:
			// Lets any installed image provider answer; the choice comes back in onActivityResult.
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_IMAGE);
			break;
		case R.id.bt_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.bt_exit:
			new AlertDialog.Builder(this)
				.setTitle(R.string.exit_hint_title)
				.setMessage(R.string.exit_hint)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
			break;
		}
	}

	/**
	 * A picked picture is played from its URI, under which its records are kept.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, a null intent, or an intent with no URI starts nothing; the test
		// covers all three.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			Intent intent = new Intent(this, PuzzleActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFromRes", false);
			// The URI travels as a string, and PuzzleActivity keys the records it saves by this
			// string.
			bundle.putString("localImageUri", data.getData().toString());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
