package com.ralmetix.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

/**
 * Handles custom fontc tags given to Html.fromHtml. It applies their size and color attributes as
 * spans over the enclosed text.
 */
public class FontTagHandler implements Html.TagHandler{

	/*
	 * Get the starting position of tag
	 */
	private int startPos = 0;
	/*
	 * Get the ending position of tag
	 */
	private int endPos = 0;
	
	/*
	 * size attribute
	 */
	private final String sizeKey = "size";
	/*
	 * color attribute
	 */
	private final String colorKey = "color";

	
	/*
	 * HashMap of all the attributes
	 */
	final HashMap<String, String> attributes = new HashMap<String, String>();


	/*
	 * When a new tag is found handleTag is called (non-Javadoc)
	 * 
	 * @see android.text.Html.TagHandler#handleTag(boolean, java.lang.String, android.text.Editable, org.xml.sax.XMLReader)
	 * Call this function to handle the tags
	 */
	@Override
	public void handleTag(boolean opening, String tag, Editable editable,
			XMLReader xmlReader) {
		// Runs for every tag, opening or closing. The map is cleared at each opening fontc tag, so
		// values from an earlier fontc tag do not carry over to a later one.
		if (opening && tag.equalsIgnoreCase("fontc")) {
			attributes.clear();
		}
		collectAttributes(xmlReader);
		// Only one start position is kept, so the opening tag sets it and the next closing tag
		// uses it.
		if (tag.equalsIgnoreCase("fontc")) {
			if (opening) {
				markStart(tag, editable, xmlReader);
			} else {
				applySpans(tag, editable, xmlReader);
			}
		}
	}

	/*
	 * mark the tag position
	 */
	public void markStart(String tag, Editable editable, XMLReader xmlReader) {
		/*
		 * Start the <Fontc> tag
		 */
		startPos = editable.length();
	}

	/*
	 * It's time to apply attributes
	 */
	public void applySpans(String tag, Editable editable, XMLReader xmlReader) {
		/*
		 * End the <Fontc> tag
		 */
		endPos = editable.length();

		/*
		 * check the font color
		 */
		String colours = attributes.get(colorKey);

		/*
		 * check the font size
		 */
		String fontSize = attributes.get(sizeKey);

		/*
		 * If font sixe is mentioned. Convert and set.
		 */
		if (!TextUtils.isEmpty(fontSize)) {			
			// The size must be a whole number and is treated as sp. parseInt throws on values such
			// as "12.5".
			editable.setSpan(new AbsoluteSizeSpan((int)NetworkUtil.applyDimension(TypedValue.COMPLEX_UNIT_SP,Integer.parseInt(fontSize))), startPos,
					endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		/*
		 * If font color is mentioned, convert and set
		 */
		if (!TextUtils.isEmpty(colours)) {
			// Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException on
			// an unknown value. With SPAN_EXCLUSIVE_EXCLUSIVE, text appended later falls outside
			// the span.
			editable.setSpan(
					new ForegroundColorSpan(Color.parseColor(colours)),
					startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/*
	 * Get the attributes
	 */
	private void collectAttributes(XMLReader xmlReader) {
		// Html.TagHandler does not receive the tag's attributes, so they are read from the
		// parser's private fields by reflection. Any failure leaves the map unchanged.
		try {
			// get element
			Field elementField = xmlReader.getClass().getDeclaredField(
					"theNewElement");
			elementField.setAccessible(true);
			Object element = elementField.get(xmlReader);

			// get attributes
			Field attsField = element.getClass().getDeclaredField("theAtts");
			attsField.setAccessible(true);
			Object atts = attsField.get(element);

			// get attributes data
			Field dataField = atts.getClass().getDeclaredField("data");
			dataField.setAccessible(true);
			String[] data = (String[]) dataField.get(atts);

			// get attributes length
			Field lengthField = atts.getClass().getDeclaredField("length");
			lengthField.setAccessible(true);
			int len = (Integer) lengthField.get(atts);

			/*
			 * get the individual attributes (five entries each: name at offset 1, value at offset 4)
			 */
			for (int i = 0; i < len; i++) {
				// attribute name and value
				attributes.put(data[1 + i * 5], data[4 + i * 5]);
			}
		} catch (Exception e) {
		}
	}
}
