/*
 * Holds the reply draft for the comment box: the tag of the reply target, the hint text built from
 * the user name, a reply URL and the prefix restored when the same target is chosen again.
 * StyleOperationHandler reads and writes it through the activity's replyDraft.
 */
package com.tormelin.zone.style;

class ReplyState {
    private String replyTag; //回复的目标
    private String replyUserName; //回复框显示的文字
    private String replyUrl; //回复的url
    private String replyPrefix;

    public String getReplyPrefix() {
        return replyPrefix;
    }

    public void setReplyPrefix(String replyPrefix) {
        this.replyPrefix = replyPrefix;
    }

    public String getReplyUrl() {
        return replyUrl;
    }

    public void setReplyUrl(String replyUrl) {
        this.replyUrl = replyUrl;
    }

    public String getReplyTag() {
        return replyTag;
    }

    public void setReplyTag(String replyTag) {
        this.replyTag = replyTag;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

}
