/*
 * A style item for one child of a portal form, carrying row, column and index data.
 */
package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

public class FormChild extends StyleItem {
    public int columnCount;
    public List children = new ArrayList();
    public int index;
    public ProtocolData.PortalForm portalForm;
    public int rowCount;

    @Override
    public String toString() {
        // The type field holds the form style in the bits above the low eight and a sub-type in
        // the low eight: type 0x0203 gives style code 2 and subType 3, and a sub-type of 0 is not
        // printed.
        String value = "FormChild [itemType=" + NdDataConst.FormStyle.toFormStyle(this.type >> 8).name();
        int subType = this.type & 255;
        if (subType > 0) {
            value = value + "     subType:" + subType;
        }
        return value + "]";
    }
}
