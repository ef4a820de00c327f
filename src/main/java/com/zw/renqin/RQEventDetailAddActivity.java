/*
 * Form for adding one entry to an event: the user picks a synced contact from a spinner or types a
 * new name and phone, then enters an amount and optional goods. On submit, the click handler
 * resolves the name and phone into fields and validates them. A background thread then builds an
 * RQManager stamped with the current time and inserts it through ReceiveRServiceImpl. The thread
 * reports back through the handler, which dismisses the progress dialog and either shows the error
 * text or confirms and closes the screen.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zw.renqin.db.DBHelper;
import com.zw.renqin.db.RQLinkman;
import com.zw.renqin.db.RQManager;
import com.zw.renqin.service.ReceiveRServiceImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RQEventDetailAddActivity extends Activity {

	public static final String TAG = RQEventDetailAddActivity.class.toString();

	private EditText xingmingET = null;
	private EditText dianhuaET = null;
	private LinearLayout relativeLayout07 = null;
	private EditText moneyEditText = null;

	private Button rightButton = null;
	private Button resetButton = null;

	EditText goodsET = null;

	private Spinner lianxirenSp = null;

	private List<RQLinkman> linkmans = null;

	private ReceiveRServiceImpl receiveRService = null;
	private MainApplication application = null;

	private Handler handler = null;

	private ProgressDialog progressDialog = null;

	private String name = "";

	private String money = "";
	
	private String goods = "";

	private String xingming = "";
	private String dianhua = "";

	private int rqEventId = 0;

	private String linkmanphone = "";

	private boolean shifoutianjialiaxiren = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rqeventdetailadd);

		goodsET = (EditText) findViewById(R.id.dengjiawupin_et);

		moneyEditText = (EditText) findViewById(R.id.txt_money);
		rightButton = (Button) findViewById(R.id.btn_right);
		resetButton = (Button) findViewById(R.id.btn_reset);
		lianxirenSp = (Spinner) findViewById(R.id.lianxiren_spin);

		relativeLayout07 = (LinearLayout) findViewById(R.id.LinearLayout07_ll);

		xingmingET = (EditText) findViewById(R.id.xingming_et);
		dianhuaET = (EditText) findViewById(R.id.dianhua_et);

		TextView tianjialianxirenTV = (TextView) findViewById(R.id.tianjialianxiren_tv);

		receiveRService = new ReceiveRServiceImpl();
		application = (MainApplication) getApplication();

		linkmans = new ArrayList<RQLinkman>();

		// A missing extra reads as 0, which leaves the form without a handler or listeners, so
		// submit does nothing.
		rqEventId = this.getIntent().getExtras().getInt("rqevent_id");

		if (rqEventId == 0) {
			Log.e(TAG, "The parm [rqEventId] can not be null. ");
		} else {
			
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Here what 0 is the failure case, with the exception text in obj, and what 1
					// is success; the event detail list uses -1 and 0 instead.
					case 0:
						// 取消progressDialog
						progressDialog.dismiss();
						Toast.makeText(RQEventDetailAddActivity.this,
								String.valueOf(msg.obj), 3).show();
						break;
					case 1:
						progressDialog.dismiss();
						Toast.makeText(RQEventDetailAddActivity.this, "记账成功.",
								3).show();
						RQEventDetailAddActivity.this.finish();
						break;
					}
				}
			};

			// The new-contact fields start hidden and tapping the label only reveals them; their
			// text is read on submit whether or not they are shown.
			relativeLayout07.setVisibility(View.GONE);
			tianjialianxirenTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					relativeLayout07.setVisibility(View.VISIBLE);
				}
			});

			ArrayList<String> names = new ArrayList<String>();

			// The spinner lists the user's stored contacts in the order queryLinkmans returns
			// them, and linkmans keeps that order so a chosen name can be matched back to its
			// phone.
			linkmans = new DBHelper(this).queryLinkmans(application.getRqUser()
					.getRquserId());

			for (int i = 0; i < linkmans.size(); i++) {
				names.add(linkmans.get(i).getRqlikemanUsername());
			}

			ArrayAdapter<String> ladapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, names);
			ladapter.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);

			lianxirenSp.setAdapter(ladapter);

			rightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					xingming = xingmingET.getText().toString();
					dianhua = dianhuaET.getText().toString();

					// With no contacts the spinner has no selection, and null + "" gives the
					// string "null", which the validation below rejects.
					RQEventDetailAddActivity.this.name = lianxirenSp
							.getSelectedItem()
							+ "";
					RQEventDetailAddActivity.this.money = moneyEditText
							.getText()
							+ "";
					
					goods =  goodsET.getText() + "";

					if (name != null && name.trim().length() > 0) {
						// The first contact whose username equals the chosen name supplies the
						// phone, so duplicate names resolve to the earliest one.
						for (int i = 0; i < linkmans.size(); i++) {
							RQLinkman linkman = linkmans.get(i);
							if (linkman.getRqlikemanUsername().equals(name)) {
								RQEventDetailAddActivity.this.linkmanphone = linkman
										.getRqlikemanPhone();
								break;
							}
						}
					}

					// A typed name overrides the spinner: name becomes the typed text and the
					// phone becomes the typed phone, even when that is empty. For example, spinner
					// "A" with typed "B" and no phone gives name "B" and phone "".
					if (xingming != null && xingming.trim().length() > 0) {
						shifoutianjialiaxiren = true;
						RQEventDetailAddActivity.this.name = xingming;
						RQEventDetailAddActivity.this.linkmanphone = dianhua;
					}

					// name is a string here, because both assignments above produce one, so equals
					// runs before the null test is reached.
					if (name.equals("null") || name == null
							|| name.trim().length() == 0 || money == null
							|| money.trim().length() == 0) {
						Toast.makeText(
								RQEventDetailAddActivity.this,
								getResources()
										.getString(
												R.string.Pleaseentertheobjectandtheamount),
								3).show();
					} else {
						// 记账
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInput(
								InputMethodManager.SHOW_IMPLICIT,
								InputMethodManager.HIDE_NOT_ALWAYS);
						// 用户名不为空
						progressDialog = new ProgressDialog(
								RQEventDetailAddActivity.this);
						progressDialog.setTitle("人情宝");
						progressDialog.setMessage("正在执行，请稍候...");
						progressDialog.show();
						// The insert runs off the UI thread, and only the handler touches views.
						new Thread() {
							@Override
							public void run() {
								RQManager rqManager = new RQManager();
								rqManager
										.setRqmName(RQEventDetailAddActivity.this.name);
								
								rqManager
								.setGoods(RQEventDetailAddActivity.this.goods);
								
								// The entry date is the submission time, not a value the user
								// enters.
								rqManager.setRqmDate(new Date());
								rqManager.setRqeventId(rqEventId);
								rqManager.setRquserId(application.getRqUser()
										.getRquserId());
								try {
									// An amount that is not a number, such as ".", is reported
									// like a refused insert.
									rqManager
											.setRqmMoney(Float
													.parseFloat(RQEventDetailAddActivity.this.money));
									rqManager.setLinkmanphone(RQEventDetailAddActivity.this.linkmanphone);

									// The amount is parsed before the insert, so an amount like
									// "abc" writes nothing; success sends what 1 with no payload.
									receiveRService.insertRQManager(rqManager);
								} catch (Exception e) {
									Message msg = handler.obtainMessage();
									msg.what = 0;
									msg.obj = e.getMessage();
									handler.sendMessage(msg);
									return;
								}
								Message msg = handler.obtainMessage();
								msg.what = 1;
								handler.sendMessage(msg);
							}

						}.start();
					}

				}
			});

			resetButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel just closes the screen, and nothing has been saved.
					RQEventDetailAddActivity.this.finish();
				}
			});
		}
	}

}
