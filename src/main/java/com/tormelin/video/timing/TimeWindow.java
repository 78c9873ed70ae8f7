/*
 * A labeled time span; isWithinTolerance holds when start and end differ by less than 1000 in
 * either order.
 */
package com.tormelin.video.timing;

public class TimeWindow {
    public String label;
    public long startTime;
    public long endTime;

    public boolean isWithinTolerance() {
        return Math.abs(endTime - startTime) < 1000;
    }
}
