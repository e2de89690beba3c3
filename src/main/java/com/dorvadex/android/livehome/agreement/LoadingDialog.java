/*
 * A modal spinner dialog. onCreate loads the loading layout and starts the rotate animation on its
 * image, and an optional tip line can be changed by string resource.
 */
package com.dorvadex.android.livehome.agreement;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.oem.android.ecold.R;

public class LoadingDialog extends AlertDialog {
    private Context context = null;
    private TextView tipsView = null;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setTipsText(int stringId) {
        // tipsView exists only after onCreate, so a call before show() is silently ignored rather
        // than remembered. setLoadingText, setMessageText and setMessage all route here.
        if (tipsView != null) tipsView.setText(context.getString(stringId));
        return;
    }

    public void setLoadingText(int stringId) {
        setTipsText(stringId);
    }

    public void setMessageText(int stringId) {
        setTipsText(stringId);
    }

    public void setMessage(int stringId) {
        setTipsText(stringId);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_loading);

        ImageView loadingImageView = (ImageView) this.findViewById(R.id.loading);
        tipsView = (TextView) this.findViewById(R.id.loading_tips);
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);

        // A linear interpolator keeps the rotation speed constant instead of easing at the start
        // and end of each cycle.
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        loadingImageView.startAnimation(rotateAnimation);
    }
}
