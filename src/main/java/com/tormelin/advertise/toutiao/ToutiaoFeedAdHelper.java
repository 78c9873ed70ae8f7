package com.tormelin.advertise.toutiao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.tormelin.R;

import java.util.Collections;
import java.util.List;

/**
 * Draws a feed ad into the toutiao_native_ad layout. The view's tag is its FeedViewHolder, which
 * records the ad it shows, so a cached view can be drawn again; an ad with a large image gets a
 * FeedViewTag, whose height the caller may scale.
 */
class ToutiaoFeedAdHelper {
    final Context context;

    ToutiaoFeedAdHelper(Context context) {
        this.context = context;
    }

    /**
     * Reuses convertView when given, else inflates a new view (without attaching it to parent).
     * Clicks on the view and on its action button go to listener.
     */
    View renderAdView(TTFeedAd feedAd, View convertView, ViewGroup parent, TTNativeAd.AdInteractionListener listener) {
        List<TTImage> images = feedAd.getImageList();
        TTImage image = images != null && !images.isEmpty() ? images.get(0) : feedAd.getIcon();
        View view = convertView;
        FeedViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.toutiao_native_ad, parent, false);
            holder = images != null && !images.isEmpty() ? new FeedViewTag() : new FeedViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_native_ad_title);
            holder.description = (TextView) view.findViewById(R.id.tv_native_ad_desc);
            holder.image = (ImageView) view.findViewById(R.id.iv_native_image);
            holder.dislike = view.findViewById(R.id.img_native_dislike);
            holder.creativeButton = view.findViewById(R.id.btn_native_creative);
            view.setTag(holder);
        } else {
            holder = (FeedViewHolder) view.getTag();
            boolean largeImage = images != null && !images.isEmpty();
            if (largeImage != (holder instanceof FeedViewTag)) {
                holder = copyHolder(holder, largeImage ? new FeedViewTag() : new FeedViewHolder());
                view.setTag(holder);
            }
        }
        holder.feedAd = feedAd;
        holder.title.setText(feedAd.getTitle());
        holder.description.setText(feedAd.getDescription());
        if (image != null && image.isValid()) {
            Glide.with(context).load(image.getImageUrl()).into(holder.image);
        } else {
            Glide.with(context).load((String) null).into(holder.image);
        }
        feedAd.registerViewForInteraction((ViewGroup) view, Collections.singletonList(view),
                Collections.singletonList(holder.creativeButton), holder.dislike, listener);
        return view;
    }

    private static FeedViewHolder copyHolder(FeedViewHolder from, FeedViewHolder to) {
        to.title = from.title;
        to.description = from.description;
        to.image = from.image;
        to.dislike = from.dislike;
        to.creativeButton = from.creativeButton;
        return to;
    }

    /**
     * The views of a drawn feed ad, and the ad they show.
     */
    static class FeedViewHolder {
        TTFeedAd feedAd;
        TextView title;
        TextView description;
        ImageView image;
        View dislike;
        View creativeButton;
    }

    /**
     * The holder of an ad with a large image.
     */
    static class FeedViewTag extends FeedViewHolder {
    }
}
