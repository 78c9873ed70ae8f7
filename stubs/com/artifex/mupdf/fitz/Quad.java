/*
 * Stand-in for the mupdf renderer (see Document): a search hit, given by its four corners.
 */
package com.artifex.mupdf.fitz;

public class Quad {
    public Point ul, ur, ll, lr;

    public Quad transform(Matrix m) {
        ul.transform(m);
        ur.transform(m);
        ll.transform(m);
        lr.transform(m);
        return this;
    }
}
