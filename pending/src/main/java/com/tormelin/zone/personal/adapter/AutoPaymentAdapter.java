/*
 * Lists a user's auto-purchase book entries. getView binds each ProtocolData.AutoBuyItem to an
 * inflated layout_auto_payment row, loads the cover through the IDrawablePullover, and builds the
 * star rating plus stat text in a background ContentTask. Each row's close button sends the item's
 * closeUrl through NdActionExecutor.executeReaduserdo. When the reply reaches the fail callback
 * with resultState 10000, the item is removed from the shared list, the list is redrawn and
 * PaymentMetaDetail gets the new count. The context must be an Activity, because the close action
 * casts it to one.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.ndb.parser.html.HtmlTextUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.CenteredImageSpan;
import com.tormelin.common.view.RichTextBuilder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.personal.PaymentMetaDetail;

import java.util.List;

public class AutoPaymentAdapter extends BaseAdapter {
    /**
     * Backing list, stored as passed in. getCount reads it directly, so it must not be null, and
     * the close handler removes from this same object in place.
     */
    List<ProtocolData.AutoBuyItem> list;
    private LayoutInflater mInflater;
    private IDrawablePullover mDrawablePullover;
    Context context;
    PaymentMetaDetail mPaymentMetaDetail;

    public AutoPaymentAdapter(PaymentMetaDetail paymentMetaDetail2,Context context,
                              List<ProtocolData.AutoBuyItem> itemlist,
                              IDrawablePullover drawablePullover) {
        this.mInflater = LayoutInflater.from(context);
        this.list = itemlist;
        mDrawablePullover = drawablePullover;
        this.context = context;
        this.mPaymentMetaDetail=paymentMetaDetail2;
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged, so rows refresh only when
     * the caller triggers that.
     */
    public void setList(List<ProtocolData.AutoBuyItem> list) {
        this.list = list;
    }

    public List<ProtocolData.AutoBuyItem> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ProtocolData.AutoBuyItem item = list.get(position);
        View view = convertView;
        // A fresh holder is made on every call, but it is swapped for the reused view's tag below,
        // so it only survives when a new row is inflated.
        AutoPaymentViewHolder holder = new AutoPaymentViewHolder();

        // Inflates a new row when there is no view to reuse or the reused view carries some other
        // tag type, and stores the initialised holder as the tag.
        if(view == null || view != null && !(view.getTag() instanceof AutoPaymentViewHolder)) {
            view = mInflater.inflate(R.layout.layout_auto_payment, null);
            holder.init(view);
            view.setTag(holder);
        }

        if(view.getTag() instanceof AutoPaymentViewHolder) {
            holder = (AutoPaymentViewHolder)view.getTag();
        }

        holder.book_name.setText(item.bookName);
        holder.book_intro.setText(HtmlTextUtil.fromHtml("　　" + item.introduce));
        setCover(holder.book_img, item.bookImg);
        // A maxLines of 0 means no line limit is applied; the score, cast to int, becomes the
        // number of full stars.
        setContent(holder.book_stat, item.statInfo, 0,  (int)item.score);

        final String closeUrl=item.closeUrl;
        holder.book_auto_close.setOnClickListener(new View.OnClickListener() {//自动购买关闭按钮
            @Override
            public void onClick(View v) {
                NdActionExecutor.executeReaduserdo((Activity)context,closeUrl,null,null,new ReaduserdoNdAction.ReadUserDoListener() {
                    @Override
                    public void onReadUserDoSuccess(ProtocolData.Response_7001 response7001) {

                    }

                    @Override
                    public void onReadUserDoFail(ProtocolData.Response_7001 response7001) {
                        // Only resultState 10000 in this callback removes the row; the success
                        // callback does nothing. Removal uses the position captured when the row
                        // was bound, then the title count is refreshed with the reduced list size.
                        if(response7001.resultState==10000){
                            list.remove(position);
                            notifyDataSetChanged();
                            //更新title自动购买数量
                            mPaymentMetaDetail.updataTitleCount(list.size());
                        }
                    }
                });

            }
        });

        return view;
    }

    /**
     * Does nothing if either the view or the pullover is null; otherwise it hands the URL to the
     * pullover with default_cover and fixed numeric arguments.
     */
    private void setCover(ImageView imageView, String coverUrl) {
        if (imageView != null && mDrawablePullover != null) {
            mDrawablePullover.pullForImageView(coverUrl, R.drawable.default_cover, 89, 119, 0, imageView);
        }
    }

    private TextView setContent(TextView textView, String content, int maxLines, int ratingCount) {
        if (textView != null) {
            // With neither content nor a positive rating, no task runs, so the view keeps whatever
            // text and visibility it already had.
            if (!TextUtils.isEmpty(content) || ratingCount > 0) {

                if (maxLines > 0) {
                    textView.setMaxLines(maxLines);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                }
                new ContentTask(textView, ratingCount, content).execute();
            }
        }
        return textView;
    }

    /**
     * Builds the rating strip followed by the rich content. For example, ratingCount 3 gives three
     * full-star spans, two empty-star spans, two non-breaking spaces, then the content. Ratings
     * above 5 give five full stars and the empty loop runs zero times; a rating of 0 or less
     * yields the content alone.
     */
    private SpannableStringBuilder getContent(int ratingCount, String content) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        String star = "star_full";
        if (ratingCount > 0) {
            int i = 0;
            while (i < ratingCount && i < 5) {
                SpannableString ss = new SpannableString(star);
                // Each star is a placeholder word whose characters are covered by a
                // CenteredImageSpan, so the drawable is shown instead of the word; setBounds gives
                // the drawable its intrinsic size.
                Drawable drawable = context.getResources().getDrawable(R.drawable.rating_star_full_s);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                CenteredImageSpan span = new CenteredImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                ss.setSpan(span, 0, star.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(ss);

                i++;
            }

            int len = 5 - ratingCount;
            star = "star_empty";
            for (int j = 0; j < len; j++) {
                SpannableString ss = new SpannableString(star);
                Drawable drawable = context.getResources().getDrawable(R.drawable.rating_star_empty_s);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                CenteredImageSpan span = new CenteredImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                ss.setSpan(span, 0, star.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(ss);
            }

            ssb.append(HtmlTextUtil.fromHtml("&nbsp;&nbsp;"));
        }

        ssb.append(RichTextBuilder.build(context, content, mDrawablePullover));

        return ssb;
    }

    /**
     * Runs getContent off the UI thread, then on the UI thread sets the result on the captured
     * view and makes it visible.
     */
    class ContentTask extends AsyncTask<Void, Void, CharSequence> {
        private TextView tv;
        private int score;
        private String content;
        public ContentTask(TextView textView, int ratingCount, String content) {
            this.tv = textView;
            this.score = ratingCount;
            this.content = content;

        }

        @Override
        protected CharSequence doInBackground(Void... voids) {
            return getContent(score, content);
        }

        @Override
        protected void onPostExecute(final CharSequence ssb) {
            tv.setText(ssb);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches a row's child views, looked up once in init when the row is inflated.
     */
    public class AutoPaymentViewHolder {
        TextView book_name;
        TextView book_intro;
        TextView book_stat;
        ImageView book_img;
        Button book_auto_close;

        void init(View contentView) {
            book_name = (TextView) contentView.findViewById(R.id.book_name);
            book_intro=(TextView) contentView.findViewById(R.id.book_intro);
            book_stat = (TextView) contentView.findViewById(R.id.book_stat);
            book_img = (ImageView) contentView.findViewById(R.id.book_img);
            book_auto_close=(Button) contentView.findViewById(R.id.book_auto_close);
        }
    }
}
