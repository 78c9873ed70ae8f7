package com.tormelin.html;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import org.xml.sax.XMLReader;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The tag handler that the app's texts are parsed with (Html.fromHtml). Given a ClickListener,
 * it hands the taps on the text's links to it, with the link's position among the links,
 * instead of opening their URLs. The parser reports the document's root tags ("html", "body")
 * here, so the links are taken over when the root closes.
 */
public class HtmlTagHandler implements Html.TagHandler {

	/** Told of a tap on the link at position (0 for the text's first link). */
	public interface ClickListener {
		void onClick(View view, int position);
	}

	private final ClickListener listener;

	public HtmlTagHandler() {
		this(null);
	}

	public HtmlTagHandler(ClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (opening || listener == null || !("html".equalsIgnoreCase(tag) || "body".equalsIgnoreCase(tag)))
			return;
		final Editable text = output;
		URLSpan[] links = output.getSpans(0, output.length(), URLSpan.class);
		Arrays.sort(links, new Comparator<URLSpan>() {
			@Override
			public int compare(URLSpan a, URLSpan b) {
				return text.getSpanStart(a) - text.getSpanStart(b);
			}
		});
		for (int i = 0; i < links.length; i++) {
			int start = output.getSpanStart(links[i]);
			int end = output.getSpanEnd(links[i]);
			output.removeSpan(links[i]);
			output.setSpan(new LinkSpan(i), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private class LinkSpan extends ClickableSpan {

		private final int position;

		LinkSpan(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View widget) {
			listener.onClick(widget, position);
		}
	}
}
