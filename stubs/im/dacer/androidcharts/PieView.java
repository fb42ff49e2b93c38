/*
 * Stand-in for the AndroidCharts pie chart view, which no registry here serves. It keeps the
 * slices, the selected slice and the label setting, and draws nothing.
 */
package im.dacer.androidcharts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class PieView extends View {
    public ArrayList<PieHelper> pieHelperList = new ArrayList<>();
    public int selectedIndex = -1;
    public boolean showPercentLabel;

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
}
