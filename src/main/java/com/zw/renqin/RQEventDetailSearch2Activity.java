/*
 * Lets the user pick one synced contact and opens RQContactQueryActivity for that name, finishing
 * itself so that back does not return here. The spinner is filled from the contacts DBHelper
 * stores for the current user. When no contacts are stored, OK only shows a prompt to sync
 * contacts first.
 */
package com.zw.renqin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.zw.renqin.db.DBHelper;
import com.zw.renqin.db.RQLinkman;

import java.util.ArrayList;
import java.util.List;

public class RQEventDetailSearch2Activity extends Activity {
	
	public static final String TAG = RQEventDetailSearch2Activity.class.toString();
	private Spinner lianxirenSp = null;  
	  private EditText moneyEditText = null;

	  private Button rightButton= null;
	  private Button resetButton= null;

	  private List<RQLinkman> linkmans = null;
	  
	  private MainApplication application = null;

	  protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.rqeventdetailsearch);

	    lianxirenSp = (Spinner)findViewById(R.id.lianxiren_spin);

	    rightButton  = (Button)findViewById(R.id.ok_btn);
	    resetButton  = (Button)findViewById(R.id.cancel_btn);
	    
	    linkmans = new ArrayList();
	    
	    application = (MainApplication)getApplication();
	    
	    ArrayList<String> names = new ArrayList();

	    // Names are added in the order the query returns them, which is the order the spinner
	    // shows.
	    linkmans = new DBHelper(this).queryLinkmans(application.getRqUser().getRquserId());
	    
	    for(int i = 0 ; i <linkmans.size(); i ++){
	    	
	    	names.add(linkmans.get(i).getRqlikemanUsername());
	    }
	    
	    ArrayAdapter<String> ladapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, names);
	    ladapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	    lianxirenSp.setAdapter(ladapter);

	    rightButton.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View v)
	      {
	    	  // An empty spinner has no selected item, so this branch covers the case where no
	    	  // contacts are stored.
	    	  if(lianxirenSp.getSelectedItem()==null){
	    		  Toast.makeText(RQEventDetailSearch2Activity.this, "联系人没有同步,请先进入联系人->联系人同步.", 3).show();
	    	  }else{
	    		  
	        String name = lianxirenSp.getSelectedItem().toString();
	        
	        // A contact stored with a blank username falls through to the prompt asking for a
	        // name.
	        if((name != null) && (name.trim().length() != 0)){
	      	Intent intent = new Intent(RQEventDetailSearch2Activity.this, RQContactQueryActivity.class);
	      	intent.putExtra("rqmanager_name", name);
	      	startActivity(intent);
	      	finish();
	        }
	        else{
	      	Toast.makeText(RQEventDetailSearch2Activity.this, RQEventDetailSearch2Activity.this.getResources().getString(R.string.pleaseEnterthename), 3).show();
	        }
	    	  }
	      }
	    });
	    resetButton.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View v)
	      {
	    	  // Result code 1 marks a cancel for an activity that started this one for a result;
	    	  // the OK path sets no result before finishing.
	    	  RQEventDetailSearch2Activity.this.setResult(1);
	        finish();
	      }
	    });
	  }
}
