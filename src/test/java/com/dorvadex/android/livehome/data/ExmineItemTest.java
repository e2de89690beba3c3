package com.dorvadex.android.livehome.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import com.oem.android.ecold.R;

/** The self-test screen sorts lines into abnormal and normal by their error code. */
public class ExmineItemTest {

    @Test
    public void errorCodeFollowsTheStatusIcon() {
        assertNotEquals(0, new ExmineItem("1", R.string.app_name, R.drawable.status_error).getErrorCode());
        assertEquals(0, new ExmineItem("2", R.string.app_name, R.drawable.status_normal).getErrorCode());
    }
}
