package com.dorvadex.android.livehome.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.dorvadex.android.livehome.linechart.util.ApiLevelChecker;

/**
 * A View whose onDraw hands the canvas to drawChart, where the subclass renders its chart engine.
 */
public abstract class BaseChartView extends View {

	public BaseChartView(Context context) {
		super(context);
		initView();
	}

	public BaseChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BaseChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// Dash effects and rotated text are drawn in software.
		if (ApiLevelChecker.getInstance().isHoneycombOrLater()) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public abstract void drawChart(Canvas canvas);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawChart(canvas);
	}
}
