package com.dorvadex.android.livehome.util;

import android.os.Environment;

/**
 * Paths of well-known directories under the external storage root.
 */
public class CameraPaths {
	/** Directory where Camera program store the camera-taken photo. */
    public static final String CAMERA_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
}
