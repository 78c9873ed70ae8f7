/*
 * Stand-in for the mupdf renderer (see Document): one entry of a document's table of contents.
 */
package com.artifex.mupdf.fitz;

public class Outline {
    public String title;
    public int page;
    public Outline[] down;
}
