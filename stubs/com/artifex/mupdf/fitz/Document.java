/*
 * Stand-in for the mupdf renderer, which no registry serves and whose native library is not
 * shipped: it opens the file, reads its page count and page size from the PDF's own objects, and
 * draws blank pages. It reads no page content, so it finds no text, links, outline or password.
 * Only the members that the app calls.
 */
package com.artifex.mupdf.fitz;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Document {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGE_COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern OBJECT_STREAM = Pattern.compile("/Type\\s*/ObjStm");
    private static final Pattern STREAM_START = Pattern.compile("stream\r?\n");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

    private final int pageCount;
    private final Rect pageBounds;

    Document(int pageCount, Rect pageBounds) {
        this.pageCount = pageCount;
        this.pageBounds = pageBounds;
    }

    /**
     * A file that does not start with "%PDF" opens as a plain Document with no pages; one that
     * can't be read throws.
     */
    public static Document openDocument(String filename) {
        String text;
        try {
            text = readLatin1(new File(filename));
        } catch (IOException e) {
            throw new RuntimeException("cannot open document: " + filename, e);
        }
        if (!text.startsWith("%PDF")) {
            return new Document(0, new Rect(0, 0, 0, 0));
        }
        // Objects packed in compressed object streams (PDF 1.5 on) are searched too.
        StringBuilder objects = new StringBuilder(text);
        Matcher streams = OBJECT_STREAM.matcher(text);
        while (streams.find()) {
            Matcher start = STREAM_START.matcher(text);
            if (start.find(streams.end())) {
                int end = text.indexOf("endstream", start.end());
                objects.append(inflate(text.substring(start.end(), end < 0 ? text.length() : end)));
            }
        }
        text = objects.toString();
        // Each page object counts; without any, the page tree's /Count (the largest one) is taken.
        int count = 0;
        Matcher m = PAGE_OBJECT.matcher(text);
        while (m.find()) {
            count++;
        }
        if (count == 0) {
            m = PAGE_COUNT.matcher(text);
            while (m.find()) {
                count = Math.max(count, Integer.parseInt(m.group(1)));
            }
        }
        // The first /MediaBox gives every page its size; without one, A4 in points.
        Rect bounds = new Rect(0, 0, 595, 842);
        m = MEDIA_BOX.matcher(text);
        if (m.find()) {
            bounds = new Rect(Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)),
                    Float.parseFloat(m.group(3)), Float.parseFloat(m.group(4)));
        }
        return new PDFDocument(count, bounds);
    }

    /**
     * The Flate-decoded text of a stream, or "" when it is not Flate data.
     */
    private static String inflate(String data) {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data.getBytes("ISO-8859-1"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
            return out.toString("ISO-8859-1");
        } catch (DataFormatException | IOException e) {
            return "";
        } finally {
            inflater.end();
        }
    }

    private static String readLatin1(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, "ISO-8859-1");
        } finally {
            in.close();
        }
    }

    /**
     * PDF pages have a fixed layout: the size given here changes nothing.
     */
    public void layout(float width, float height, float em) {
    }

    public int countPages() {
        return pageCount;
    }

    public boolean needsPassword() {
        return false;
    }

    public boolean authenticatePassword(String password) {
        return true;
    }

    public Outline[] loadOutline() {
        return null;
    }

    public Page loadPage(int number) {
        if (number < 0 || number >= pageCount) {
            throw new IllegalArgumentException("invalid page number: " + number);
        }
        return new Page(new Rect(pageBounds.x0, pageBounds.y0, pageBounds.x1, pageBounds.y1));
    }

    public void destroy() {
    }
}
