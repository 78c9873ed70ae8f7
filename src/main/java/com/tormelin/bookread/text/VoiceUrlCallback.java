/*
 * Handles the buy reply for listening and sets listenBookPath and listenStartIndex on the
 * activity. Any reply that is not a usable mp3 link clears both, and the waiting state is hidden
 * on every path, errors included.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

import java.io.UnsupportedEncodingException;

class VoiceUrlCallback implements DataPullListener {
   final TextViewerActivity activity;

   VoiceUrlCallback(TextViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onError(int requestCode, int errorCode, DataPullover.PullResult result) {
      this.activity.hideWaiting();
   }

   @Override
   public void onPulled(int requestCode, Object data, DataPullover.PullResult result) {
      this.handleBuyResponse(requestCode, (ProtocolData.BuyResponse)data, result);
   }

   public void handleBuyResponse(int requestCode, ProtocolData.BuyResponse response, DataPullover.PullResult result) {
      // Success needs resultState 10000 and a url ending in ".mp3"; voiceLength then becomes the
      // start index.
      if(response != null && response.resultState == 10000) {
         String voiceDownloadUrl = response.voiceDownloadUrl;
         if(!TextUtils.isEmpty(voiceDownloadUrl) && voiceDownloadUrl.endsWith(".mp3")) {
            // Example: for "h/d.x/a b.mp3" the cut runs from after the last slash to the last dot,
            // so only "a b" is encoded, while ".mp3" and the "d.x" folder stay as they are. A url
            // whose last slash sits at index 0 or is missing is kept unencoded.
            int nameStart = voiceDownloadUrl.lastIndexOf("/");
            int nameEnd = voiceDownloadUrl.lastIndexOf(".");
            // Encode only the file name part of the url
            if(nameStart > 0 && nameEnd > nameStart) {
               ++nameStart;
               String fileName = voiceDownloadUrl.substring(nameStart, nameEnd);
               try {
                  // Any "+" the encoder emits becomes %20, and if the charset is refused the raw
                  // name is kept.
                  fileName = UrlEncoder.encode(fileName, "utf-8").replace("+", "%20");
               } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
               }

               voiceDownloadUrl = new StringBuilder(voiceDownloadUrl.substring(0, nameStart)).append(fileName).append(voiceDownloadUrl.substring(nameEnd)).toString();
            }

            this.activity.listenBookPath = voiceDownloadUrl;
            this.activity.listenStartIndex = response.voiceLength;
         } else {
            this.activity.listenBookPath = null;
            this.activity.listenStartIndex = 0;
         }
      } else {
         this.activity.listenBookPath = null;
         this.activity.listenStartIndex = 0;
      }

      this.activity.hideWaiting();
   }
}
