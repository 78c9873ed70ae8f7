/*
 * Holds the views of a comment block: a support list, five comment lines with five dividers, a
 * "more" link and a child divider. initViews looks them all up and groups the lines and the
 * dividers into two arrays in the same order, so index i of commentViews pairs with index i of
 * dividerViews. bindComment writes one child's content_ into a given line.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.client.PortalClientItem_Style9_Child;

class CommentHolder {
	View root;
	TextView supportList;
	TextView commentTV1;
	TextView commentTV2;
	TextView commentTV3;
	TextView commentTV4;
	TextView commentTV5;
	TextView commentDivider1;
	TextView commentDivider2;
	TextView commentDivider3;
	TextView commentDivider4;
	TextView commentDivider5;
	/**
	 * Ordered commentTV1 to commentTV5, matching dividerViews ordered comment_divider1 to
	 * comment_divider5.
	 */
	TextView[] commentViews;
	TextView[] dividerViews;
	TextView commentMore;
	View childDivider;

	/**
	 * Must run before any field or array is used; root is the view passed in.
	 */
	public void initViews(View view) {
		supportList = (TextView) view.findViewById(R.id.supportList);
		commentTV1 = (TextView) view.findViewById(R.id.commentTV1);
		commentTV2 = (TextView) view.findViewById(R.id.commentTV2);
		commentTV3 = (TextView) view.findViewById(R.id.commentTV3);
		commentTV4 = (TextView) view.findViewById(R.id.commentTV4);
		commentTV5 = (TextView) view.findViewById(R.id.commentTV5);
		commentDivider1 = (TextView) view.findViewById(R.id.comment_divider1);
		commentDivider2 = (TextView) view.findViewById(R.id.comment_divider2);
		commentDivider3 = (TextView) view.findViewById(R.id.comment_divider3);
		commentDivider4 = (TextView) view.findViewById(R.id.comment_divider4);
		commentDivider5 = (TextView) view.findViewById(R.id.comment_divider5);
		childDivider = view.findViewById(R.id.child_driver);

		commentViews = new TextView[] { commentTV1, commentTV2, commentTV3,
				commentTV4, commentTV5 };
		dividerViews = new TextView[] { commentDivider1, commentDivider2,
				commentDivider3, commentDivider4, commentDivider5 };
		commentMore = (TextView) view.findViewById(R.id.commentMore);
		root = view;
	}

	public void bindComment(TextView tx, PortalClientItem_Style9_Child child) {
		// content_ already holds the reply with its user names, so it is set whether or not it
		// has a colon, and a recycled row never keeps the text it already had.
		tx.setText(child.content_);
	}

}
