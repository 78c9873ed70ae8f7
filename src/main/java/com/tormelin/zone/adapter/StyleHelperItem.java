/*
 * A style item that also carries style data plus enabled and selected flags.
 */
package com.tormelin.zone.adapter;

import com.tormelin.zone.style.StyleHelper;

public class StyleHelperItem extends StyleItem {
    public boolean enabled;
    public boolean selected;
    public StyleHelper.StyleData styleData;
}
