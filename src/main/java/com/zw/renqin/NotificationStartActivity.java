/*
 * Screen opened from the reminder notification. It cancels notification 0, shows the intent's
 * "content" extra in content_tv and closes with the back button. onResume and onNewIntent re-read
 * the extra, so a newer reminder's text replaces the old one.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class NotificationStartActivity extends Activity {

	private MainApplication application = null;

	private String content = "";
	private TextView contentTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.notificationstart);

		application = (MainApplication) this.getApplication();

		this.contentTextView = (TextView) this.findViewById(R.id.content_tv);

		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		// Id 0 is the one MainService posts every reminder under.
		notificationManager.cancel(0);

		Intent curIntent = getIntent();
		Bundle curBundle = curIntent.getExtras();

		String content = curBundle.getString("content");

		contentTextView.setText(content);

		ImageButton backImageButton = (ImageButton) this
				.findViewById(R.id.back_ib);
		backImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The content field is never assigned, because onCreate writes a local of the same name,
		// so this check passes each time and the text is re-read on every resume.
		if (this.content == null || this.content.trim().length() == 0) {
			Intent curIntent = getIntent();
			Bundle curBundle = curIntent.getExtras();

			String content = curBundle.getString("content");

			contentTextView.setText(content);

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A newer reminder replaces the intent, so getIntent() here and in onResume reads its text.
		setIntent(intent);

		if (this.content == null || this.content.trim().length() == 0) {
			Intent curIntent = getIntent();
			Bundle curBundle = curIntent.getExtras();

			String content = curBundle.getString("content");

			contentTextView.setText(content);
		}

	}

}
