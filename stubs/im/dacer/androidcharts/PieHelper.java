/*
 * Stand-in for the AndroidCharts pie slice, which no registry here serves: a share in percent and
 * its colour.
 */
package im.dacer.androidcharts;

public class PieHelper {
    public final float percent;
    public final int color;

    public PieHelper(float percent, int color) {
        this.percent = percent;
        this.color = color;
    }
}
