/*
 * Shows the finishing time and step count passed in the launching intent, and closes the screen
 * when the OK button is pressed.
 */
package com.norvarix.puzzle.kungfu.cn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class SuccessedActivity extends Activity implements View.OnClickListener{
	private Button bt_ok = null;
	private TextView tv_show_time = null;
	private TextView tv_show_step = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//remove the title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success);
		
		bt_ok = (Button)findViewById(R.id.bt_success_ok);
		bt_ok.setOnClickListener(this);
		tv_show_time = (TextView)findViewById(R.id.tv_show_time);
		tv_show_step = (TextView)findViewById(R.id.tv_show_step);
		
		Bundle bundle = getIntent().getExtras();
		tv_show_time.setText(bundle.getString("times"));
		// The int is turned into a string so setText does not treat it as a resource id.
		tv_show_step.setText(bundle.getInt("steps")+"");
	}

	@Override
	public void onClick(View v) {
		// Only the OK button ends the activity; clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.bt_success_ok:
			finish();
			break;
		default:
			break;
		}
	}
}
