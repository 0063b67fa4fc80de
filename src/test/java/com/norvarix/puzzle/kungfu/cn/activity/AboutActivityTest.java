/*
 * Builds the about screen and checks that it shows its text resource and has placed an ad banner
 * view.
 */
package com.norvarix.puzzle.kungfu.cn.activity;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
	@Test
	public void aboutShowsItsTextAndTheAdBanner() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ViewGroup content = about.findViewById(android.R.id.content);
		// Relies on the layout nesting: the text is the first child of the first group under the
		// content root.
		TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(about.getString(R.string.about_content), text.getText().toString());
		ViewGroup banner = about.findViewById(R.id.AdLinearLayout);
		// AdView here is the stub class, so only the banner's placement is checked, not any ad
		// loading.
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}
}
