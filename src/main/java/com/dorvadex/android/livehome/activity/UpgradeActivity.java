/*
 * Shows a pending app upgrade and lets the user accept or decline it. setUpgradeInfo stores the
 * details and the download target in static fields, and it must run before the activity is
 * created. onCreate copies those fields into the text views and the UpgradeDownloader. Accept
 * disables its button and opens the downloader's progress dialog; decline disables its button and
 * closes the screen.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.oem.android.ecold.R;

public class UpgradeActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Public and static, so they refer to the buttons of whichever instance ran onCreate most
	 * recently.
	 */
	public static Button upgradeYesButton;
	public static Button upgradeNoButton;
    static String currentVersion="";
    static String newVersion="";
    static String introductions="";
    static String releaseDate = "";
    private TextView currentVersionText = null;
    private TextView newVersionText = null;
    private TextView releaseDateText = null;
    private TextView introductionsText = null;
    static String downloadUrl = "";
    static String fileName = "";
    /**
     * Built during field initialisation, before onCreate runs; onCreate then gives it the URL and
     * file name.
     */
    UpgradeDownloader upgradeController = new UpgradeDownloader(UpgradeActivity.this);
    
    /**
     * The argument order is: current version, new version, introductions, release date, download
     * URL, file name.
     */
    public static void setUpgradeInfo( String info1,String info2, String info3,String info4, String info5, String info6 ) {
    	currentVersion = info1;
        newVersion = info2;
        introductions = info3;
        releaseDate = info4;
        downloadUrl = info5;
        fileName = info6;
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.upgrade_yes:
			// Disabling the button keeps a second tap from opening another progress dialog.
			upgradeYesButton.setEnabled(false);
			upgradeController.showProgressDialog();
			break;
		case R.id.upgrade_no:
			upgradeNoButton.setEnabled(false);
			finish();
			break;
		
		}	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);
		
		upgradeYesButton = (Button) findViewById(R.id.upgrade_yes);
		upgradeYesButton.setOnClickListener(this);
		upgradeYesButton.setEnabled(true);
		
		upgradeNoButton = (Button) findViewById(R.id.upgrade_no);
		upgradeNoButton.setOnClickListener(this);
		upgradeNoButton.setEnabled(true);
		
		this.currentVersionText = (TextView) this.findViewById(R.id.upgrade_show_current_version);
		this.newVersionText = (TextView) this.findViewById(R.id.upgrade_show_new_version);
		this.releaseDateText = (TextView) this.findViewById(R.id.show_release_date);
		this.introductionsText = (TextView) this.findViewById(R.id.upgrade_show_introductions);
		
		currentVersionText.setText(currentVersion);
		newVersionText.setText(newVersion);
		releaseDateText.setText(releaseDate);
		introductionsText.setText(introductions);
		upgradeController.setDownloadUrl(downloadUrl);
		upgradeController.fileName = fileName;
	}
	
}
