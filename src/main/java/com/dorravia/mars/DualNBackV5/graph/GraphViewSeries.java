/*
 * One named line of the chart, drawn in its style's colour and thickness.
 */
package com.dorravia.mars.DualNBackV5.graph;

import com.jjoe64.graphview.series.LineGraphSeries;

public class GraphViewSeries extends LineGraphSeries<GraphView.GraphViewData> {

    /**
     * Holds the colour and line thickness that the series constructor copies onto the line; both
     * are final, so a style cannot change after it is built.
     */
    public static class GraphViewSeriesStyle {
        final int color;
        final int thickness;

        public GraphViewSeriesStyle(int color, int thickness) {
            this.color = color;
            this.thickness = thickness;
        }
    }

    /**
     * Hands the points to the library series in the order given, then sets the title that the
     * chart's legend shows and applies the style's colour and thickness.
     */
    public GraphViewSeries(String title, GraphViewSeriesStyle style, GraphView.GraphViewData[] data) {
        super(data);
        setTitle(title);
        setColor(style.color);
        setThickness(style.thickness);
    }
}
