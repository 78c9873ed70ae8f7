/*
 * Builds a shareable picture of a book note. shareNote wraps the context in a SoftReference and
 * starts ShareNoteTask. The task calls buildShareImage off the main thread and passes the
 * resulting file path to the callback. buildShareImage inflates a layout and fills in the book
 * title, today's date, author, cover, the current user's avatar and nickname, and the note led by
 * an icon. It then renders the view to a bitmap and saves it as a JPEG at quality 80.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ShareNoteHelper {
    interface ShareNoteCallback {
        void onShareImageReady(String filePath);
    }

    /**
     * Returns at once; the callback is only reached later through ShareNoteTask, and only if the
     * context has not been cleared.
     */
    public static void shareNote(Context context, final BookShelfItemHelper.BookShelfItem item, final String note, ShareNoteCallback callback) {
        SoftReference<Context> contextRef = new SoftReference<>(context);
        ShareNoteTask task = new ShareNoteTask(contextRef, item, note, callback);
        task.execute();
    }

    /**
     * 处理图片
     */
    static String buildShareImage(Context context, BookShelfItemHelper.BookShelfItem item, String note) {
        // Called from ShareNoteTask's background thread, where the pullDrawabeSync image pulls
        // below are made.
        LayoutInflater inflate = LayoutInflater.from(context);
        View view = inflate.inflate(R.layout.layout_share_note, null);

        ((TextView) view.findViewById(R.id.bookName)).setText("《" + item.fileName + "》");
        ((TextView) view.findViewById(R.id.noteDate)).setText(new SimpleDateFormat(context.getString(R.string.fotmat_data_style)).format(Calendar.getInstance().getTime())
                + context.getString(R.string.excerpt_string));
        ((TextView) view.findViewById(R.id.authorName)).setText((StringUtil.isEmpty(item.bookAuthor) ? context.getString(R.string.unkown_name) : item.bookAuthor) + context.getString(R.string.author_tip));
        Bitmap cover = ImageLoader.getInstance()
                .pullDrawabeSync(context, !StringUtil.isEmpty(item.imgUrl) ? item.imgUrl : item.bookCover);
        if (cover != null) {
            ((ImageView) view.findViewById(R.id.bookCover)).setImageBitmap(cover);
        }

        // A current user must exist here, since its avatar and nickname are read directly.
        UserSessionInfo user = UserSession.getCurrentUser();
        Bitmap userHead = ImageLoader.getInstance().pullDrawabeSync(context, user.getUserHeadImg());
        if(userHead != null) {
            ((ImageView) view.findViewById(R.id.user_head)).setImageBitmap(userHead);
        }
        ((TextView) view.findViewById(R.id.user_name)).setText(user.getNickName());

        TextView noteView = (TextView) view.findViewById(R.id.note);
        // The five-character "[img]" placeholder plus a space leads the note. The span covers
        // exactly the placeholder, so the icon replaces it and the note text is left as typed.
        SpannableString spannableString = new SpannableString("[img] " + note);
        Drawable d = context.getResources().getDrawable(R.drawable.img_share_note_start);
        // A drawable's bounds start empty, so they are set to its intrinsic size before ImageSpan
        // draws it.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, 0, "[img]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        noteView.setText(spannableString);

        Bitmap map = BitmapUtil.createBitmapFromView(view);
        // The file name is fixed, so each call overwrites the image written by the previous one.
        String localFilePath = StoragePaths.getAbsolutePath("temp") + "/share_note.jpg";
        BitmapUtil.saveBitmap(map, 80, localFilePath, true);
        // Recycled after saving, so this bitmap must not be used again.
        map.recycle();

        return localFilePath;
    }
}
