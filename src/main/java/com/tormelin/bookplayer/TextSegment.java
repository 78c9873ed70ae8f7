/*
 * Holds one appended piece of text: its source id, its start and end, the cached length end -
 * start, and pos, the offset at which TextSegmenter placed it in the joined text.
 */
package com.tormelin.bookplayer;

public class TextSegment {
    private long id;
    private int length;
    private int start;
    private int end;
    private int pos;

    public TextSegment(long id, int start, int end, int pos) {
        this.id = id;
        this.length = end - start;
        this.start = start;
        this.end = end;
        this.pos = pos;
    }

    /**
     * Overwrites every field so TextSegmenter can reuse an instance after reset instead of
     * allocating a new one.
     */
    public void update(long id, int start, int end, int pos) {
        this.id = id;
        this.length = end - start;
        this.start = start;
        this.end = end;
        this.pos = pos;
    }

    public final long getId() {
        return id;
    }

    public final int getStart() {
        return start;
    }

    public final int getEnd() {
        return end;
    }

    public final int getLength() {
        return this.length;
    }

    public final int getPos() {
        return pos;
    }
}
