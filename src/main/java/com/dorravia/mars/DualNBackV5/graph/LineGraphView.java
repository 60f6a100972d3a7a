/*
 * A line chart whose axis labels come from formatLabel, which a caller may override.
 */
package com.dorravia.mars.DualNBackV5.graph;

import android.content.Context;

import com.jjoe64.graphview.DefaultLabelFormatter;

import java.text.NumberFormat;

public class LineGraphView extends GraphView {

    public LineGraphView(Context context, String title) {
        super(context, title);
        // The anonymous formatter sends every label, x and y alike, to this view's formatLabel, so
        // an override in a subclass decides the text of each axis label; it is called when labels
        // are drawn, not here.
        getGridLabelRenderer().setLabelFormatter(new DefaultLabelFormatter() {
            @Override
            public String formatLabel(double value, boolean isValueX) {
                return LineGraphView.this.formatLabel(value, isValueX);
            }
        });
    }

    protected String formatLabel(double value, boolean isValueX) {
        // Formats in the default locale with at most three fraction digits, so 1234.5678 shows as
        // 1,234.568 where the locale groups with commas.
        return NumberFormat.getInstance().format(value);
    }
}
