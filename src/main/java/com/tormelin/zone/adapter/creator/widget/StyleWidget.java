package com.tormelin.zone.adapter.creator.widget;

/**
 * A widget that shows a style item (StyleItem.widget); only a marker, like ItemHolder.
 */
public interface StyleWidget {

}
