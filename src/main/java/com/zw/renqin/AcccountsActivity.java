/*
 * Builds a title-less two-tab screen where each tab hosts its own activity, started by an intent.
 * When a tab is chosen, its tag is read as a number and used as the tab index, so each tag must be
 * the decimal string of its own position.
 */
package com.zw.renqin;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

public class AcccountsActivity extends TabActivity implements OnTabChangeListener {
	
	private TabHost tabHost = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//不要顶部栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		 tabHost = getTabHost();
		
	        tabHost.addTab(tabHost.newTabSpec("0")
	                 .setIndicator(getResources().getString(R.string.recently),
	                      getResources().getDrawable(R.drawable.ic_input_add))
	                 .setContent(new Intent(this,HistoryAccountActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
	             
	        tabHost.addTab(tabHost.newTabSpec("1")
	                 .setIndicator(getResources().getString(R.string.history),
	                      getResources().getDrawable(R.drawable.ic_input_add))
	                 .setContent(new Intent(this,DateSelectorDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
	             
	        // Set up the listener
	        tabHost.setOnTabChangedListener(this);
	}
	
	@Override
    public void onTabChanged(String tabId) {
        // Tag "1" parses to index 1; a non-numeric tag would throw NumberFormatException here.
        tabHost.setCurrentTab(Integer.parseInt(tabId));
    }

}
