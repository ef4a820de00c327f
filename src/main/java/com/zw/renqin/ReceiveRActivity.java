/*
 * Shows a three-tile grid menu for income records, where tapping a tile's image opens the screen
 * that belongs to its label. ImageAdapter serves the drawables in mThumbIds and the labels in
 * texts side by side, by position. Each tile's click handler compares the label it shows against
 * the resource strings to pick the activity it starts.
 */
package com.zw.renqin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public class ReceiveRActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.receiver);
		this.setTitle(this.getResources().getString(R.string.renqingIncomeManager));
		GridView gridView = (GridView) findViewById(R.id.gridView_r);
	    gridView.setAdapter(new ImageAdapter(this));
	}
	
	/**
	 * getCount comes from mThumbIds alone, so texts must hold at least as many labels, in the same
	 * order as the images.
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater = null;

		ImageAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return mThumbIds[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A fresh item view is inflated on every call and convertView is never reused. The
		 * ListItemView tag is attached, but this adapter never reads it back.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemView itemView = new ListItemView();
			View view = layoutInflater.inflate(R.layout.receiver_sub_01, null);
	        
	        itemView.image = (ImageView)view.findViewById(R.id.imageView_pic);
	        itemView.text = (TextView)view.findViewById(R.id.textview_text);
	        
	        itemView.image.setAdjustViewBounds(false);
	        itemView.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        itemView.image.setImageResource(mThumbIds[position]);
	        itemView.text.setText(texts[position]);
	        
	        // the tile's label decides which screen opens
	        itemView.image.setOnClickListener(new OnClickListener(){
				// The Createaccount label opens IncomeActivity, Detailedaccounts opens
				// RecentlyActivity, and historyQuery opens AcccountsActivity. Only the image
				// carries this listener; the text view has none.
				@Override public void onClick(View v) {
					if(itemView.text.getText().equals(getResources().getString(R.string.Createaccount))){
						Intent intent = new Intent(ReceiveRActivity.this, IncomeActivity.class);
						ReceiveRActivity.this.startActivity(intent);
					}
					if(itemView.text.getText().equals(getResources().getString(R.string.Detailedaccounts))){
						Intent intent = new Intent(ReceiveRActivity.this, RecentlyActivity.class);
						ReceiveRActivity.this.startActivity(intent);
					}
					if(itemView.text.getText().equals(getResources().getString(R.string.historyQuery))){
						Intent intent = new Intent(ReceiveRActivity.this, AcccountsActivity.class);
						ReceiveRActivity.this.startActivity(intent);
					}
				}
		    });
	        view.setTag(itemView);
	        return view;
		}
		
		class ListItemView { 
	        public ImageView image = null;
	        public TextView text = null; 
	    } 

		private Integer[] mThumbIds = {
			R.drawable.receiver_01,R.drawable.receiver_02,R.drawable.receiver_03
				};
		/**
		 * These initializers run when the adapter is constructed in onCreate, so the activity's
		 * resources are already available. The entry at index i labels the image at the same index
		 * in mThumbIds.
		 */
		private String[] texts = {
			ReceiveRActivity.this.getResources().getString(R.string.Createaccount),
			ReceiveRActivity.this.getResources().getString(R.string.Detailedaccounts),
			ReceiveRActivity.this.getResources().getString(R.string.historyQuery),
		};
	}
}
