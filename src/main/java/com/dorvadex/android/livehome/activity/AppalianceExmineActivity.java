/*
 * Runs an appliance self-check screen. onCreate reads a serialized list of ExmineItem from the
 * "exmine_datas" extra and splits it into abnormal items (nonzero error code) and normal items. It
 * then computes a per-step percentage, binds the views and starts a check at once. startExamine
 * sets the running flag, restyles the button, attaches an adapter over the emptied checkItems list
 * and starts an ExmineThread paired with an ExmineHandler, both given this activity. The running
 * and finished flags decide what the exam button, the back area and the back key do: during a run
 * each opens a confirmation dialog, and the back paths otherwise finish with result code 1100.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.adapter.ExmineListAdapter;
import com.dorvadex.android.livehome.data.ExmineItem;

import java.util.ArrayList;

public class AppalianceExmineActivity extends Activity implements
		View.OnClickListener {

	private LinearLayout callServiceLayout = null;
	private LinearLayout topLayout = null;
	private LinearLayout middleLayout = null;

	ListView checkItemList;
	LinearLayout mainLayout = null;
	LinearLayout resultLayout = null;
	private RelativeLayout backLayout = null;
	RelativeLayout percentLayout = null;
	RelativeLayout resultPicLayout = null;
	Button examineButton = null;
	private Button contactServiceButton = null; // 联系维修服务

	ProgressBar progressBar = null; // 进度条
	TextView judgeText = null; // 结果判定
	TextView percentNumText = null; // 百分比数字
	TextView percentSymbolText = null; // 百分比符号
	TextView contentText = null; // 自检内容
	TextView nowText = null; // 当前进度:
	TextView currentAllText = null; // 当前共：
	TextView allNumText = null; // 检测总数
	TextView normalNumText = null; // 正常数量
	TextView errorNumText = null; // 故障数量
	ImageView resultPic = null; // 结果图片

	int checkedCount = 0;
	int progressIndex = 0;
	int total = 0; // 检测总数
	int stepPercent = 0; // 每步进度值
	int errorCount = 0;
	int doneCount = 0;
	/**
	 * Only running true with finished false counts as a run in progress for the dialog and back
	 * paths.
	 */
	boolean running = false; // 是否检测中
	boolean finished = false; // 是否完成检测
	boolean stopped = false;

	ArrayList abnormalItems = new ArrayList(); // 异常项
	private ArrayList normalItems = new ArrayList(); // 正常项
	ArrayList pendingItems = new ArrayList();
	ArrayList scanItems = new ArrayList();
	/**
	 * The list handed to startExamine; it is cleared at every start.
	 */
	ArrayList checkItems = new ArrayList();
	ExmineListAdapter itemAdapter;
	ExmineListAdapter resultAdapter;
	private ArrayList examineItems = new ArrayList(); // 数据列表

	ExmineThread examineThread = null; // 扫描线程

	/** 扫描 */

	private void startExamine(ArrayList datas) {
		running = true;
		finished = false;
		mainLayout.setBackgroundResource(R.color.oem_button_blue_background_color);
		examineButton.setText(R.string.exmine_cancel);
		examineButton
				.setBackgroundResource(R.color.oem_button_blue_background_color);
		examineButton.setTextColor(getResources().getColor(R.color.white));
		// Clearing datas empties the list the new adapter shows, so each run begins with no rows.
		datas.clear();
		itemAdapter = new ExmineListAdapter(AppalianceExmineActivity.this,
				datas);
		checkItemList.setAdapter(itemAdapter);
		examineThread = new ExmineThread(AppalianceExmineActivity.this,
				new ExmineHandler(AppalianceExmineActivity.this));
		examineThread.start();
	}

	/**
	 * Every call in this class passes true, so the caller always receives exmine_result true with
	 * result code 1100.
	 */
	void finishWithResult(boolean success) {
		Intent data = new Intent();
		data.putExtra("exmine_result", success);
		setResult(1100, data);
		finish();
	}

	/** 绑定所有View */
	private void bindViews() {
		progressBar = (ProgressBar) findViewById(R.id.examine_progress_bar);
		topLayout = (LinearLayout) findViewById(R.id.exmine_top_layout);
		middleLayout = (LinearLayout) findViewById(R.id.exmine_middle_layout);
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		resultLayout = (LinearLayout) findViewById(R.id.exmine_result_layout);
		backLayout = (RelativeLayout) findViewById(R.id.appaliance_exmine_back_layout);
		percentLayout = (RelativeLayout) findViewById(R.id.exmine_percent_layout);
		resultPicLayout = (RelativeLayout) findViewById(R.id.exmine_result_pic_layout);
		callServiceLayout = (LinearLayout) findViewById(R.id.call_service_layout);
		judgeText = (TextView) findViewById(R.id.result_judge);
		percentNumText = (TextView) findViewById(R.id.percent_num_textView);
		percentSymbolText = (TextView) findViewById(R.id.percent_symbol_textView);
		contentText = (TextView) findViewById(R.id.exmining_content_textView);
		nowText = (TextView) findViewById(R.id.examining_now);
		currentAllText = (TextView) findViewById(R.id.exmining_current_all);
		allNumText = (TextView) findViewById(R.id.exmine_all_num);
		normalNumText = (TextView) findViewById(R.id.exmine_normal_num);
		errorNumText = (TextView) findViewById(R.id.exmine_error_num);
		resultPic = (ImageView) findViewById(R.id.exmine_result_pic);
		examineButton = (Button) findViewById(R.id.exmine_btn);
		examineButton.setOnClickListener(this);
		contactServiceButton = (Button) findViewById(R.id.contact_service_btn);
		contactServiceButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		checkItemList = (ListView) findViewById(R.id.check_item_listView);
		checkItemList.setItemsCanFocus(true);
	}

	/**
	 * The positive button is wired to ExmineDismissListener and the negative one to
	 * ExmineStopListener, both built on this activity.
	 */
	public void showCancelDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(R.string.exmine_cancel_confirm_tip).setPositiveButton(R.string.exmine_continue_tip,
						new ExmineDismissListener(AppalianceExmineActivity.this));

		builder.setNegativeButton(R.string.exmine_cancel_tip,
				new ExmineStopListener(AppalianceExmineActivity.this));

		builder.create().show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exmine_btn:
			// Idle starts a run, an active run asks for confirmation, and a finished run returns
			// to the caller; running and finished both true matches no branch, so the click does
			// nothing.
			if (!running && !finished) {
				startExamine(checkItems);
			} else if (running && !finished) {
				showCancelDialog();
			} else if (finished && !running) {
				finishWithResult(true);
			}
			break;
		case R.id.contact_service_btn:
			Intent intent = new Intent("android.intent.action.DIAL");
			intent.setData(Uri.parse("tel:4000000000"));
			// Without a matching dialer, startActivity would throw ActivityNotFoundException, so
			// the click is silently ignored instead.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			}
			break;
		case R.id.appaliance_exmine_back_layout:
			// Unlike the exam button, any state other than an active run finishes, including
			// before any run has started.
			if (running && !finished) {
				showCancelDialog();
			} else {
				finishWithResult(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, since window features cannot be requested after content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appaliance_exmine);
		// The extra must be present, because a null list makes the size() call in the loop throw.
		examineItems = (ArrayList) getIntent().getSerializableExtra("exmine_datas");

		// 按检测结果分为异常项和正常项
		for (int i = 0; i < examineItems.size(); i++) {
			ExmineItem ei = (ExmineItem) examineItems.get(i);
			if (ei.getErrorCode() != 0) {
				// Abnormal items have their error message reset to an empty string before being
				// stored.
				ei.setErrorMessage("");
				abnormalItems.add(ei);
			} else {
				normalItems.add(ei);
			}
		}

		total = examineItems.size();
		// Integer division, so the list must hold at least one item or this throws
		// ArithmeticException; 7 items give 100 / 7 = 14 per step, and 7 steps reach 98.
		stepPercent = 100 / total;

		bindViews();
		// Both flags start false, so a fresh creation always starts a check without a click.
		if (!running && !finished) {
			startExamine(checkItems);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (running && !finished) {
				showCancelDialog();
			} else {
				finishWithResult(true);
			}
			// Returning true consumes the key, so Activity's default back handling does not also
			// finish the screen.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
