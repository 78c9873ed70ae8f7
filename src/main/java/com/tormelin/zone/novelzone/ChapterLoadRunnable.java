package com.tormelin.zone.novelzone;

import com.tormelin.zone.chapterdownload.ChapterAdvancer;

class ChapterLoadRunnable implements Runnable {
        final ROChapterActivity activity;
        final ChapterAdvancer chapter;

        ChapterLoadRunnable(ROChapterActivity activity, ChapterAdvancer chapter) {
            this.activity = activity;
            this.chapter = chapter;
        }

        @Override
        public void run() {
            // fromWhere (the download count) is read when the runnable runs, not when it is built.
            activity.startAdvancer(chapter, activity.fromWhere);
        }
    }
