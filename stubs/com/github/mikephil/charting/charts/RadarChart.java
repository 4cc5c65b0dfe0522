// Stand-in for MPAndroidChart (not served here): a plain radar chart with the members the screens call.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

/**
 * Draws the web (one spoke per entry, one ring per y-axis label), the x-axis labels at the spokes'
 * ends and each data set as a polygon, filled when asked. It does not animate or take touches.
 */
public class RadarChart extends View {

    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis yAxis = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RadarData data;
    private float webLineWidth = 1.5f;
    private float webLineWidthInner = 0.75f;
    private int webColor = 0xFF7A7A7A;
    private int webColorInner = 0xFF7A7A7A;
    private int webAlpha = 150;

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public RadarData getData() {
        return data;
    }

    public void setData(RadarData data) {
        this.data = data;
        invalidate();
    }

    public float getWebLineWidth() {
        return webLineWidth;
    }

    public void setWebLineWidth(float width) {
        webLineWidth = width;
    }

    public float getWebLineWidthInner() {
        return webLineWidthInner;
    }

    public void setWebLineWidthInner(float width) {
        webLineWidthInner = width;
    }

    public int getWebColor() {
        return webColor;
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public int getWebColorInner() {
        return webColorInner;
    }

    public void setWebColorInner(int color) {
        webColorInner = color;
    }

    public int getWebAlpha() {
        return webAlpha;
    }

    public void setWebAlpha(int alpha) {
        webAlpha = alpha;
    }

    /**
     * Only redraws at once and ignores both durations and the easing; the library's animateXY
     * animates the chart in over those durations.
     */
    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingFunction easing) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets().isEmpty() || data.getDataSets().get(0).getEntryCount() == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int spokes = data.getDataSets().get(0).getEntryCount();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) * 0.35f;
        float min = Float.isNaN(yAxis.getAxisMinimum()) ? 0f : yAxis.getAxisMinimum();
        float max = Float.isNaN(yAxis.getAxisMaximum()) ? largestValue() : yAxis.getAxisMaximum();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(webColorInner);
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(webLineWidthInner * density);
        // No y-axis value labels are drawn here, whatever the axis settings, while the library
        // writes them along the web when the y axis and its labels are enabled.
        for (int ring = 1; ring <= Math.max(1, yAxis.getLabelCount()); ring++) {
            canvas.drawPath(polygon(spokes, cx, cy, radius * ring / Math.max(1, yAxis.getLabelCount()), null, 0, 1), paint);
        }
        paint.setColor(webColor);
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(webLineWidth * density);
        for (int i = 0; i < spokes; i++) {
            canvas.drawLine(cx, cy, x(cx, radius, i, spokes), y(cy, radius, i, spokes), paint);
        }

        for (IRadarDataSet set : data.getDataSets()) {
            Path path = polygon(spokes, cx, cy, radius, set, min, max);
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setAlpha(85);
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(2f * density);
            canvas.drawPath(path, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(xAxis.getTextColor());
        paint.setTextSize(xAxis.getTextSize() * density);
        // Only isEnabled is checked, so setDrawLabels(false) still leaves the labels drawn here,
        // unlike the library, which skips them.
        for (int i = 0; i < spokes && xAxis.isEnabled(); i++) {
            String label = xAxis.getValueFormatter() == null ? String.valueOf(i) : xAxis.getValueFormatter().getFormattedValue(i);
            float labelRadius = radius + paint.getTextSize() * 1.5f;
            canvas.drawText(label, x(cx, labelRadius, i, spokes), y(cy, labelRadius, i, spokes) + paint.getTextSize() / 2, paint);
        }
        if (legend.isEnabled()) {
            paint.setColor(legend.getTextColor());
            paint.setTextSize(legend.getTextSize() * density);
            // Only the first data set's label is written, without a colour form, where the
            // library's legend shows an entry for every data set.
            canvas.drawText(data.getDataSets().get(0).getLabel(), cx, paint.getTextSize() * 1.5f, paint);
        }
    }

    private float largestValue() {
        float largest = 0f;
        for (IRadarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                largest = Math.max(largest, set.getEntryForIndex(i).getValue());
            }
        }
        return largest;
    }

    /** With no data set, a regular polygon of the given radius; else the set's values on the spokes. */
    private Path polygon(int spokes, float cx, float cy, float radius, IRadarDataSet set, float min, float max) {
        Path path = new Path();
        for (int i = 0; i < spokes; i++) {
            float share = set == null ? 1f : Math.max(0f, (set.getEntryForIndex(i).getValue() - min) / (max - min));
            float px = x(cx, radius * share, i, spokes);
            float py = y(cy, radius * share, i, spokes);
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        path.close();
        return path;
    }

    private static float x(float cx, float radius, int i, int spokes) {
        return cx + radius * (float) Math.sin(2 * Math.PI * i / spokes);
    }

    private static float y(float cy, float radius, int i, int spokes) {
        return cy - radius * (float) Math.cos(2 * Math.PI * i / spokes);
    }
}
