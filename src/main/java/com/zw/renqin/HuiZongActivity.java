/*
 * Builds one summary row for each contact of the current user. On each onResume, query shows a
 * progress dialog and starts a thread. The thread fetches the contact list and calls getRelations
 * once per contact, storing the SMS count and money totals as strings in a GiftCollect. The
 * finished list reaches handler as what 1, which replaces giftCollects and sets a new adapter. Any
 * exception abandons the whole pass and is shown as what 0.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zw.renqin.db.GiftCollect;
import com.zw.renqin.db.RQLinkman;
import com.zw.renqin.db.Relations;
import com.zw.renqin.service.OutRServiceImpl;
import com.zw.renqin.service.RQUserServiceImpl;

import java.util.ArrayList;

/**
 * 汇总: 每个联系人一行, 显示姓名, 关系, 短信祝福条数, 人情支出和人情收入.
 */
public class HuiZongActivity extends Activity {
	private MainApplication application = null;
	private RQUserServiceImpl rqUserService = null;
	private OutRServiceImpl outRService = null;
	private ListView list = null;
	/**
	 * Replaced by the handler on each successful query; the adapter reads this field directly.
	 */
	private ArrayList<GiftCollect> giftCollects = new ArrayList<GiftCollect>();
	private ProgressDialog progressDialog = null;

	/**
	 * 1: 汇总已取到, obj 为汇总列表; 0: 出错, obj 为错误信息
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				Toast.makeText(HuiZongActivity.this, String.valueOf(msg.obj), 3).show();
				break;
			case 1:
				progressDialog.dismiss();
				giftCollects = (ArrayList<GiftCollect>) msg.obj;
				list.setAdapter(new ListItemAdapter(HuiZongActivity.this));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huizong);
		application = (MainApplication) getApplication();
		rqUserService = new RQUserServiceImpl();
		outRService = new OutRServiceImpl();
		list = (ListView) findViewById(R.id.listview_lv);
	}

	@Override
	protected void onResume() {
		super.onResume();
		query();
	}

	/**
	 * 取联系人, 再逐个取与其的人情往来
	 */
	private void query() {
		// 在 ActivityGroup 中时, 对话框显示在父界面上
		progressDialog = ProgressDialog.show(getParent() != null ? getParent() : this,
				getResources().getString(R.string.Prompt),
				getResources().getString(R.string.Loadingpleasewait));
		new Thread() {
			public void run() {
				// Read on the worker thread, so the current user must already be set in
				// MainApplication when this screen resumes.
				int rquserId = application.getRqUser().getRquserId();
				ArrayList<GiftCollect> collects = new ArrayList<GiftCollect>();
				try {
					ArrayList<RQLinkman> linkmans = (ArrayList<RQLinkman>) rqUserService.getLinkMans(rquserId);
					// Makes one server call per contact, so the load time grows with the number of
					// contacts. A single failing call discards every row gathered so far.
					for (RQLinkman linkman : linkmans) {
						// The lookup uses the contact's name, not the contact's ID.
						Relations relations = outRService.getRelations(rquserId, linkman.getRqlikemanUsername());
						GiftCollect giftCollect = new GiftCollect();
						giftCollect.setRquserId(rquserId);
						giftCollect.setLinkmainId(linkman.getRqlikemanId());
						giftCollect.setLinkmanUsername(linkman.getRqlikemanUsername());
						giftCollect.setRelation(linkman.getRqlikemanRelation());
						// A null SMS list counts as zero, so a contact with no greetings shows
						// "0".
						giftCollect.setSms((relations.getSmsList() == null ? 0 : relations.getSmsList().size()) + "");
						giftCollect.setRenqingzhichu(relations.getOutMoney() + "");
						giftCollect.setRenqingshouru(relations.getInMoney() + "");
						collects.add(giftCollect);
					}
				} catch (Exception e) {
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = e.getMessage();
					handler.sendMessage(message);
					return;
				}
				handler.sendMessage(handler.obtainMessage(1, collects));
			}
		}.start();
	}

	class ListItemAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater = null;

		ListItemAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return giftCollects.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and does not use convertView.
			View view = layoutInflater.inflate(R.layout.huizong_listview, null);
			GiftCollect giftCollect = giftCollects.get(position);
			((TextView) view.findViewById(R.id.name_tv)).setText(giftCollect.getLinkmanUsername());
			((TextView) view.findViewById(R.id.guanxi_tv)).setText("关系: " + giftCollect.getRelation());
			((TextView) view.findViewById(R.id.duanxin_tv)).setText("短信祝福: " + giftCollect.getSms() + "条");
			((TextView) view.findViewById(R.id.renqingzhichu_tv)).setText("人情支出: " + giftCollect.getRenqingzhichu() + "元");
			((TextView) view.findViewById(R.id.renqingshouru_tv)).setText("人情收入: " + giftCollect.getRenqingshouru() + "元");
			return view;
		}
	}
}
