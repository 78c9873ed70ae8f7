/*
 * Main-thread handler that finishes what ChapterLoadThread2 starts, reading the state the thread
 * left in ListenOnlineNdAction's fields. What 0 and what 2 open an already available .txt chapter
 * at action.sourcePath. They build the same reader Intent the thread builds and post it to
 * action.messageHandler, and what 0 first hides the waiting dialog. What 4 builds a payment entity
 * from the stored chapter, title, request and purchase state and starts the payment flow. What 3
 * only hides the dialog.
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
import com.tormelin.zone.novelzone.ROChapterActivity;

class ChapterMessageHandler extends Handler {
    final ListenOnlineNdAction action;

    ChapterMessageHandler(ListenOnlineNdAction listenOnlineNdAction) {
        action = listenOnlineNdAction;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
            // Code 2 falls into the block for 0; only 0 hides the waiting dialog before the path
            // is opened.
            case 0: {
                if (msg.what == 0) {
                    Activity activity = action.getActivity();
                    if ((activity != null) && (activity instanceof BaseActivity)) {
                        ((BaseActivity) activity).hideWaiting();
                    }
                }

                String path = action.sourcePath;
                Logger.print("..............path = " + path);

                // A null sourcePath ends the message with no Intent.
                if (path != null) {
                    String bookId = action.book.getBookId();
                    String siteId = action.book.getSiteId();
                    String chapterURL = action.book.getChapterUrl();

                    // Only a .txt path is opened; any other ending sends nothing.
                    if (path.endsWith(".txt")) {

                        Intent intent = new Intent(action.getActivity(), TextViewerActivity.class);
                        intent.putExtra("absolutePath", path);
                        intent.putExtra("ro", true);
                        intent.putExtra("from", "chapteractivity");
                        intent.putExtra("chapterIndex", action.offset);
                        intent.putExtra("siteID", siteId);
                        intent.putExtra("bookID", bookId);
                        intent.putExtra("siteFlag", 1);

                        // returnMsg is added only once the action is initialized and the message
                        // carries an object, whose toString() text is passed.
                        if (action.initialized && msg.obj != null) {
                            intent.putExtra("returnMsg", msg.obj.toString());
                        }

                        intent.putExtra("chapterURL", chapterURL);
                        // loadTask must match the request's source type as in the load thread. A
                        // mismatch throws ClassCastException here on the handler's thread, and
                        // nothing in this method catches it.
                        if (action.loadTask == null) {
                            intent.putExtra("key_primeval_url", action.bookRequest.toString());
                            intent.putExtra("actualOffset", 0);
                        } else {
                            if (action.bookRequest.getSourceType() == 1) {
                                Bookmark bookmark = (Bookmark) action.loadTask;
                                intent.putExtra("key_primeval_url", bookmark.getPrimevalUrl());
                                intent.putExtra("location", bookmark.getLocation());
                                intent.putExtra("sectOffset", bookmark.getSectOffset());
                                intent.putExtra("actualOffset", bookmark.getActualOffset());
                            } else if (action.bookRequest.getSourceType() == 2) {
                                FavoriteBookItem item = (FavoriteBookItem) action.loadTask;
                                intent.putExtra("key_primeval_url", item.getPrimevalUrl());
                                intent.putExtra("location", item.getLocation());
                                intent.putExtra("sectOffset", item.getSectOffset());
                                intent.putExtra("actualOffset", (int) item.getActualOffset());
                            } else {
                                HistoryItem item = (HistoryItem) action.loadTask;
                                intent.putExtra("key_primeval_url", item.getPrimevalUrl());
                                intent.putExtra("location", item.getLocation());
                                intent.putExtra("sectOffset", item.getSectOffset());
                                intent.putExtra("actualOffset", item.getActualOffset());
                            }

                        }

                        if (action.autoScroll) {
                            intent.putExtra("key_auto_scroll", false);
                            intent.putExtra("key_auto_playbook_from_bookshop", 1);
                        }

                        // 获取Message
                        Message message;
                        // Same what-code choice as the load thread, keyed on the request's source
                        // type.
                        if (action.bookRequest.getSourceType() == 1) {
                            int direc = action.getActivity() instanceof ROChapterActivity ? 3 : 2;
                            message = action.messageHandler.obtainMessage(direc,
                                    intent);
                        } else if (action.bookRequest.getSourceType() == 2) {
                            message = action.messageHandler.obtainMessage(3, intent);
                        } else {
                            message = action.messageHandler.obtainMessage(
                                    2, intent);
                        }
                        action.messageHandler.sendMessage(message);
                    }
                }
            }
            break;
            case 4: {
                // The resource type is parsed from the request's text here, and action.pending
                // carries the purchase state the thread stored.
                PaymentEntity entity = action.chapterData.buildPaymentEntity(action.chapter, action.title, ResourceTypeParser.parseResType(action.bookRequest.toString()), action.pending);
                // The callback receives this handler, the current activity and the entity;
                // setSource gives it the download folder path before startFlow().
                PaymentHandler handler = new PaymentCallback(this, action.getActivity(), entity);
                handler.setSource(action.url);
                handler.startFlow();
                break;
            }
            case 3: {
                Activity activity = action.getActivity();
                if ((activity != null) && (activity instanceof BaseActivity)) {
                    ((BaseActivity) activity).hideWaiting();
                }
                break;
            }
            // Any other code, 1 included, is ignored.
            default: {
                break;
            }
        }
    }

}
