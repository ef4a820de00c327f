/*
 * Lists the logged-in user's income events, lets the user open one, and deletes either a
 * long-pressed event or every checked event. onResume calls query, which shows a progress dialog
 * and loads the events on a worker thread. The worker posts the result to handler, which replaces
 * rqEvents and sets a new ListItemAdapter. The adapter reads rqEvents directly and writes each
 * checkbox state back into that event's selected flag. In the confirm dialog, deleteId chooses
 * between the single and the multiple delete, and a reload follows every delete.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zw.renqin.db.DBHelper;
import com.zw.renqin.db.RQEvent;
import com.zw.renqin.service.ReceiveRServiceImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Because the activity itself implements OnItemClickListener, row taps are routed to onItemClick.
 */
public class RecentlyActivity extends Activity implements OnItemClickListener {
	private MainApplication application = null;
	private ReceiveRServiceImpl receiveRService = null;
	private DBHelper dbHelper = null;
    private ListView list = null;
    /**
     * rqEvents is shared by the adapter, the delete loop and the handler, and only handler case 1
     * replaces it. It starts empty, so the list shows no rows until the first load arrives.
     */
    private ArrayList<RQEvent> rqEvents = new ArrayList<RQEvent>();
    /**
     * A nonzero value is the id of the long-pressed event to delete. 0 means the delete covers
     * every event whose selected flag is set.
     */
    private int deleteId = 0;
    /**
     * Created on the main thread, so messages run there: 0 shows the error text in obj, 1 takes
     * the freshly loaded events from obj and rebinds the list to them, -1 shows the error text of
     * a failed delete.
     */
    private Handler handler = new Handler() {  
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case -1 leaves the progress dialog alone because it comes from the delete loop, not
			// from a load.
			case -1:
				Toast.makeText(RecentlyActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			case 0:
				progressDialog.dismiss();
				Toast.makeText(RecentlyActivity.this, String.valueOf(msg.obj), 3).show();
				break;
			case 1:
				progressDialog.dismiss();
				// A new adapter is set rather than notifying the old one; the new adapter reads
				// the replaced list.
				rqEvents = (ArrayList<RQEvent>)msg.obj;
				list.setAdapter(new ListItemAdapter(RecentlyActivity.this));
				break;
			}
		}
	};
	/**
	 * Stays null until the first query. onResume checks it so it does not start a second load
	 * while one is still showing its dialog.
	 */
	private ProgressDialog progressDialog = null;
    
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//设置为不带title的样式  
        setContentView(R.layout.today_account_activity2);  
        receiveRService = new ReceiveRServiceImpl();
        application = (MainApplication)this.getApplication();
        
        list = (ListView)findViewById(R.id.lv_recentlyaccounts);
        list.setOnItemClickListener(this);
        // The event id is read from the row's holder tag rather than from position. Returning true
        // consumes the long press, so it is not also handled as a click.
        list.setOnItemLongClickListener(new OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
				ListItemAdapter.ListItemView itemView = (ListItemAdapter.ListItemView) view.getTag();
				deleteId = itemView.rqEventId;
				showDialog(1);
				return true;
			}
        });
        
        ImageButton backButton = (ImageButton)this.findViewById(R.id.back_ib);
		backButton.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				RecentlyActivity.this.finish();
			}
		});
    }
	
	protected void onResume(){
		super.onResume();
		// The first onResume after onCreate always loads. When the activity comes back mid-load,
		// it skips the load because the earlier dialog is still showing.
		if(progressDialog==null || progressDialog.isShowing()==false){
			query();
		}
	}
	
	private void query(){
		// Each call creates a new dialog and overwrites the field, and the handler dismisses
		// whichever dialog the field holds when the message arrives.
		progressDialog = ProgressDialog.show(RecentlyActivity.this, this.getResources().getString(R.string.Prompt), this.getResources().getString(R.string.Loadingpleasewait));
		// The service call runs off the main thread; the list view and rqEvents are only touched
		// from the handler. On failure rqEvents keeps its previous contents.
		new Thread(){
			public void run(){
				ArrayList<RQEvent> events = null;
				try{
					events = (ArrayList<RQEvent>)receiveRService.queryReceiveRAccounts(application.getRqUser().getRquserId());
				}catch(Exception e){
					Message message = handler.obtainMessage();
 					message.what = 0;
 					// The message can be null; String.valueOf in the handler then shows the text
 					// "null".
 					message.obj = e.getMessage();
 					handler.sendMessage(message);
					return;
				}
				handler.sendMessage(handler.obtainMessage(1, events));
			}
		}.start();
	}

	/**
	 * Passes the row's event id, its type text and its date exactly as shown in the row to
	 * RQEventDetailActivity. The date arrives in the year-month-day display form, not the raw
	 * date.
	 */
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		ListItemAdapter.ListItemView itemView = (ListItemAdapter.ListItemView) arg1.getTag();
		int rqEventId = itemView.rqEventId;
		String typename = itemView.typeNameView.getText().toString();
		String date = itemView.dateView.getText().toString();
		
		Intent intent = new Intent(RecentlyActivity.this, RQEventDetailActivity.class);
		intent.putExtra("rqevent_id", rqEventId);
		intent.putExtra("rqevent_type", typename);
		intent.putExtra("rqevent_date", date);
		RecentlyActivity.this.startActivity(intent);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
    	// The item's id is Menu.FIRST, which onOptionsItemSelected matches to start the
    	// checked-events delete.
    	menu.add(Menu.NONE,Menu.FIRST,Menu.NONE,getResources().getString(R.string.delete)).setIcon(android.R.drawable.ic_menu_delete);
    	return super.onCreateOptionsMenu(menu);
    } 
	
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case Menu.FIRST:
			// Resetting to 0 makes the confirm step delete the checked events instead of a
			// previously long-pressed one.
			deleteId = 0;
			showDialog(1);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Activity caches the dialog built for an id and reuses it, so the listeners below must read
	 * deleteId and rqEvents when clicked, not when built.
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = null;
		 switch(id){
		case 1:
		 builder = new AlertDialog.Builder(this);
		 builder.setTitle(getResources().getString(R.string.Prompt));
		 builder.setMessage(getResources().getString(R.string.Areyousuretodeletetheaccounts));
		
		 // deletes the long-pressed event, or from the menu every checked event, then reloads the list
		 builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				// Deletes run on the main thread one by one; a failing delete is reported and the
				// loop carries on with the next event.
				for(int i=0; i<rqEvents.size(); i++){
					RQEvent rqEvent = rqEvents.get(i);
					// With deleteId nonzero, only the event with that id matches, even if others
					// are checked. For example, with deleteId 7, event 7 alone is deleted. With
					// deleteId 0, every event with its selected flag set is deleted.
					if(deleteId != 0 ? rqEvent.getRqEventId() == deleteId : rqEvent.isSelected()){
						try {
							receiveRService.deleteEventNormal(rqEvent.getRqEventId(), application.getRqUser().getRquserId());
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = -1;
							msg.obj = e.getMessage();
							handler.sendMessage(msg);
						}
					}
				}
				
				// The reload runs even if some deletes failed, so the list shows what the service
				// still returns.
				query();
			}
		 });
		 builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		 });
		}
		 return builder.create();
	}
	
	/**
	 * The adapter has no list of its own; each call reads the current rqEvents of the activity.
	 */
	class ListItemAdapter extends BaseAdapter{
    	private LayoutInflater layoutInflater = null;  
        
        ListItemAdapter(Context context){  
            this.layoutInflater = LayoutInflater.from(context);  
        }  
        
        public int getCount() {
			return rqEvents.size();
		}

		/**
		 * Rows are identified through the holder's rqEventId, not through getItem or getItemId.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemView itemView = null;
			// The views are inflated and looked up once per row view, then kept in the tag and
			// reused when the view is recycled.
			if (convertView == null) {  
	            itemView = new ListItemView();  
	              
	            convertView = this.layoutInflater.inflate(R.layout.today_account_listview_item, null);  
	            itemView.image = (ImageView)convertView.findViewById(R.id.img_itemtype);
	            itemView.typeNameView = (TextView)convertView.findViewById(R.id.textview_typename);
	            itemView.dateView = (TextView)convertView.findViewById(R.id.textview_date);
	            itemView.summoneyView = (TextView)convertView.findViewById(R.id.textview_summoney);
	            itemView.checkBox = (CheckBox)convertView.findViewById(R.id.chkTodayAccountItem);
	            convertView.setTag(itemView);  
	        }else{  
	            itemView = (ListItemView)convertView.getTag();
	        }
	        // A recycled row is bound again to this position's event.
	        itemView.rqEventId = rqEvents.get(position).getRqEventId();
	        itemView.typeNameView.setText(rqEvents.get(position).getRqEventType());
	        // The date is formatted as yyyy-MM-dd HH:mm:ss. Characters 0 to 3 give the year, 5 to
	        // 6 the month and 8 to 9 the day, each followed by its unit string, and the time of
	        // day is dropped.
	        String dateString = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(rqEvents.get(position).getRqmDate());
	        itemView.dateView.setText(dateString.substring(0,4)+getResources().getString(R.string.year)+dateString.substring(5,7)+getResources().getString(R.string.month)+dateString.substring(8,10)+getResources().getString(R.string.day));
	        // The displayed amount is the money label, a space, the event's sum and the yuan
	        // label.
	        itemView.summoneyView.setText(getResources().getString(R.string.money)+" "+rqEvents.get(position).getSummoney()+getResources().getString(R.string.yuan));
	        // The listener captures this call's position, so a toggle writes to the selected flag
	        // of the event shown in this row.
	        itemView.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener(){
	        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					rqEvents.get(position).setSelected(isChecked);
				}
	        });
	        // Set after this position's listener, so the old listener cannot clear another event.
	        itemView.checkBox.setChecked(rqEvents.get(position).isSelected());
	        return convertView; 
        }
        
        /**
         * Holds the row's views and the id of the event it is bound to, which the click and
         * long-click handlers read from the view's tag.
         */
        class ListItemView {
    		public int rqEventId = 0;
            public ImageView image = null;
            public TextView typeNameView = null;
            public TextView dateView = null;
            public TextView summoneyView = null;
            public CheckBox checkBox = null;
    	}
	}
}
