/*
 * Stand-in for the mupdf renderer (see Document): a point in page space.
 */
package com.artifex.mupdf.fitz;

public class Point {
    public float x, y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point transform(Matrix m) {
        float tx = x * m.a + y * m.c + m.e;
        float ty = x * m.b + y * m.d + m.f;
        x = tx;
        y = ty;
        return this;
    }
}
