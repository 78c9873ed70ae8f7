package com.tormelin;

/**
 * Base of the reading screens: TextReaderActivity and the viewers above it take the brightness,
 * power and cover-loading handling of SuperViewerActivity from here.
 */
public abstract class ReaderActivity extends SuperViewerActivity {
}
