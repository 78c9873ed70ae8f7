/*
 * When clicked, runs a read-byte action for a comment using the String stored as the comment
 * view's tag, and hands the result to ReadByteCallback. A tag that is null or not a String makes
 * the click do nothing.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.zone.ndaction.NdActionExecutor;

/** read byte 点击 */
class ReadByteClickListener2 implements View.OnClickListener {
	
	final Style63Creator.Style63ScrollView.CommentHolder holder;

	ReadByteClickListener2(Style63Creator.Style63ScrollView.CommentHolder holder){
		this.holder = holder;
	}
	
	public void onClick(View v) {
		if (!(holder.commentView.getTag() instanceof String))
			return;

		NdActionExecutor.executeReadByte(
				(String) holder.commentView.getTag(),
				new ReadByteCallback(this));
	}
}
