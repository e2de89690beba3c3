/*
 * A picker dialog for the photo and nickname, plus static helpers that save a chosen photo per
 * host and show it. The dialog only lays out four buttons and gives each one a small listener
 * class. Take-photo, choose-photo and change-nickname dismiss the dialog and forward the click to
 * the caller's listener, while cancel just dismisses. savePhoto writes through DatabaseHelper, and
 * updatePhotoView decodes the file and corrects its rotation before display.
 */
package com.dorvadex.android.livehome.agreement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.data.ServerInfo;
import com.dorvadex.android.livehome.network.WifiHelper;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.CircleImageView;

/**
 * 拍照工具类
 */
public class PhotoDialog extends Dialog {
    /**
     * Package-visible so the per-button listener classes can forward clicks to it.
     */
    View.OnClickListener listener = null;
    private Activity activity;
    private Button photographButton = null;
    private Button cancelButton = null;
    private Button chooseButton = null;
    private Button changeNickButton = null;
    private View photographLine = null;
    private View chooseLine = null;
    /**
     * With the value "local", onCreate hides both photo actions and their divider lines when the
     * network is not usable.
     */
    private String type = null;
    private boolean hideNickname = false;


    public PhotoDialog(Activity activity, int theme, String type, View.OnClickListener listener) {
        super(activity, theme);
        this.activity = activity;
        this.type = type;
        this.hideNickname = false;
        this.listener = listener;
    }

    /**
     * The photo Uri string is stored in the account field of a ServerInfo keyed by host. An
     * existing row is updated, but a missing entry or the "UNKNOW_PHOTOS" value leads to an insert
     * instead.
     */
    public static void savePhoto(Context context, String host, Uri photoUri) {
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setHost(host);
        serverInfo.setAccount(photoUri.toString());
        DatabaseHelper dhmInstance = DatabaseHelper.getInstance(context);
        String photo = dhmInstance.queryPhotoUrl(host);
        if (photo != null && !"UNKNOW_PHOTOS".equals(photo)) {
            dhmInstance.updateAppliancePhoto(serverInfo);
        } else {
            dhmInstance.insertAppliancePhoto(serverInfo);
        }
    }

    /**
     * Saves first and then refreshes the view. The database still gets the new photo when
     * imageView is null; only the display step is skipped.
     */
    public static void savePhotoToView(Context context, String host, Uri photoUri, CircleImageView imageView) {
        savePhoto(context, host, photoUri);
        updatePhotoView(photoUri, imageView);
        return;
    }

    public static void updatePhotoView(Uri photoUri, CircleImageView photoImageView) {
        if (photoImageView == null) {
            Log.e("PhotoDialog", " updatePhotoImageView error , photoImageView == null");
            return;
        }
        String filename = photoUri.toString().replaceAll("file://", "");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at half width and half height, a quarter of the pixels: a 4000x3000 photo loads
        // as 2000x1500.
        options.inSampleSize = 2;
        Bitmap bt = BitmapFactory.decodeFile(filename, options);
        // Reads the file's stored orientation and rotates by it so the picture displays upright. A
        // null bitmap after rotating leaves the view unchanged.
        int degree = ToastUtil.readPictureDegree(filename);
        bt = ToastUtil.rotateBitmap(degree, bt);
        if (bt != null) {
            photoImageView.setImageBitmap(bt);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the other dialogs here, touching outside closes this one.
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_photo_add);
        photographButton = (Button) this.findViewById(R.id.photograph_btn);
        chooseButton = (Button) this.findViewById(R.id.choose_phone_photo_btn);
        photographLine = (View) this.findViewById(R.id.photograph_btn_line);
        chooseLine = (View) this.findViewById(R.id.choose_phone_photo_btn_line);
        if ("local".equals(type)) {
            WifiHelper wifiHelper = WifiHelper.getInstance(activity);
            if (!wifiHelper.isNetworkUsable(activity)) {
                photographButton.setVisibility(View.GONE);
                chooseButton.setVisibility(View.GONE);
                photographLine.setVisibility(View.GONE);
                chooseLine.setVisibility(View.GONE);
            }
        }
        changeNickButton = (Button) this.findViewById(R.id.change_nike_name_btn);
        if (hideNickname) {
            changeNickButton.setVisibility(View.GONE);
        } else {
            changeNickButton.setVisibility(View.VISIBLE);
        }
        cancelButton = (Button) this.findViewById(R.id.cancel_btn);
        photographButton.setOnClickListener(new PhotographClickListener(this));
        chooseButton.setOnClickListener(new ChoosePhotoClickListener(this));
        changeNickButton.setOnClickListener(new ChangeNickClickListener(this));
        cancelButton.setOnClickListener(new CancelPhotoClickListener(this));
    }
}
