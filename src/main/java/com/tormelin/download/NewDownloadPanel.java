package com.tormelin.download;

/**
 * The download panel that the reader opens over its page for fonts, plug-ins and other add-ons.
 */
public class NewDownloadPanel extends DownloadPanel {
}
