/*
 * Shows a four-tile grid menu in which each tile pairs an image with a label, and tapping a tile's
 * image opens another activity. The adapter holds two parallel arrays, drawable ids and label
 * strings, indexed by grid position. The target activity is chosen by matching the tile's
 * displayed label against the same string resources used to fill it.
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

public class OutRActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.outer);
		this.setTitle(this.getResources().getString(R.string.renqingpayoutManager));
		GridView gridView = (GridView) this.findViewById(R.id.gridView_r);
		// The activity itself is passed as the context, and the adapter also reads resources
		// through the enclosing activity.
		gridView.setAdapter(new ImageAdapter(this));
	}

	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater = null;
		/**
		 * mThumbIds and texts are parallel: index i of each describes tile i. getCount uses only
		 * mThumbIds.length, so both arrays must keep the same length (four) or getView's
		 * texts[position] throws ArrayIndexOutOfBoundsException.
		 */
		private Integer[] mThumbIds = { R.drawable.out_main_01, R.drawable.out_main_02, R.drawable.out03,
				R.drawable.receiver_03 };
		/**
		 * This initializer calls the enclosing activity's getResources(), so the adapter can only
		 * be built once the activity has a context, as it is in onCreate.
		 */
		private String[] texts = { getResources().getString(R.string.renqingpayoutRegister),
				getResources().getString(R.string.renqingpayoutQuery),
				getResources().getString(R.string.rq_contact_querry),
				getResources().getString(R.string.historyQuery) };

		ImageAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			// Returns the drawable resource id as an Integer, not the label.
			return mThumbIds[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ListItemView itemView = new ListItemView();
			// Every call inflates a new row with its own holder and listener, so each row's click
			// handler reads its own label.
			View rowView = layoutInflater.inflate(R.layout.receiver_sub_01, null);
			itemView.image = (ImageView) rowView.findViewById(R.id.imageView_pic);
			itemView.text = (TextView) rowView.findViewById(R.id.textview_text);
			itemView.image.setAdjustViewBounds(false);
			itemView.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			itemView.image.setImageResource(mThumbIds[position]);
			itemView.text.setText(texts[position]);
			// Only the image carries the listener, not the whole cell. Routing goes by label text:
			// position 1 shows renqingpayoutQuery, so a tap opens RecentlyOutActivity. If two
			// resources held identical text, both matching activities would start.
			itemView.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (itemView.text.getText().equals(getResources().getString(R.string.renqingpayoutRegister))) {
						Intent intent = new Intent(OutRActivity.this, InoutActivity.class);
						startActivity(intent);
					}
					if (itemView.text.getText().equals(getResources().getString(R.string.renqingpayoutQuery))) {
						Intent intent = new Intent(OutRActivity.this, RecentlyOutActivity.class);
						startActivity(intent);
					}
					if (itemView.text.getText().equals(getResources().getString(R.string.rq_contact_querry))) {
						Intent intent = new Intent(OutRActivity.this, RQEventDetailSearch2Activity.class);
						startActivity(intent);
					}

					if (itemView.text.getText().equals(getResources().getString(R.string.historyQuery))) {
						Intent intent = new Intent(OutRActivity.this, SongQingLiShiChaXunActivity.class);
						startActivity(intent);
					}

				}
			});
			// The holder is stored as the tag, but nothing in this class reads it back.
			rowView.setTag(itemView);
			return rowView;

		}

		class ListItemView {
			public ImageView image = null;
			public TextView text = null;
		}

	}
}
