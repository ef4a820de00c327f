/*
 * Hosts two tabs, "最近" showing SongQingLiShiChaXunZuiJingActivity and "历史" showing
 * SongQingLiShiChaXunLiShiActivity, each started with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.zw.renqin;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

public class SongQingLiShiChaXunActivity extends TabActivity implements TabHost.OnTabChangeListener {
	private TabHost tabHost = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("0")
				.setIndicator("最近", this.getResources().getDrawable(R.drawable.ic_input_add))
				.setContent(new Intent(this, SongQingLiShiChaXunZuiJingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
		);
		tabHost.addTab(tabHost.newTabSpec("1")
				.setIndicator("历史", this.getResources().getDrawable(R.drawable.ic_input_add))
				.setContent(new Intent(this, SongQingLiShiChaXunLiShiActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
		);
		tabHost.setOnTabChangedListener(this);
    }
	public void onTabChanged(String tabId) {
		// The tab ids "0" and "1" equal the tab indexes, so parsing the id gives the index. A tab
		// with a non-numeric id would throw NumberFormatException here.
		tabHost.setCurrentTab(Integer.parseInt(tabId));
	}
}
