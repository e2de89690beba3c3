/*
 * A named chart line that carries a raw list of points and a baseline of 0, with its name, label
 * and color set through ChartElement.
 */
package com.dorvadex.android.livehome.linechart.model;

import java.util.List;

public class ChartSeries extends ChartElement {

    private List points;

    private float baseline;

    public ChartSeries() {
        this.baseline = 0;
    }

    public ChartSeries(String name, List value, int color) {
        this();
        this.setName(name);
        // setName and setLabel both write the inherited name field.
        this.setLabel(name);
        this.setPoints(value);
        this.setColor2(color);
    }

    public List getPoints() {
        return this.points;
    }

    public void setPoints(List value) {
        // The list reference is stored as given, so later changes the caller makes to the list
        // show up in the series.
        this.points = value;
    }

    public float getBaseline() {
        return this.baseline;
    }

}
