/*
 * Shows the about screen without a title bar and adds a banner ad below it. Any exception while
 * finding the layout or loading the ad is printed and ignored, so the screen still opens.
 * onDestroy releases the ad view if one was made.
 */
package com.norvarix.puzzle.kungfu.cn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.norvarix.puzzle.data.Const;

public class AboutActivity extends Activity{
	public AdView adView = null;
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		// The title-bar feature must be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.about);
		
		try{
			LinearLayout layout = (LinearLayout) findViewById(R.id.AdLinearLayout);    
			adView = new AdView(this, AdSize.BANNER, Const.Admob_AdviewId);  
			layout.addView(adView);
			adView.loadAd(new AdRequest()); 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adView != null)
			adView.destroy();
	}
}
