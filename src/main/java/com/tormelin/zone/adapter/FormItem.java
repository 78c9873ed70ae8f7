package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.StylePagination;

/**
 * A style item for one form. hasMore and pagination describe further pages.
 */
public class FormItem extends StyleItem {
    public boolean hasMore;
    public ProtocolData.PortalForm form;
    public StylePagination pagination;
    /** The last form's "more" button: no divider below it. */
    public boolean separateToLastChild;
}
