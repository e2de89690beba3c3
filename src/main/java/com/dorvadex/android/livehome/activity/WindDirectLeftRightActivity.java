/*
 * Screen for choosing the left-right air direction, either directional or sweep. onCreate reads
 * the current mode and the appliance id from the intent, looks up the views, then shows the
 * appliance photo and room name from the database. Every click ends in returnResult, which returns
 * the mode under direct_left_right_mode with result code 207.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.util.BitmapUtils;
import com.dorvadex.android.livehome.view.CircleImageView;

/**
 * 左右导风开启
 *
 */
public class WindDirectLeftRightActivity extends Activity implements View.OnClickListener {
	
	private ImageButton returnButton;
	private CircleImageView photoImage = null;
	private View leftRightSweepView = null;
	private View directionalView = null;
	private TextView bedroomText = null;
	private View bgView = null;
	private String applianceId = "";
	/**
	 * initData overwrites this default with the intent extra, which becomes null when that extra
	 * is absent.
	 */
	private String directMode = "directional";
	private String runMode = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wind_direct_left_right);
		// initData touches no views, so it can come before initViews. loadPhoto writes to
		// photoImage and bedroomText, so it must come after initViews.
		this.initData();
		this.initViews();
		this.loadPhoto();
		
	}
	/**
	 * 初始化view
	 */
	private void initViews(){
		
		this.bgView = this.findViewById(R.id.left_right_bg);
		
		this.returnButton = (ImageButton)this.findViewById(R.id.return_bt_oem);
		this.returnButton.setOnClickListener(this);
		
		this.directionalView = this.findViewById(R.id.textview_wind_direct_directional);
		this.directionalView.setOnClickListener(this);
		this.leftRightSweepView = this.findViewById(R.id.textview_wind_direct_left_right_sweep);
		this.leftRightSweepView.setOnClickListener(this);
		
		this.bedroomText = (TextView)this.findViewById(R.id.airconset_title_bedroom_text);
		this.photoImage = (CircleImageView) findViewById(R.id.airconset_title_photo_image);
		
	}
	/**
	 * 数据初始化
	 */
	private void initData(){
		
		 Intent i = this.getIntent();
		 if(i != null){
			 this.directMode = i.getStringExtra("direct_left_right_mode");
			 this.runMode = i.getStringExtra("run_mode");
			 Log.d(WindDirectLeftRightActivity.class.getSimpleName(), "initData:"
					 +this.directMode);
		 }
		 
	}

	/**
	 * 数据初始化
	 */
	@SuppressLint("NewApi")
	private void loadPhoto(){
		
		DatabaseHelper dh = DatabaseHelper.getInstance(this);
		
        Intent i = this.getIntent();
        
        this.applianceId = i.getStringExtra("appliance_id");
        
        //设置头像和卧室名
        String imageUrl = dh.getPhotoPath(this.applianceId);
        if( imageUrl != null && !"UNKNOW_PHOTOS".equals(imageUrl)){
        	String imagePath = imageUrl.replaceAll("file://", "");
        	BitmapFactory.Options option = new BitmapFactory.Options();
        	// A sample size of 4 decodes a quarter of the width and height, keeping the avatar
        	// bitmap small.
        	option.inSampleSize = 4;
        	Bitmap bm = BitmapFactory.decodeFile(imagePath,option);
        	if(bm != null){
        		BitmapDrawable bmd = new BitmapDrawable(BitmapUtils.getPhotoBitmap(this,bm));
        		this.photoImage.setBackground(bmd);
        	}
		}
        //卧室名
        BaseItem item = dh.getAppliance(this.applianceId);
        if(item != null){
        	// The room name shown is the item's url field.
        	String bedroom = item.getUrl();
        	this.bedroomText.setText(bedroom);
        }
	}
	
	/**
	 * 将结果返回调用的母界面
	 */
	private void returnResult(){
		
		Intent i = new Intent();		
		i.putExtra("direct_left_right_mode",this.directMode);	
		// The mode is returned under the same key the intent supplied it in, so the caller reads
		// it back the same way.
		setResult(207, i);
		
		finish();
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.return_bt_oem:
			finish();
			break;
		case R.id.textview_wind_direct_directional:
			this.directMode = "directional";
			break;
		case R.id.textview_wind_direct_left_right_sweep:
			this.directMode = "sweep";
			break;
		}
		// This runs after every case, including the return button. Back therefore also sends code
		// 207 with the mode currently held, either the one received or the last one tapped.
		this.returnResult();
	}
}
