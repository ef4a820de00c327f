/*
 * Shows a grid of picture tiles built from the parallel arrays mThumbIds and texts. Tapping a
 * tile's image compares its caption with fixed captions and starts the matching activity: "短信祝福"
 * opens DuanXinZhuFuActivity and "要事提醒" opens YAOSHITIXINGActivity.
 */
package com.zw.renqin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public class SMSActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms);
		this.setTitle(this.getResources().getString(R.string.renqingpayoutManager));
		GridView gridView = (GridView)findViewById(R.id.gridView_r);
		gridView.setAdapter(new ImageAdapter(this));
	}
	
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater = null; // 布局
		ImageAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

        public int getCount() {
            // The tile count comes from mThumbIds, so texts needs at least as many entries for
            // getView's texts[position] to stay in range.
            return mThumbIds.length;
        }

        public Object getItem(int position) {
            return mThumbIds[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
        	// Each call inflates a new row and ignores convertView, so the tag set below is never
        	// read back in this adapter.
        	ListItemView listItemView = new ListItemView(); // 列表项视图
        	convertView = layoutInflater.inflate( R.layout.receiver_sub_01, null); 
            listItemView.image = (ImageView)convertView.findViewById( R.id.imageView_pic ); 
            listItemView.text = (TextView)convertView.findViewById( R.id.textview_text );   
            listItemView.image.setAdjustViewBounds(false);
            listItemView.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            listItemView.image.setImageResource(mThumbIds[position]);
            listItemView.text.setText(texts[position]);
            listItemView.image.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view) {
					// Captions are compared as text, so a caption matching none of these strings
					// opens nothing.
					if(listItemView.text.getText().equals("短信祝福")){
						Intent intent = new Intent(SMSActivity.this, DuanXinZhuFuActivity.class);
						startActivity(intent);
					}
					if(listItemView.text.getText().equals("彩信祝福")){
						Intent intent = new Intent(SMSActivity.this, CaiXinZhuFuActivity.class);
						startActivity(intent);
					}
					if(listItemView.text.getText().equals("要事提醒")){
						Intent intent = new Intent(SMSActivity.this, YAOSHITIXINGActivity.class);
						startActivity(intent);
					}
					if(listItemView.text.getText().equals("手机日历同步")){
						Intent intent = new Intent(SMSActivity.this, CalendarSynchronizationActivity.class);
						startActivity(intent);
					}
				}    	
            });
            convertView.setTag(listItemView);
            return convertView;
        }
        
        /**
         * These are the captions by position, parallel to mThumbIds: entry i labels image i.
         */
        private String[] texts = {
        		"短信祝福",
        		"要事提醒"
        };
        
        class ListItemView{
        	public ImageView image = null;
        	public TextView text = null;
        }
        
        private Integer[] mThumbIds = {
        		R.drawable.duanxinzhufu,
        		R.drawable.ystx
        };
    }  
}
