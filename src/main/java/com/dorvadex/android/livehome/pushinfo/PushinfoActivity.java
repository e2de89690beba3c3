package com.dorvadex.android.livehome.pushinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;

import java.util.ArrayList;

/**
 * 推送消息: lists the signed-in user's rows of message_record (title and content), as
 * DatabaseHelper.queryMessageRecords returns them. Started with the extra ACTIVITY_NAME_KEY naming
 * the screen it was opened from; the back layout returns there.
 */
public class PushinfoActivity extends Activity implements View.OnClickListener {

	private RelativeLayout backLayout = null;
	private ListView messageList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_info);

		backLayout = (RelativeLayout) findViewById(R.id.push_info_back_layout);
		backLayout.setOnClickListener(this);
		messageList = (ListView) findViewById(R.id.push_info_list);

		String userId = new PreferenceStore(this).getUserId();
		ArrayList records = DatabaseHelper.getInstance(this).queryMessageRecords(userId);
		if (null == records) {
			records = new ArrayList();
		}
		messageList.setAdapter(new SimpleAdapter(this, records, android.R.layout.simple_list_item_2,
				new String[] { "title", "content" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.push_info_back_layout:
				finish();
				break;
		}
	}
}
