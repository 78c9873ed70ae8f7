/*
 * Background thread that sends the reward request to url with an HTTP GET, parses the XML reply
 * and reports to resultHandler. It sends 0 when the first code element's text is 0. Otherwise it
 * sends 1, with the first error element's text attached when that text is non-empty. A null
 * document, a code element with no children, or any exception sends a bare 1. The full reply is
 * logged before parsing.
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

class RewardSubmitThread extends Thread {
    final ReWardActivity activity;
    final String url;

    RewardSubmitThread(ReWardActivity activity, String url){
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            Document result = DownloadManager.create(DownloadFactory.HttpType.get).getDocument(url, -1);
            if (result != null) {
                Logger.e(XmlUtil.documentToString(result));
                NodeList nodeList = result.getElementsByTagName("code");
                // Only the first code element counts. If none exists, item(0) is null, the next
                // call throws, and the catch sends 1.
                Element codeTag = (Element) nodeList.item(0);
                nodeList = codeTag.getChildNodes();
                if (nodeList != null && nodeList.getLength() > 0) {
                    Node node = nodeList.item(0);
                    // Trimmed, so a value such as " 0 " with surrounding whitespace still counts
                    // as success.
                    String codeValue = node.getNodeValue().trim();
                    if ("0".equals(codeValue)) {
                        activity.resultHandler.sendEmptyMessage(0);
                    } else {
                        nodeList = result.getElementsByTagName("error");
                        // getFirstChild is null for an empty error element, which leaves error
                        // null and sends a bare 1.
                        node = nodeList.item(0).getFirstChild();
                        String error = null;
                        if (node != null) {
                            error = node.getNodeValue().trim();
                        }
                        if (TextUtils.isEmpty(error))
                            activity.resultHandler.sendEmptyMessage(1);
                        else {
                            // Example: a reply with code 3 and error text "x" sends code 1 with
                            // msg.obj "x".
                            Message msg = activity.resultHandler.obtainMessage(1);
                            msg.obj = error;
                            activity.resultHandler.sendMessage(msg);
                        }
                    }
                } else
                    activity.resultHandler.sendEmptyMessage(1);
            } else
                activity.resultHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            Logger.e(e);
            activity.resultHandler.sendEmptyMessage(1);
        }
    }
}
