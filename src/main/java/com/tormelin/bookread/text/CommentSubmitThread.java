/*
 * A background thread that fetches a URL with an HTTP GET and reads the XML reply to report a
 * comment result to hintHandler. A "code" element whose first child text is "0" sends code 0. Any
 * other code sends 1, carrying the trimmed "error" text when there is some. A null document, a
 * code element with no children, or any exception also sends 1.
 */
package com.tormelin.bookread.text;

import android.os.Message;
import android.text.TextUtils;

import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.XmlUtil;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class CommentSubmitThread extends Thread {
    final CommentActivity activity;
    final String url;

    CommentSubmitThread(CommentActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void run() {
        try {
            Document doc = DownloadManager.getInstance(DownloadFactory.HttpType.get).fetchDocument(url, -1);
            if (doc != null) {
                // Logs the whole reply document at error level before parsing it.
                Logger.error(XmlUtil.documentToString(doc));

                // If there is no "code" element, item(0) returns null, so the next line throws and
                // the catch sends 1.
                Element codeElem = (Element) doc.getElementsByTagName("code").item(0);
                NodeList nodeList = codeElem.getChildNodes();
                if ((nodeList != null) && (nodeList.getLength() > 0)) {
                    // The text is trimmed first, so " 0\n" still counts as success.
                    if ("0".equals(nodeList.item(0).getNodeValue().trim())) {
                        activity.hintHandler.sendEmptyMessage(0);
                    } else {
                        String errorText = null;
                        Node errorElement = doc.getElementsByTagName("error").item(0);
                        // A missing "error" element likewise throws into the catch; an empty one
                        // leaves errorText null and sends 1 with no text.
                        Node node = errorElement.getFirstChild();
                        if (node != null) {
                            errorText = node.getNodeValue().trim();
                        }
                        if (TextUtils.isEmpty(errorText)) {
                            activity.hintHandler.sendEmptyMessage(1);
                        } else {
                            Message message = activity.hintHandler.obtainMessage(1);
                            message.obj = errorText;
                            activity.hintHandler.sendMessage(message);
                        }
                    }
                } else {
                    activity.hintHandler.sendEmptyMessage(1);
                }
            } else {
                activity.hintHandler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            Logger.error(e);

            if (activity.hintHandler != null)
                activity.hintHandler.sendEmptyMessage(1);
        }
    }
}
