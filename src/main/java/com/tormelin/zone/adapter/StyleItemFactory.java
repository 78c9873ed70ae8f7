/*
 * Abstract factory that turns a list of StyleHelper style data into style items for display.
 */
package com.tormelin.zone.adapter;

import com.tormelin.zone.style.StyleHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class StyleItemFactory {
    public abstract List<StyleItem> createItems(ArrayList<StyleHelper.StyleData> arrayList);
}
