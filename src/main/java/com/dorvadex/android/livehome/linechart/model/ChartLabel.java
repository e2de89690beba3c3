/*
 * Holds a chart label's text, numeric value, color, offset and drawing options, with defaults set
 * in the no-argument constructor. The fill and stroke paints are built on first request with the
 * same settings (anti-alias, stroke width 3, text size 18, left-aligned text) and then reused.
 * Only text, value, color, offset and alignment have setters; visibility, position, line style,
 * angle, index and visible keep their constructor defaults.
 */
package com.dorvadex.android.livehome.linechart.model;

import android.graphics.Color;
import android.graphics.Paint;

import com.dorvadex.android.livehome.linechart.core.LabelPosition;
import com.dorvadex.android.livehome.linechart.core.LabelVisibility;
import com.dorvadex.android.livehome.linechart.core.LineStyle;

public class ChartLabel {
    private String text = "";

    private Double value;

    private LabelVisibility visibility;

    private Paint.Align alignment;

    private LabelPosition position;

    private LineStyle lineStyle;

    private int color;

    private int offset;

    private float angle;

    private int index;

    private Paint fillPaint;

    private Paint strokePaint;

    private boolean visible;

    public ChartLabel() {
        this.text = "";
        this.value = 0.0;
        this.visibility = LabelVisibility.HIDE;
        // The label's alignment defaults to RIGHT, while the paints built below align text LEFT;
        // the two are separate settings.
        this.alignment = Paint.Align.RIGHT;
        this.position = LabelPosition.TOP;
        this.lineStyle = LineStyle.SOLID;
        this.color = Color.BLACK;
        this.offset = 0;
        this.angle = 0;
        this.index = 0;
        this.fillPaint = null;
        this.strokePaint = null;
        this.visible = true;
    }

    public ChartLabel(String label, Double value, int color, int offset) {
        // The defaults are set first, so every field the arguments do not set keeps its default.
        this();
        this.setText(label);
        this.setValue(value);
        this.setColor(color);
        this.setOffset(offset);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Double getValue() {
        return this.value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int value) {
        this.color = value;
    }

    public void setOffset(int value) {
        this.offset = value;
    }

    public int getOffset() {
        return offset;
    }

    public LabelVisibility getVisibility() {
        return this.visibility;
    }

    public Paint.Align getAlignment() {
        return this.alignment;
    }

    public void setAlignment(Paint.Align align) {
        this.alignment = align;
    }

    public LineStyle getLineStyle() {
        return this.lineStyle;
    }

    public float getAngle() {
        return this.angle;
    }

    public int getIndex() {
        return this.index;
    }

    public Paint getFillPaint() {
        // Created on the first call and cached, so every caller gets the same Paint for this label
        // and sees changes made to it.
        if (null == this.fillPaint) {
            this.fillPaint = new Paint();
            this.fillPaint.setAntiAlias(true);
            this.fillPaint.setStrokeWidth(3);
            this.fillPaint.setTextSize(18);
            this.fillPaint.setTextAlign(Paint.Align.LEFT);
        }
        return this.fillPaint;
    }

    public Paint getStrokePaint() {
        // Same settings as the fill paint but a separate object, so changing one does not change
        // the other.
        if (null == this.strokePaint) {
            this.strokePaint = new Paint();
            this.strokePaint.setAntiAlias(true);
            this.strokePaint.setStrokeWidth(3);
            this.strokePaint.setTextSize(18);
            this.strokePaint.setTextAlign(Paint.Align.LEFT);
        }
        return this.strokePaint;
    }

    public boolean isVisible() {
        return this.visible;
    }
}
