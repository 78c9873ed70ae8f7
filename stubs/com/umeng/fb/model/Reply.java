/*
 * Stand-in for the umeng feedback SDK (see FeedbackAgent): one message of a feedback conversation.
 */
package com.umeng.fb.model;

public class Reply {
    public String content;
}
