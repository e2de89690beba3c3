/*
 * Shows the frequently-asked-questions layout without a title bar and closes when the back area is
 * tapped.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.oem.android.ecold.R;

/**
 * 常见问题
 * 
 */
public class FrequentlyQuestionsActivity extends Activity implements View.OnClickListener {

	private RelativeLayout backLayout = null;
	
	public void initViews(){
		backLayout = (RelativeLayout)findViewById(R.id.frequently_questions_back_layout);
        backLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// Only the back layout is registered with this listener, and clicking it finishes the
		// activity.
		switch (view.getId()) {
		case R.id.frequently_questions_back_layout:
			finish();
			break;
		default:
			break;
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frequently_questions);
        // Must follow setContentView, since findViewById searches the layout set there.
        initViews();
    }
}
