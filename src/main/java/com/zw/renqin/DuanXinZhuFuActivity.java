/*
 * Hosts three tabs with ids 0, 1 and 2 that embed DuanXinSendActivity, DUANXINQuery2Activity and
 * DuanXinQueryActivity, each started with FLAG_ACTIVITY_CLEAR_TOP and shown with the same icon.
 */
package com.zw.renqin;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

/**
 * 短信祝福
 * 
 */
public class DuanXinZhuFuActivity extends TabActivity implements
		OnTabChangeListener {

	private final static String HISTORY = "history";

	private final static String RECENTLY = "recently";

	private TabHost tabHost = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before getTabHost, which installs the tab layout, because window features must
		// be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		tabHost = this.getTabHost();
		tabHost.addTab(tabHost
				.newTabSpec("0")
				.setIndicator("短信设置",
						getResources().getDrawable(R.drawable.ic_input_add))
				.setContent(
						new Intent(DuanXinZhuFuActivity.this,
								DuanXinSendActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		tabHost.addTab(tabHost
				.newTabSpec("1")
				.setIndicator("已设置",
						getResources().getDrawable(R.drawable.ic_input_add))
				.setContent(
						new Intent(DuanXinZhuFuActivity.this,
								DUANXINQuery2Activity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		
		
		tabHost.addTab(tabHost
				.newTabSpec("2")
				.setIndicator("已发送",
						getResources().getDrawable(R.drawable.ic_input_add))
				.setContent(
						new Intent(DuanXinZhuFuActivity.this,
								DuanXinQueryActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		
		
		
		tabHost.setOnTabChangedListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Tab ids are the decimal strings passed to newTabSpec, so parsing one gives the tab
		// index; "1", for example, selects the second tab. An id that is not a number would throw
		// NumberFormatException.
		tabHost.setCurrentTab(Integer.parseInt(tabId));
	}
}
