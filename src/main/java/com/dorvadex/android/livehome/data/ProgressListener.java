/*
 * Callback for progress updates and for completion with an integer result.
 */
package com.dorvadex.android.livehome.data;

public interface ProgressListener {
    void onProgress(int precent);
    void onComplete(int result);
}
