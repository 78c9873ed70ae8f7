/*
 * Fetches a comment count off the main thread and shows it on the float_text badge. doInBackground
 * sends a MaxId parameter built from the stored max comment id and reads Count from the JSON
 * reply. onPostExecute then shows or hides the badge on the UI thread.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.webbook.NetworkRequests;
import com.tormelin.zone.WebAppInterface;

import org.json.JSONException;
import org.json.JSONObject;

class CommentCountTask extends AsyncTask<Void, Void, Integer> {
    private final TextViewerActivity activity;

    CommentCountTask(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return fetchCommentCount(params);
    }

    @Override
    protected void onPostExecute(Integer count) {
        showCommentCount(count);
    }

    protected Integer fetchCommentCount(Void... params) {
        String maxCommentId = WebAppInterface.getMaxCommentId();
        // An empty stored id is sent as MaxId=0.
        String appender = "&MaxId=" + (TextUtils.isEmpty(maxCommentId) ? "0" : maxCommentId);
        String response = NetworkRequests.requestAction("", appender);
        // A blank reply or JSON that fails to parse leaves the count at 0, which hides the badge.
        int commentCount = 0;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                commentCount = jsonObject.optInt("Count");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return commentCount;
    }

    protected void showCommentCount(Integer count) {
        TextView textView = (TextView) activity.findViewById(R.id.float_text);
        if (textView != null) {
            if (count > 0) {
                textView.setVisibility(TextView.VISIBLE);
                // Counts are capped for display, e.g. 150 shows as 99.
                textView.setText(String.valueOf(count > 99 ? 99 : count));
            } else {
                textView.setVisibility(TextView.GONE);
            }
        }
    }
}
