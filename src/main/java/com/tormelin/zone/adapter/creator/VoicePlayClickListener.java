/*
 * Click handler for a voice row that drives the single MediaPlayer held in WinMsgItemCreator's
 * static field. The first click creates and starts a player for the voice URL, posts the owner's
 * progress task and sets the seek bar maximum to the duration. Later clicks switch between pause
 * and play. The row's left icon shows play_voice while stopped or paused and pause_voice while
 * playing.
 */
package com.tormelin.zone.adapter.creator;

import static com.tormelin.zone.adapter.creator.WinMsgItemCreator.mediaPlayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.StatisticsHelper;

import java.io.IOException;

class VoicePlayClickListener implements View.OnClickListener {
    final WinMsgItemCreator owner;
    final Context context;
    final WinMsgItemCreator.ViewHolder2 holder;
    final String voiceUrl;

    VoicePlayClickListener(WinMsgItemCreator creator, Context context, WinMsgItemCreator.ViewHolder2 holder, String voiceUrl) {
        owner = creator;
        this.context = context;
        this.holder = holder;
        this.voiceUrl = voiceUrl;
    }

    @Override
    public void onClick(View v) {
        // Because mediaPlayer is static, a player started from any voice row is paused or resumed
        // here rather than a new one being created.
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                owner.voiceDrawable = context.getResources().getDrawable(R.drawable.play_voice);
                owner.voiceDrawable.setBounds(0, 0, owner.voiceDrawable.getMinimumWidth(),
                        owner.voiceDrawable.getMinimumHeight());
                holder.voiceTitle.setCompoundDrawables(owner.voiceDrawable, null, null, null);
                holder.voiceTitle.setCompoundDrawablePadding(10);

            } else {
                mediaPlayer.start();
                owner.voiceDrawable = context.getResources().getDrawable(R.drawable.pause_voice);
                owner.voiceDrawable.setBounds(0, 0, owner.voiceDrawable.getMinimumWidth(),
                        owner.voiceDrawable.getMinimumHeight());
                holder.voiceTitle.setCompoundDrawables(owner.voiceDrawable, null, null, null);
                holder.voiceTitle.setCompoundDrawablePadding(10);
            }
        } else {
            // Logs the first-play event before the player exists.
            StatisticsHelper.logEvent(context, "30020", "书城_详情_有声预读");
            owner.voiceDrawable = context.getResources().getDrawable(R.drawable.pause_voice);
            owner.voiceDrawable.setBounds(0, 0, owner.voiceDrawable.getMinimumWidth(),
                    owner.voiceDrawable.getMinimumHeight());
            holder.voiceTitle.setCompoundDrawables(owner.voiceDrawable, null, null, null);
            holder.voiceTitle.setCompoundDrawablePadding(10);
            // Temporary maximum, used until the real duration is known.
            holder.voiceSeekBar.setMax(100);

            Uri uri = Uri.parse(voiceUrl);
            mediaPlayer = MediaPlayer.create(context, uri);

            // MediaPlayer.create returns null when the URI can't be opened, so the icon goes back
            // to play and a cannot_play toast is shown.
            if (mediaPlayer == null) {// 播放失败
                owner.voiceDrawable = context.getResources().getDrawable(R.drawable.play_voice);
                owner.voiceDrawable.setBounds(0, 0, owner.voiceDrawable.getMinimumWidth(),
                        owner.voiceDrawable.getMinimumHeight());
                holder.voiceTitle.setCompoundDrawables(owner.voiceDrawable, null, null, null);
                holder.voiceTitle.setCompoundDrawablePadding(10);
                Toast.makeText(context, R.string.cannot_play, Toast.LENGTH_SHORT).show();
                return;
            }

            // MediaPlayer.create already returns a prepared player, so this second prepare may
            // throw IllegalStateException; either exception is only printed and start still runs.
            try {
                mediaPlayer.prepare();
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            mediaPlayer.start();
            owner.handler.post(owner.progressTask);
            // The seek bar range becomes the track duration in milliseconds, replacing the
            // temporary 100.
            holder.voiceSeekBar.setMax(mediaPlayer.getDuration());

            mediaPlayer.setOnCompletionListener(new VoiceCompletionListener(this));
            mediaPlayer.setOnErrorListener(new VoiceErrorListener(this));
        }
    }
}
