/*
 * Joins text pieces into one buffer while keeping a TextSegment for each piece, and maps positions
 * back to segments or to a point chosen by percent. Segment objects survive reset and are
 * overwritten by later appends, so only indices up to lastSegmentIndex are live. positionAt keeps
 * its scan state (scanPos, speakableCount) across calls, and reset clears it.
 */
package com.tormelin.bookplayer;

import java.util.ArrayList;

public class TextSegmenter {
    public ArrayList<TextSegment> segments = null;
    public static final int INITIAL_SEGMENT_CAPACITY = 256;
    public StringBuffer text;
    private boolean[] speakable = null;
    /**
     * After positionAt's first pass, this holds the count of speakable characters minus one; -1
     * means the pass has not yet run.
     */
    int segmentIndex = -1;
    private int lastSegmentIndex = -1;
    int scanPos = 0;
    int speakableCount = 0;

    public TextSegmenter() {
        this.text = new StringBuffer(INITIAL_SEGMENT_CAPACITY * 2);
        this.speakable = new boolean[INITIAL_SEGMENT_CAPACITY * 2];
    }

    public void reset() {
        text.delete(0, text.length());
        lastSegmentIndex = -1;
        segmentIndex = -1;
        scanPos = 0;
        speakableCount = 0;
    }

    public boolean hasSegments() {
        return lastSegmentIndex != -1;
    }

    public void appendSegment(long id, String seg, int start, int end) {
        if (segments == null) {
            segments = new ArrayList<TextSegment>(INITIAL_SEGMENT_CAPACITY / 25);
        }
        lastSegmentIndex++;
        if (segments.size() > lastSegmentIndex) {
            segments.get(lastSegmentIndex).update(id, start, end, text.length());
        } else {
            TextSegment segment = new TextSegment(id, start, end, text.length());
            segments.add(segment);
        }
        text.append(seg);
    }

    public final String getText() {
        return text.toString();
    }

    /**
     * Walks the cumulative end - start lengths and returns the first index whose sum exceeds pos.
     * Lengths 10 and 5 give index 1 for pos 12, and any pos past the total falls back to 0.
     */
    public int segmentAt(int pos) {
        if (segments == null)
            return -1;
        int index = 0;
        int lenSum = 0;
        while (index <= lastSegmentIndex) {
            TextSegment s = segments.get(index);
            lenSum += s.getLength();
            if (lenSum > pos) {
                return index;
            }
            index++;
        }
        return 0;
    }

    public int positionAt(int percent, boolean isWord) {
        int textLen = text.length();
        // Marks every character not in the exclusion string as speakable, growing the array when
        // the text outgrows it; if no character is speakable, the pass repeats on the next call.
        if (segmentIndex == -1) {
            if (speakable.length < textLen) {
                speakable = new boolean[textLen];
            }
            for (int i = 0; i < textLen; i++) {
                try {
                    if ("　「*_&…」\n\r/:-?. ".indexOf("" + text.charAt(i)) == -1) {
                        speakable[i] = true;
                        segmentIndex++;
                    } else
                        speakable[i] = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (isWord) { //calculate by word
            // Word mode ignores the flags: 50 percent of 200 characters gives 101.
            return (percent * textLen) / 100 + 1; //offset 1
        } else {
            // Scans until the number of speakable characters passed equals target, then returns
            // the next non-blank index; with 100 speakable characters, 50 percent targets 50. If
            // the count already reached is past target, the scan runs to the end, resets and
            // returns -1.
            int target = (percent * segmentIndex) / 100 + 1;
            while (scanPos < textLen) {
                if (speakableCount == target) {
                    return skipBlank(scanPos);
                } else {
                    if (speakable[scanPos])
                        speakableCount++;
                    scanPos++;
                }
            }
            scanPos = 0;
            speakableCount = 0;
            return -1;
        }
    }

    /**
     * Returns the negated start of the first segment when segIndex shares its id, and otherwise
     * the total length of earlier segments with a different id. offsetInSegment subtracts this
     * value, so pos 5 in a first segment starting at 30 maps to 35.
     */
    public int speakableBefore(int segIndex) {
        if (this.segments == null)
            return -1;
        if (this.segments.get(segIndex).getId() == this.segments.get(0).getId())
            return this.segments.get(0).getStart() * -1;
        long currentId = this.segments.get(segIndex).getId();
        int count = 0;
        for (int i = 0; i < segIndex; ++i) {
            if (currentId != this.segments.get(i).getId()) {
                count += this.segments.get(i).getLength();
            }
        }
        return count;
    }

    private int skipBlank(int pos) {
        // Stops at the last character, so for non-empty text the result stays a valid index.
        while (pos < text.length() - 1) {
            if (text.charAt(pos) == '　' || text.charAt(pos) == ' ' || text.charAt(pos) == '\r' || text.charAt(pos) == '\n') {
                pos++;
            } else
                break;
        }
        return pos;
    }

    public int offsetInSegment(int pos) {
        return pos - speakableBefore(segmentAt(pos));
    }

    public long segmentId(int index) {
        if (segments == null || index > lastSegmentIndex
                || index < 0 || index >= segments.size())
            return -1;
        return segments.get(index).getId();
    }

    public long currentSegmentId() {
        return segmentId(lastSegmentIndex);
    }

    /**
     * Returns the end value of the last appended segment, not its length.
     */
    public int currentSegmentLength() {
        if (segments == null)
            return -1;
        return segments.get(lastSegmentIndex).getEnd();
    }
}
