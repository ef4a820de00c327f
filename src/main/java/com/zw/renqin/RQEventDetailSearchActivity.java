/*
 * Lets the user pick one of the logged-in user's linkmen and hands the choice back to the activity
 * that started this screen. onCreate loads the linkmen for the current user id from the local
 * database and fills the spinner with their usernames. It keeps the full records in linkmans so
 * the OK handler can look up the phone for the picked name. OK returns result code 0 with the name
 * and phone as extras, and cancel returns result code 1 with no data.
 */
package com.zw.renqin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class RQEventDetailSearchActivity extends Activity{
	public static final String TAG = RQEventDetailSearchActivity.class.toString();
	private EditText moneyEditText = null;
	private Button rightButton = null;
	private Button resetButton = null;
	private Spinner lianxirenSp = null;
	private List<RQLinkman> linkmans = null;
	private MainApplication application = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.rqeventdetailsearch02);
		
		lianxirenSp = (Spinner)this.findViewById(R.id.lianxiren_spin);
		rightButton = (Button)this.findViewById(R.id.ok_btn);
		resetButton = (Button)this.findViewById(R.id.cancel_btn);
		linkmans = new ArrayList<RQLinkman>();
		application = (MainApplication)this.getApplication();
		
		List<String> list=new ArrayList<String>();
		DBHelper dbHelper = new DBHelper(this);
		linkmans = dbHelper.queryLinkmans(application.getRqUser().getRquserId());
		for(int i = 0; i<linkmans.size(); i++){
			list.add(linkmans.get(i).getRqlikemanUsername());
		}
		ArrayAdapter<String> ladapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list);
		ladapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lianxirenSp.setAdapter(ladapter);  
		
		rightButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Concatenating with "" turns a null selection, which is what an empty spinner
				// gives, into the text "null". The check below catches that case and asks the user
				// to sync contacts first.
				String name = ""+lianxirenSp.getSelectedItem();
				String linkmanphone = "";
				if(name==null || name.trim().length()==0 || name.equals("null")){
					Toast.makeText(RQEventDetailSearchActivity.this, "联系人没有同步,请先进入联系人->联系人同步.", 3).show();
					return;
				}
				
				// The phone comes from the first linkman whose username equals the picked name, so
				// duplicate names resolve to the earliest one in the list. If nothing matches, the
				// phone stays an empty string.
				for(int i = 0; i<linkmans.size(); i++){
					RQLinkman linkman = linkmans.get(i);
					if(linkman.getRqlikemanUsername().equals(name)){
						linkmanphone = linkman.getRqlikemanPhone();
						break;
					}
				}
				Intent data = new Intent();
				data.putExtra("rqmanager_name", name);
				data.putExtra("linkmanphone", linkmanphone);
				RQEventDetailSearchActivity.this.setResult(0,data);
				RQEventDetailSearchActivity.this.finish();
			}
		});
		
		resetButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				RQEventDetailSearchActivity.this.setResult(1);
				RQEventDetailSearchActivity.this.finish();
			}
		});
	}
}
