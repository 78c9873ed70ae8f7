/*
 * Drives the reader after an online chapter is fetched or paid for. Messages 0 and 2 open the
 * cached .txt content in TextViewerActivity by queuing an intent to the action's readerHandler; 0
 * also closes the wait dialog. Message 3 only closes the dialog. Message 4 builds a PaymentEntity
 * for the chapter and starts a PaymentCallback flow. Its callbacks write cachedContent and
 * contentLoaded on the same action that messages 0 and 2 read.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.Logger;
import com.tormelin.favorite.model.Bookmark;
import com.tormelin.favorite.model.FavoriteBookItem;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentHandler;
import com.tormelin.zone.ResourceTypeParser;

class ReadOnlineChapterHandler extends Handler {
    final ReadOnlineNdAction action;

    ReadOnlineChapterHandler(ReadOnlineNdAction action) {
        this.action = action;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            case 2: {
                // close wait dialog
                if (msg.what == 0) {
                    Activity topActivity = this.action.getActivity();
                    if (topActivity != null && topActivity instanceof BaseActivity) {
                        ((BaseActivity) topActivity).hideWaiting();
                    }
                }

                // The path is set, for example, by PaymentCallback.onStart. A null path, a path
                // not ending in .txt, or a request flag other than 0 opens nothing, and the
                // message is dropped.
                String path = this.action.cachedContent;

                Logger.debug("..............path = " + path);

                // open text viewer activity
                if (path != null) {
                    String bookId = this.action.book.getBookId();
                    String siteId = this.action.book.getSiteId();
                    String chapterUrl = this.action.book.getChapterUrl();

                    if (path.endsWith(".txt") && this.action.requestParam.getFlag() == 0) {
                        Intent intent = new Intent(this.action.getActivity(), TextViewerActivity.class);
                        intent.putExtra("absolutePath", path);
                        intent.putExtra("ro", true);
                        intent.putExtra("from", "chapteractivity");
                        intent.putExtra("chapterIndex", this.action.chapterIndex);
                        intent.putExtra("siteID", siteId);
                        intent.putExtra("bookID", bookId);
                        intent.putExtra("siteFlag", 1);
                        // returnMsg is attached only after a successful payment has set
                        // contentLoaded, and only when the message carries an object, such as the
                        // callback url sent with message 0.
                        if (this.action.contentLoaded && msg.obj != null) {
                            intent.putExtra("returnMsg", msg.obj.toString());
                        }
                        intent.putExtra("chapterURL", chapterUrl);

                        // The resume position depends on the source. With no favorite item, it
                        // starts at actual offset 0 and uses the request string as the original
                        // url. Source type 1 reads a Bookmark, 2 a FavoriteBookItem, and any other
                        // type a HistoryItem. The stored item must match its cast, or a
                        // ClassCastException is thrown.
                        if (this.action.favoriteItem == null) {
                            intent.putExtra("key_primeval_url", this.action.requestParam.toString());
                            intent.putExtra("actualOffset", 0);
                        } else if (this.action.requestParam.getSourceType() == 1) {
                            Bookmark mark = (Bookmark) this.action.favoriteItem;
                            intent.putExtra("key_primeval_url", mark.getPrimevalUrl());
                            intent.putExtra("location", mark.getLocation());
                            intent.putExtra("sectOffset", mark.getSectOffset());
                            intent.putExtra("actualOffset", mark.getActualOffset());
                        } else if (this.action.requestParam.getSourceType() == 2) {
                            FavoriteBookItem mark = (FavoriteBookItem) this.action.favoriteItem;
                            intent.putExtra("key_primeval_url", mark.getPrimevalUrl());
                            intent.putExtra("location", mark.getLocation());
                            intent.putExtra("sectOffset", mark.getSectOffset());
                            // The value is cast to int, so the extra is stored as an int.
                            intent.putExtra("actualOffset", (int) mark.getActualOffset());
                        } else {
                            HistoryItem history = (HistoryItem) this.action.favoriteItem;
                            intent.putExtra("key_primeval_url", history.getPrimevalUrl());
                            intent.putExtra("location", history.getLocation());
                            intent.putExtra("sectOffset", history.getSectOffset());
                            intent.putExtra("actualOffset", history.getActualOffset());
                        }
                        // The flag is added only when the request's need_to_jump_next param is
                        // exactly the string "1".
                        if (this.action.requestParam != null && "1".equals(this.action.requestParam.getParam("need_to_jump_next"))) {
                            intent.putExtra("need_to_jump_next", true);
                        }

                        // The intent is not started here. It is wrapped by buildMessage together
                        // with the request and queued to readerHandler.
                        this.action.readerHandler.sendMessage(this.action.buildMessage(this.action.requestParam, intent));
                    }
                }
                break;
            }
            case 3: {
                Activity topActivity = this.action.getActivity();
                if (topActivity != null && topActivity instanceof BaseActivity) {
                    ((BaseActivity) topActivity).hideWaiting();
                }
                break;
            }
            case 4: {
                PaymentEntity entity = this.action.chapterSource.buildPaymentEntity(action.chapter, this.action.chapterPath, ResourceTypeParser.parseResType(action.requestParam.toString()), this.action.paymentDone);
                // This handler is passed to PaymentCallback, which selects its
                // ReadOnlineChapterHandler path. Its results therefore go to this action's
                // downloadHandler and flags.
                PaymentHandler handler = new PaymentCallback(ReadOnlineChapterHandler.this, this.action.getActivity(), entity);
                handler.setSource(this.action.chapterDir);
                handler.startFlow();
                break;
            }
        }
    }

}
