/*
 * Builds a title-less tab host with three tabs. Each tab launches its own activity with
 * FLAG_ACTIVITY_CLEAR_TOP. The tab tags "0", "1" and "2" match the tab order, which lets
 * onTabChanged turn a tag back into an index.
 */
package com.zw.renqin;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

public class YAOSHITIXINGActivity extends TabActivity implements
		TabHost.OnTabChangeListener {
	private TabHost tabHost = null;
	private final static String RECENTLY = "recently";
	private final static String HISTORY = "history";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before getTabHost, which installs the content view; requesting a window
		// feature after content is added throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		tabHost = this.getTabHost();
		tabHost.addTab(tabHost.newTabSpec("0").setIndicator("要事设置",
				this.getResources().getDrawable(R.drawable.ic_input_add))
				.setContent(new Intent(this, YSTXSendActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		tabHost.addTab(tabHost.newTabSpec("1").setIndicator("已设置",
				this.getResources().getDrawable(R.drawable.ic_input_add))
				.setContent(new Intent(this, YSTXQuery2Activity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		tabHost.addTab(tabHost.newTabSpec("2").setIndicator("已发送",
				this.getResources().getDrawable(R.drawable.ic_input_add))
				.setContent(new Intent(this, YSTXQueryActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.setOnTabChangedListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Tags equal positions, so the tag "2" selects the third tab.
		tabHost.setCurrentTab(Integer.parseInt(tabId));
	}
}
