/*
 * Shows the saved records for one puzzle image, plus a banner ad. The image source, id and uri
 * arrive as intent extras and form the key for a single database query in onCreate. onResume
 * attaches the adapter only when that query returned rows, so an empty or failed lookup leaves the
 * list without an adapter. The adapter reads the activity's lists field directly and reuses row
 * views through a holder.
 */
package com.norvarix.puzzle.kungfu.cn.activity;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.norvarix.puzzle.data.Const;
import com.norvarix.puzzle.data.DBHelper;
import com.norvarix.puzzle.data.Record;

import java.util.List;

public class RecordActivity extends ListActivity{
	private MyAdapter adapter = null;
	private List<Record> lists = null;
	public AdView adView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordlist);
		
		// Assumes the launching intent carries extras, since b is used without a null check.
		Bundle b = getIntent().getExtras();
		Record r = new Record();
 		r.setFrom(b.getInt("image_from"));
 		r.setImageId(b.getInt("image_id"));
 		r.setImageUri(b.getString("image_uri"));
		try {
			// If the query throws, lists stays null, and init treats that the same as an empty
			// result.
			lists = DBHelper.instance.getAccountListFromDB(r);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		//Google addmob
		try{
		// Ad setup has its own try block, so a failure is only logged and the record list still
		// shows.
		LinearLayout Ad_layout = (LinearLayout)findViewById(R.id.AdLinearLayout);
		adView = new AdView(this, AdSize.BANNER, Const.Admob_AdviewId);
		Ad_layout.addView(adView);
		adView.loadAd(new AdRequest());
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adView stays null when the ad could not be created in onCreate.
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	private void init() {
		// This guard keeps getCount from dereferencing a null list.
		if (lists != null && lists.size() > 0) {
			adapter = new MyAdapter(this);
			setListAdapter(adapter);
		}
	}

	public class MyAdapter extends BaseAdapter{
		private LayoutInflater lInflater = null;
		public MyAdapter(Context context){
			lInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already holds its ViewHolder in its tag, which skips inflating and
			// the findViewById lookups.
			if (convertView == null) {
				convertView = lInflater.inflate(R.layout.mylistitem, null);
				holder = new ViewHolder();
				holder.date = (TextView)convertView.findViewById(R.id.tv_mylist_dates);
				holder.time = (TextView)convertView.findViewById(R.id.tv_mylist_times);
				holder.step = (TextView)convertView.findViewById(R.id.tv_mylist_steps);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			Record r = lists.get(position);
			holder.date.setText(r.getDate().toString());
			holder.time.setText(r.getTimes().toString());
			// Appending to an empty string passes text, because setText with a bare int would be
			// read as a resource id.
			holder.step.setText(r.getSteps()+"");
			
			return convertView;
		}
	}
	
	static class ViewHolder {
	    TextView date;
	    TextView time;
	    TextView step;
	}
}
