/*
 * Holds one chart line's display settings: a name, an enabled flag, a line style and a ChartPaints
 * bundle. setColor2 keeps that bundle's line, point and label paints in one color. The axis style
 * is created on the first getAxisStyle call, and setEnabled both causes that creation and resizes
 * the axis.
 */
package com.dorvadex.android.livehome.linechart.model;

import android.graphics.Paint;

import com.dorvadex.android.livehome.linechart.core.AxisConfig;
import com.dorvadex.android.livehome.linechart.core.AxisStyle;
import com.dorvadex.android.livehome.linechart.core.LabelVisibility;
import com.dorvadex.android.livehome.linechart.core.LineStyle;
import com.dorvadex.android.livehome.linechart.core.plot.ChartPaints;

public class ChartElement {

    private String name;

    private boolean enabled;

    private ChartPaints paints;

    private LineStyle lineStyle;

    private AxisConfig axis;

    public ChartElement() {

        this.enabled = false;
        this.paints = null;
        this.lineStyle = LineStyle.SOLID;
        this.axis = null;

        this.paints = new ChartPaints();
    }

    /**
     * setLabel and setName write the same field, so whichever is called last wins.
     */
    public void setLabel(String name) {
        this.name = name;
    }

    public void setLineWidth(int lineWidth) {
        this.paints.getStroke().setWidth(lineWidth);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Both enabling and disabling reset the axis size to 15 and refresh it, and they create
        // the axis config if none exists yet.
        this.getAxisStyle().setSize(15);
        this.getAxisStyle().refresh();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public ChartPaints getPaints() {
        return this.paints;
    }

    public int getColor2() {
        return this.paints.getLinePaint().getColor();
    }

    /**
     * One color goes to all three paints; getColor2 reads it back from the line paint alone.
     */
    public void setColor2(int value) {
        this.paints.getLinePaint().setColor(value);
        this.paints.getPointPaint().setColor(value);
        this.paints.getLabelPaint().setColor(value);
    }

    public String getName() {
        return this.name;
    }

    public Paint getDotPaint() {
        return this.paints.getPointPaint();
    }

    public Paint getLinePaint() {
        return this.paints.getLinePaint();
    }

    public Paint getLabelPaint() {
        return this.paints.getLabelPaint();
    }

    public LineStyle getLineStyle() {
        return this.lineStyle;
    }

    public void setVisibility(LabelVisibility visibility) {
        this.paints.setLabelVisibility(visibility);
    }

    public AxisStyle getAxisStyle() {
        if (null == this.axis) {
            // Created on the first call, so axis is never null once this method has run.
            this.axis = new AxisConfig();
        }
        return this.axis;
    }
}
