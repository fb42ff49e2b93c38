/*
 * Stand-in for the AndroidCharts pie chart view, which no registry here serves. It keeps the
 * slices, the selected slice and the label setting, and draws the slices as one filled pie,
 * centred and as large as fits, with each slice's percent on it while the label is on.
 */
package im.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;

public class PieView extends View {
    public ArrayList<PieHelper> pieHelperList = new ArrayList<>();
    public int selectedIndex = -1;
    public boolean showPercentLabel;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDate(ArrayList<PieHelper> helperList) {
        pieHelperList = helperList;
        postInvalidate();
    }

    public void selectedPiece(int index) {
        selectedIndex = index;
        postInvalidate();
    }

    public void showPercentLabel(boolean show) {
        showPercentLabel = show;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(centerX, centerY);
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        float start = -90;
        for (PieHelper slice : pieHelperList) {
            paint.setColor(slice.color);
            canvas.drawArc(oval, start, slice.percent * 3.6f, true, paint);
            start += slice.percent * 3.6f;
        }
        if (!showPercentLabel) {
            return;
        }
        // Each label sits in the middle of its slice, dark on light slices and light on dark ones.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 6);
        start = -90;
        for (PieHelper slice : pieHelperList) {
            double middle = Math.toRadians(start + slice.percent * 1.8f);
            paint.setColor(ColorUtils.calculateLuminance(slice.color) > 0.4 ? Color.BLACK : Color.WHITE);
            canvas.drawText(Math.round(slice.percent) + "%",
                    centerX + (float) Math.cos(middle) * radius * 0.6f,
                    centerY + (float) Math.sin(middle) * radius * 0.6f - (paint.ascent() + paint.descent()) / 2,
                    paint);
            start += slice.percent * 3.6f;
        }
    }
}
