/*
 * The chart view that Graph draws its results in: a com.jjoe64.graphview GraphView with the
 * calls Graph makes on it (a title, a style for the labels, fixed y bounds, a legend, an x
 * viewport and scaling).
 */
package com.dorravia.mars.DualNBackV5.graph;

import android.content.Context;

import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.series.DataPoint;

public class GraphView extends com.jjoe64.graphview.GraphView {

    public enum LegendAlign { BOTTOM }

    /**
     * One point of a series: x is the game's index, y its percentage.
     */
    public static class GraphViewData extends DataPoint {
        public GraphViewData(double x, double y) {
            super(x, y);
        }
    }

    public GraphView(Context context, String title) {
        super(context);
        setTitle(title);
    }

    public GridLabelRenderer getGraphViewStyle() {
        return getGridLabelRenderer();
    }

    public void setManualYAxisBounds(double max, double min) {
        getViewport().setYAxisBoundsManual(true);
        getViewport().setMaxY(max);
        getViewport().setMinY(min);
    }

    public void setShowLegend(boolean showLegend) {
        getLegendRenderer().setVisible(showLegend);
    }

    public void setLegendAlign(LegendAlign align) {
        getLegendRenderer().setAlign(LegendRenderer.LegendAlign.valueOf(align.name()));
    }

    /**
     * Shows x from start to start + size, with x labels spaced evenly, as many as asked for.
     */
    public void setViewPort(double start, double size) {
        getGridLabelRenderer().setHumanRounding(false, true);
        getViewport().setXAxisBoundsManual(true);
        getViewport().setMinX(start);
        getViewport().setMaxX(start + size);
    }

    public void setScalable(boolean scalable) {
        getViewport().setScalable(scalable);
    }
}
