/*
 * An empty implementation of the comment callback contract, which ParagraphMarkPresenter returns
 * as its model.
 */
package com.tormelin.paragraphmark;

public class DefaultCommentCallback implements ParagraphMarkContract.CommentCallback{
}
