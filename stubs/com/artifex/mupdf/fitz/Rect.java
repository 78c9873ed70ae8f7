/*
 * Stand-in for the mupdf renderer (see Document): a rectangle from (x0, y0) to (x1, y1).
 */
package com.artifex.mupdf.fitz;

public class Rect {
    public float x0, y0, x1, y1;

    public Rect(float x0, float y0, float x1, float y1) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }

    /**
     * Becomes, in place, the box that holds the four transformed corners.
     */
    public Rect transform(Matrix m) {
        Point[] corners = {new Point(x0, y0), new Point(x1, y0), new Point(x0, y1), new Point(x1, y1)};
        corners[0].transform(m);
        float nx0 = corners[0].x, ny0 = corners[0].y, nx1 = nx0, ny1 = ny0;
        for (int i = 1; i < corners.length; i++) {
            Point p = corners[i].transform(m);
            nx0 = Math.min(nx0, p.x);
            ny0 = Math.min(ny0, p.y);
            nx1 = Math.max(nx1, p.x);
            ny1 = Math.max(ny1, p.y);
        }
        x0 = nx0;
        y0 = ny0;
        x1 = nx1;
        y1 = ny1;
        return this;
    }
}
