package com.dorvadex.android.livehome.zbar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Camera preview of a scanning screen. The screen that holds it must implement ResultListener;
 * its scanner hands the text it reads to that screen on the UI thread.
 */
public class ZBarFragment extends Fragment {

	public interface ResultListener {
		void onResult(String text);
	}

	private ZBarScanner scanner = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		scanner = new ZBarScanner((ResultListener) activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SurfaceView preview = new SurfaceView(getActivity());
		scanner.setPreview(preview.getHolder());
		return preview;
	}

	public ZBarScanner getScanner() {
		return scanner;
	}
}
