/*
 * Intro pager with one page per sample item and a row of radio-button dots that tracks the current
 * page. onCreate builds the pager from getDummyData, keeps the dots in sync through the
 * page-change listener, and draws one dot per item. The get-started button opens login and closes
 * the intro.
 */
package com.lanrelia.cmd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.adapter.IntroAdapter;
import com.lanrelia.cmd.model.Intro;

import java.util.ArrayList;

public class IntroActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mLayoutPagerIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro_layout);

		mLayoutPagerIndex = (LinearLayout) findViewById(R.id.indicator_layout);
		ViewPager pager = (ViewPager) findViewById(R.id.intro_pager);
		// getDummyData builds a new list of four items on each call; the adapter and the dot count
		// each get their own copy.
		pager.setAdapter(new IntroAdapter(getSupportFragmentManager(), this,
				getDummyData()));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setIndicatorSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		drawBannerIndicator(getDummyData().size());
		findViewById(R.id.intro_get_started_btn).setOnClickListener(this);
	}

	private void drawBannerIndicator(int noOfIndicator) {
		// Empty layout
		mLayoutPagerIndex.removeAllViews();
		// Add indicator to the layout
		float scale = getResources().getDisplayMetrics().density;
		// Converts dp to pixels with rounding. Example: density 2.0 gives 8 × 2 + 0.5 = 16.5,
		// truncated to 16 px.
		int size = (int) (8 * scale + 0.5f);
		int largeSize = (int) (20 * scale + 0.5f);
		int margin = (int) (2 * scale + 0.5f);
		// One LayoutParams object is shared by every dot, so all dots get the same size and
		// margins.
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(size, size);
		lp.setMargins(margin, margin, margin, margin);
		for (int index = 0; index < noOfIndicator; index++) {
			RadioButton radioButton = new RadioButton(this);
			radioButton.setBackgroundResource(R.drawable.indicator_bg);
			radioButton.setButtonDrawable(R.color.transparent);
			radioButton.setLayoutParams(lp);
			mLayoutPagerIndex.addView(radioButton);
		}
		// Checks the first dot, matching the pager's starting page.
		setIndicatorSelected(0);
	}

	/**
	 * Checks the dot at index and unchecks the others; an index past the last dot leaves all of
	 * them unchecked.
	 */
	private void setIndicatorSelected(int index) {
		if (mLayoutPagerIndex != null) {
			for (int i = 0; i < mLayoutPagerIndex.getChildCount(); i++) {
				if (index == i) {
					((RadioButton) mLayoutPagerIndex.getChildAt(i))
							.setChecked(true);
				} else {
					((RadioButton) mLayoutPagerIndex.getChildAt(i))
							.setChecked(false);
				}
			}
		}
	}

	/**
	 * Builds four sample pages numbered 1 to 4, with the page number in the image URL.
	 */
	private ArrayList<Intro> getDummyData() {
		ArrayList<Intro> dummylist = new ArrayList<Intro>();
		for (int i = 0; i < 4; i++) {
			Intro intro = new Intro();
			intro.setTitle("This is Page " + (i + 1));
			intro.setSubTitle("Name is leiono and ico mycn kinda app enjoy signo like desjuyg etc cheers.");
			intro.setImageUrl("http://placehold.it/320x480&text=" + (i + 1));
			dummylist.add(intro);

		}
		return dummylist;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.intro_get_started_btn:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			// Closes the intro so Back from login does not return to it.
			finish();
			break;

		default:
			break;
		}
	}

}
