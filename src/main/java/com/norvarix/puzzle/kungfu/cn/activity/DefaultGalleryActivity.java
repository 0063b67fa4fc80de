/*
 * Lists the built-in pictures in a horizontal Gallery and starts the puzzle with the one tapped.
 * The static IMAGES array is the single source for both: the adapter draws position i from
 * IMAGES[i], and onItemClick sends IMAGES[position] to PuzzleActivity. That call also sets the
 * flag that tells PuzzleActivity to load a resource, not a URI. Reordering the array changes both
 * what is shown and what is played.
 */
package com.norvarix.puzzle.kungfu.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Shows the built-in pictures; choosing one starts the puzzle with it.
 */
public class DefaultGalleryActivity extends Activity implements OnItemClickListener {
	/**
	 * The order sets gallery positions, so position 33 shows and plays R.drawable.img34; the test
	 * checks this.
	 */
	private static final int[] IMAGES = {
		R.drawable.img01, R.drawable.img02, R.drawable.img03, R.drawable.img04, R.drawable.img05,
		R.drawable.img06, R.drawable.img07, R.drawable.img08, R.drawable.img09, R.drawable.img10,
		R.drawable.img11, R.drawable.img12, R.drawable.img13, R.drawable.img14, R.drawable.img15,
		R.drawable.img16, R.drawable.img17, R.drawable.img18, R.drawable.img19, R.drawable.img20,
		R.drawable.img21, R.drawable.img22, R.drawable.img23, R.drawable.img24, R.drawable.img25,
		R.drawable.img26, R.drawable.img27, R.drawable.img28, R.drawable.img29, R.drawable.img30,
		R.drawable.img31, R.drawable.img32, R.drawable.img33, R.drawable.img34};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.defaultgallery);
		
		Gallery gallery = (Gallery) findViewById(R.id.defaultGallery);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PuzzleActivity.class);
		Bundle bundle = new Bundle();
		// These keys must match what PuzzleActivity reads; true makes it load imageResId rather
		// than a local URI.
		bundle.putBoolean("isFromRes", true);
		bundle.putInt("imageResId", IMAGES[position]);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public class ImageAdapter extends BaseAdapter {
		private Context context = null;
		private int itemBackground;

		public ImageAdapter(Context context) {
			this.context = context;
			// Reads the theme's standard gallery item frame; recycle hands the TypedArray back and
			// must come after the last read.
			TypedArray a = context.obtainStyledAttributes(R.styleable.Gallery);
			// If the theme defines no frame this is 0, and setBackgroundResource(0) then shows no
			// background.
			itemBackground = a.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);
			a.recycle();
		}

		@Override
		public int getCount() {
			return IMAGES.length;
		}

		@Override
		public Object getItem(int position) {
			return IMAGES[position];
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since the resource ids are only looked up by index.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused; the cast holds because this adapter only ever returns
			// ImageViews.
			ImageView iv = convertView == null ? new ImageView(context) : (ImageView) convertView;
			iv.setImageResource(IMAGES[position]);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A fixed 160 by 240 pixel cell, whatever the picture's own size.
			iv.setLayoutParams(new Gallery.LayoutParams(160, 240));
			iv.setBackgroundResource(itemBackground);
			return iv;
		}
	}
}
