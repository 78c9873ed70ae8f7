/*
 * Keeps one FeedbackAgent per process and ties the feedback contact data to the logged-in user.
 * getFeedbackAgent creates the agent lazily and, once per process after login, stores the user id
 * under the contact key plain and uploads it. The email getter and setter go through that agent,
 * and syncReplies passes developer replies to FeedbackSyncListener.
 */
package com.tormelin;

import android.content.Context;

import com.tormelin.zone.sessionmanage.UserSession;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class FeedbackHelper {

    private static FeedbackAgent feedbackAgent;
    /**
     * Set after the first upload of the user id and never cleared, so a later login as another
     * user is not sent again.
     */
    private static boolean userInfoSynced;
    
    public synchronized static FeedbackAgent getFeedbackAgent(Context context) {
        if (feedbackAgent == null) {
            try {
                feedbackAgent = new FeedbackAgent(context);
            } catch (Exception e) {
                e.printStackTrace();
                // The field stays null, so the next call tries construction again.
                return null;
            }
        }
        
        // Before login the agent comes back without contact data; the upload happens on the first
        // call made while logged in.
        if (!userInfoSynced && UserSession.isLoggedIn()) {
            UserInfo info = feedbackAgent.getUserInfo();
            if (info == null)
                info = new UserInfo();
            Map<String, String> contact = info.getContact();
            if (null == contact)
                contact = new HashMap<String, String>();
            contact.put("plain", UserSession.getCurrentUser().getUserId());
            info.setContact(contact);
            feedbackAgent.setUserInfo(info);
            feedbackAgent.updateUserInfo();
            userInfoSynced = true;
        }
        
        return feedbackAgent;
    }
    
    public static String getUserEmail(Context context) {
        String email = "";
        UserInfo userInfo = null;
        try {
            FeedbackAgent agent = getFeedbackAgent(context);
            // A null agent throws NullPointerException here; it is caught and the result stays
            // empty.
            userInfo = agent.getUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userInfo != null) {
            Map<String, String> contact = userInfo.getContact();
            if (contact != null) {
                for (Iterator<Entry<String, String>> iter = contact.entrySet()
                        .iterator(); iter.hasNext();) {
                    Map.Entry<String, String> element = iter
                            .next();
                    // Keys are matched ignoring case; if several keys match, the last one iterated
                    // wins.
                    if ("email".equalsIgnoreCase(element.getKey())) {
                        email = element.getValue();
                    }
                }
            }
        }
        return email;
    }

    public static void setUserEmail(Context context, String email) {
        UserInfo userInfo = null;
        try {
            FeedbackAgent agent = getFeedbackAgent(context);
            userInfo = agent.getUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == userInfo)
            userInfo = new UserInfo();
        Map<String, String> contact = userInfo.getContact();
        if (null == contact)
            contact = new HashMap<String, String>();
        contact.put("email", email);
        // Both keys are written, so this replaces any earlier email and sets the user id again.
        contact.put("plain", UserSession.getCurrentUser().getUserId());
        userInfo.setContact(contact);
        // If the agent could not be created, the built info is dropped and nothing is saved.
        if (feedbackAgent != null) {
            feedbackAgent.setUserInfo(userInfo);
            feedbackAgent.updateUserInfo();
        }
    }
    
    public static void syncReplies(Context context) {
        // A new agent is created here instead of using the cached one.
        new FeedbackAgent(context).getDefaultConversation()
                .sync(new FeedbackSyncListener(context));
    }
}
