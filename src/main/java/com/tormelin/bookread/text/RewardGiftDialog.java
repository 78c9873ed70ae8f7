/*
 * Popup for giving gifts to a book. The constructor builds the view holder, attaches a
 * GiftPagerAdapter and requests the gift list, and GiftListCallback fills the adapter with the
 * reply. Gifts are split into pages of gridCount cells; each page is a GridView that can be found
 * again through a tag built from its page index. selectedIndex is an absolute index into the whole
 * gift list and is shared by the grid adapters, the click listeners, the amount watcher and
 * GiftSendCallback. Typing a count recomputes needCoin from the selected gift's price, discount
 * and free stock. The send button posts the gift id and count, and GiftSendCallback then updates
 * the counts and the balance.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.tormelin.R;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.PagerIndicator;
import com.tormelin.netprotocol.ProtocolData.BookGiftInfo;
import com.tormelin.netprotocol.ProtocolData.Response_40006;
import com.tormelin.netprotocol.ProtocolData.Response_40018;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.util.List;

/**
 * 礼物对话框
 */
public class RewardGiftDialog extends BasePopupWindow implements View.OnClickListener {

    /**
     * A single puller is used both for loading the list and for sending gifts.
     */
    private DataPullover pullover;
    private int bookType;
    public String bookId;

    Context context2;

    RewardViewHolder viewHolder;

    IDrawablePullover imageLoader;
    final private boolean enabled = true;
    // 礼包类的虚拟id
    public static final int TICKET_GIFT_ID = 6;
    /**
     * Absolute position in the full gift list, not in one page; -1 means nothing is selected yet.
     */
    int selectedIndex = -1;
    /**
     * Absolute position of the gift with TICKET_GIFT_ID, set by GiftListCallback; -1 while
     * unknown.
     */
    int ticketGiftIndex = -1;
    /**
     * Cells per page, read from resources; every page split and every index conversion divides by
     * this value.
     */
    private final int gridCount;

    // 礼物网格视图 tag 的基数
    private final int tagBase = 0xFCABCDEF;

    Toast toast = null;

    @Override
    protected PopupHolder createHolder() {
        return newHolder();
    }

    /**
     * The pager adapter is attached before loadGifts runs, so the list callback always has an
     * adapter to fill.
     */
    public RewardGiftDialog(Context context, String bookId, int bookType) {
        super(context);

        this.context2 = context;
        this.bookType = bookType;
        this.bookId = bookId;

        pullover = new DataPullover();
        imageLoader = ImageLoader.getDrawablePullover();

        gridCount = context.getResources().getInteger(R.integer.chapterreward_grid_count);

        viewHolder = (RewardViewHolder) getHolder();

        viewHolder.giftPagerAdapter = new GiftPagerAdapter(context2, imageLoader);
        viewHolder.giftPager.setAdapter(viewHolder.giftPagerAdapter);

        // 加载数据
        loadGifts(viewHolder, pullover);

        bindClicks(viewHolder.avatar, viewHolder.vipBadge);

        bindClicks(viewHolder.chargeText, viewHolder.rootView, viewHolder.countInput, viewHolder.sendButton, viewHolder.reduceButton, viewHolder.addButton);
    }

    public RewardGiftDialog(Context context, String bookId) {
        this(context, bookId, 0);
    }

    private void bindClicks(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Turns a grid-local click position into an absolute one. On the second page with 8 cells per
     * page, the offset is 8, so a click at position 2 reports 10.
     */
    abstract class OffsetItemClickListener implements AdapterView.OnItemClickListener {

        public int offset = 0;

        public OffsetItemClickListener(final int offset) {
            this.offset = offset;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onSelected(parent, view, offset + position);
        }

        abstract void onSelected(AdapterView<?> parent, View view, int position);
    }

    /**
     * Shows one page: gifts is that page's sublist, and offset is the absolute index of its first
     * gift.
     */
    class GiftGridAdapter extends BaseAdapter {
        private List<BookGiftInfo> gifts = null;
        private Context context = null;
        private IDrawablePullover imageLoader;
        private int selectedPos = -1;
        private int offset = 0;

        @Override
        public Object getItem(int position) {
            return getGift(position);
        }

        public GiftGridAdapter(Context context, IDrawablePullover imageLoader) {
            this.context = context;
            this.imageLoader = imageLoader;
        }

        public GiftGridAdapter(Context context, IDrawablePullover imageLoader, int offset) {
            this.context = context;
            this.imageLoader = imageLoader;
            this.offset = offset;
        }

        public void setGifts(List<BookGiftInfo> gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            return gifts != null ? gifts.size() : 0;
        }

        public BookGiftInfo getGift(int position) {
            if (gifts == null || position < 0 || position >= gifts.size()) {
                return null;
            }
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Any position outside the list is stored as -1. getView highlights cells by the dialog's
         * selectedIndex, not by this value.
         */
        public void setSelected(int pos) {
            if (pos < 0 || pos >= getCount()) {
                pos = -1;
            }
            selectedPos = pos;
        }

        public int getSelected() {
            return selectedPos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BookGiftInfo gift = gifts.get(position);
            GiftViewHolder vHolder = null;

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_chapter_reward_present_type,
                        null);
            }

            if (convertView.getTag() instanceof GiftViewHolder) {
                vHolder = (GiftViewHolder) convertView.getTag();
            } else {
                vHolder = new GiftViewHolder();
                vHolder.bindViews(convertView);
            }

            vHolder.leftBadge.setVisibility(View.GONE);
            vHolder.nameText.setText(gift.name);

            // offset + position turns the cell back into an absolute index, so the comparison with
            // selectedIndex works on every page.
            if (offset + position == selectedIndex) {
                vHolder.rootLayout.setBackgroundResource(R.drawable.detail_present_bg_sel);
            } else {
                vHolder.rootLayout.setBackgroundResource(R.drawable.detail_present_bg_unsel);
            }

            vHolder.giftImage.setTag(Integer.valueOf(offset + position));
            loadImage(vHolder.giftImage, gift.imgSrc);

            // Only discounts from 1 to 9 are shown. A discount of 8 is displayed as "8" followed
            // by the present_discount text.
            if (gift.discount > 0 && gift.discount < 10) {
                vHolder.discountLayout.setVisibility(View.VISIBLE);
                vHolder.discountText.setText(gift.discount + context2.getResources().getString(R.string.present_discount));
            } else {
                vHolder.discountLayout.setVisibility(View.GONE);
            }

            // 异步加载大图
            imageLoader.loadImage(gift.bigImgSrc, null);

            // 虚拟物品 显示剩余数量
            setCountText(vHolder.leftCountText, gift.leftCount);

            return convertView;
        }

        /**
         * position is absolute and is ignored unless it falls on this page. The cell's existing
         * child view is rebound in place; with offset 8 and position 10, child 2 is redrawn.
         */
        public void refreshItem(int position, ViewGroup itemsView) {
            if (position < offset || position >= offset + gridCount) {
                return;
            }
            this.getView(position - offset, itemsView.getChildAt(position - offset), itemsView);
        }

        /**
         * A zero or negative count hides the label, and 1200 is shown as "999+".
         */
        public void setCountText(TextView textview, int leftCount) {
            if (leftCount > 0) {
                textview.setVisibility(View.VISIBLE);
                textview.setText(leftCount > 999 ? "999+" : ("" + leftCount));
            } else {
                textview.setVisibility(View.GONE);
            }
        }

        public void loadImage(ImageView imageview, String url) {
            if (imageview != null && imageLoader != null) {
                imageLoader.pullForImageView(url, imageview);
            }
        }

        public class GiftViewHolder {
            ImageView giftImage;
            TextView nameText;
            TextView leftBadge;
            TextView discountText;
            RelativeLayout discountLayout;
            TextView leftCountText;
            RelativeLayout rootLayout;

            void bindViews(View view) {
                this.giftImage = (ImageView) view.findViewById(R.id.present_img);
                giftImage.setPadding(0, 0, 0, 10);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) giftImage.getLayoutParams();
                param.height = Utils.dpToPxSimple(57);
                giftImage.setLayoutParams(param);
                giftImage.requestLayout();

                this.nameText = (TextView) view.findViewById(R.id.tv_present_name);
                this.leftBadge = (TextView) view.findViewById(R.id.present_price);
                this.discountText = (TextView) view.findViewById(R.id.present_discount);
                this.discountLayout = (RelativeLayout) view.findViewById(R.id.rt_discount);
                this.leftCountText = (TextView) view.findViewById(R.id.present_left);
                this.rootLayout = (RelativeLayout) view.findViewById(R.id.present_root);
            }
        }
    }

    /**
     * 礼物分页视图的Adapter
     */
    class GiftPagerAdapter extends PagerAdapter {
        private Context context = null;
        private IDrawablePullover imageLoader;
        public List<BookGiftInfo> gifts = null;

        public GiftPagerAdapter(Context context, IDrawablePullover imageLoader) {
            this.context = context;
            this.imageLoader = imageLoader;
        }

        /**
         * Takes an absolute index into the whole list, unlike the grid adapter's page-local
         * getGift.
         */
        public BookGiftInfo getGift(int position) {
            return gifts.get(position);
        }

        public void setGifts(List<BookGiftInfo> gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            // Pages are rounded up, so 13 gifts with 8 per page give ceil(1.625) = 2 pages.
            return gifts == null ? 0 : (int) Math.ceil(
                    gifts.size() / (float) gridCount);
        }

        /**
         * The indicator always gets the new page count and is shown only when there is more than
         * one page.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            int count = getCount();
            viewHolder.giftIndicator.setCount(count);
            if (count > 1) {
                viewHolder.giftIndicator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.giftIndicator.setVisibility(View.GONE);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // For page 1 of 13 gifts at 8 per page, startIndex is 8 and endIndex is min(16, 13) =
            // 13. The grid adapter and the click listener both receive startIndex as their offset.
            int startIndex = position * gridCount;
            int endIndex = (position + 1) * gridCount > gifts.size() ? gifts.size() : (position + 1) * gridCount;
            List<BookGiftInfo> subGifts = gifts.subList(startIndex, endIndex);

            View view = View.inflate(context, R.layout.item_chapter_reward_present_grid, null);
            GridView gridView = (GridView) view.findViewById(R.id.gv_gifts);

            GiftGridAdapter gridAdater = new GiftGridAdapter(context, imageLoader, startIndex);
            gridAdater.setGifts(subGifts);
            // The tag lets refreshItem and clickItem find this page's GridView again by its page
            // index.
            gridView.setTag(toTag(position));
            gridView.setAdapter(gridAdater);
            gridView.setOnItemClickListener(new GiftItemClickListener(this, startIndex));

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object o) {
            View view = (View) o;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Holds the dialog's views plus the values shared with the callbacks: the pager adapter, the
     * balance and the coins needed for the current count.
     */
    public class RewardViewHolder implements PopupHolder {

        View rootView;
        View mainLayout;
        ViewPager giftPager;
        PagerIndicator giftIndicator;
        EditText countInput;
        TextView noticeText;
        TextView sendButton;
        TextView chargeText;
        TextView needText;
        TextView balanceText;
        View rechargeView;
        View reduceButton;
        View addButton;
        RoundedImageView avatar;
        View vipBadge;
        View loadingView;

        GiftPagerAdapter giftPagerAdapter;

        /**
         * Stays -1 until a successful gift list reply sets it.
         */
        int balance = -1; // 当前账户余额
        /**
         * Written by GiftAmountWatcher and subtracted from the balance by GiftSendCallback after a
         * successful send.
         */
        int needCoin = 0;

        /**
         * Besides finding the views, this attaches the page listener that moves the indicator, the
         * watcher that recomputes needCoin and the focus listener that hides the keyboard.
         */
        @Override
        public void bindViews(View view) {
            balanceText = (TextView) view.findViewById(R.id.read_reward_balance);
            loadingView = view.findViewById(R.id.loading);
            chargeText = (TextView) view.findViewById(R.id.charge_text);

            noticeText = (TextView) view.findViewById(R.id.notice_words);
            countInput = (EditText) view.findViewById(R.id.et_num);
            avatar = (RoundedImageView) view.findViewById(R.id.head);
            vipBadge = view.findViewById(R.id.id_vip);
            rootView = view.findViewById(R.id.root);
            mainLayout = view.findViewById(R.id.ll_main);
            sendButton = (TextView) view.findViewById(R.id.id_send);
            needText = (TextView) view.findViewById(R.id.id_need);
            rechargeView = view.findViewById(R.id.recharge);
            reduceButton = view.findViewById(R.id.id_reduce);
            addButton = view.findViewById(R.id.id_add);
            avatar.setOval(true);

            giftPager = (ViewPager) view.findViewById(R.id.gifts_wrapper);
            giftIndicator = (PagerIndicator) view.findViewById(R.id.gifts_indic);

            giftPager.setOnPageChangeListener(new GiftPageChangeListener(this));

            countInput.addTextChangedListener(new GiftAmountWatcher(this));
            countInput.setOnFocusChangeListener(new GiftFocusListener(this));
        }

        public void setBalance(int b) {
            balance = b;
            balanceText.setText(buildRewardText(context2, balance));
        }
    }

    protected RewardViewHolder newHolder() {
        return new RewardViewHolder();
    }

    @Override
    protected View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.detail_present_layout, null);
    }

    @Override
    public CharSequence buildRewardText(Context context, int account) {
        // Only the digits are coloured: for 250 the text is "250" followed by the currency string,
        // with the span covering characters 0 to 3.
        String text = String.valueOf(account) + context.getString(R.string.present_yuebi);
        SpannableString spantext = new SpannableString(text);
        spantext.setSpan(
                new ForegroundColorSpan(
                        context.getResources()
                                .getColor(R.color.uniform_text_5)), 0,
                String.valueOf(account).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spantext;
    }

    /**
     * Adds the page index to tagBase, giving each page's GridView its own tag.
     */
    public Object toTag(int position) {
        return position + tagBase;
    }

    private class GiftPageChangeListener implements ViewPager.OnPageChangeListener {

        final RewardViewHolder owner;

        public GiftPageChangeListener(RewardViewHolder owner) {
            this.owner = owner;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            owner.giftIndicator.setIndex(position);
        }
    }

    private class GiftFocusListener implements View.OnFocusChangeListener {
        final RewardViewHolder owner;

        public GiftFocusListener(RewardViewHolder owner) {
            this.owner = owner;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // The soft keyboard is hidden when the count field loses focus.
            if (!hasFocus) {
                hideKeyboard();
            }
        }
    }

    private class GiftAmountWatcher implements TextWatcher {
        final RewardViewHolder owner;

        public GiftAmountWatcher(RewardViewHolder owner) {
            this.owner = owner;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // With no gift selected, typing does not change needCoin or the cost label.
            if (selectedIndex < 0) {
                return;
            }
            BookGiftInfo gift = viewHolder.giftPagerAdapter.getGift(selectedIndex);

            try {
                // Empty or non-numeric text throws NumberFormatException, which is caught below.
                // That hides the cost label and leaves needCoin as it was.
                int count = Integer.valueOf(viewHolder.countInput.getText().toString());

                if (gift.leftCount < count) { // 需要使用岳币
                    if (gift.discount > 0 && gift.discount < 10) {//有折扣
                        // Only the part beyond the free stock costs coins, and the discounted unit
                        // price uses integer division. For example, coin 100, discount 8, count 5
                        // and leftCount 2 give 80 * 3 = 240.
                        viewHolder.needCoin = (gift.coin * gift.discount / 10) * (count - gift.leftCount);
                    } else {//没有有折扣
                        viewHolder.needCoin = gift.coin * (count - gift.leftCount);
                    }

                    SpannableString ss = new SpannableString(context2.getString(R.string.need_string));
                    // Only the first two characters of need_string get this colour; the amount
                    // after them is coloured by buildRewardText.
                    ss.setSpan(new ForegroundColorSpan(context2.getResources().getColor(R.color.uniform_text_3)), 0, 2,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(ss);
                    ssb.append(buildRewardText(context2, viewHolder.needCoin));
                    viewHolder.needText.setText(ssb);
                    viewHolder.needText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.needText.setVisibility(View.GONE);
                    viewHolder.needCoin = 0;
                }

            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.needText.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private class GiftItemClickListener extends OffsetItemClickListener {

        final GiftPagerAdapter owner;

        public GiftItemClickListener(GiftPagerAdapter owner, int offset) {
            super(offset);
            this.owner = owner;
        }

        /**
         * position arrives here as an absolute index. The previous cell and the new cell are both
         * redrawn so that the highlight moves between pages as well as within one.
         */
        @Override
        void onSelected(AdapterView<?> parent, View view, int position) {
            if (selectedIndex == -1) {
                selectedIndex = position;
            } else {
                int oldSelect = selectedIndex;
                selectedIndex = position;

                refreshItem(oldSelect);
            }
            refreshItem(selectedIndex);

            // 选中礼物后，输入框数字重置为1
            viewHolder.countInput.setText("1");
            viewHolder.countInput.setSelection(1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;

            case R.id.id_reduce:
                changeCount(false);
                break;

            case R.id.id_add:
                changeCount(true);
                break;

            case R.id.charge_text:
                NdActionExecutor.createNdActionExecutor((Activity) context2).ndRecharge();
                break;

            case R.id.root:
                dismiss();
                break;

            case R.id.et_num:
                viewHolder.countInput.requestFocus();
                break;

            case R.id.id_send:
                // The send goes ahead only when Utils.hasDebugFlags returns true for this view's
                // id and 1000.
                if (!Utils.hasDebugFlags(view.getId(), 1000)) {
                    return;
                }
                sendReward();
                break;
        }
    }

    /**
     * 点击送出按钮后的逻辑
     */
    private void sendReward() {
        // Returns early when no gift is selected.
        if (selectedIndex < 0 ||
                selectedIndex > viewHolder.giftPagerAdapter.gifts.size()) {
            return;
        }

        // 礼物数量
        int count = 0;
        try {
            //取得需要送出的礼物_数量
            count = Integer.valueOf(viewHolder.countInput.getText().toString());
        } catch (Exception ex) {
            // Text that does not parse as a number ends the send silently.
            return;
        }

        // Counts of zero or below are never sent.
        if (count <= 0) {
            return;
        }

        // 礼物点数
        BookGiftInfo gift = viewHolder.giftPagerAdapter.getGift(selectedIndex);

        // 发包
        NetWriter writer = new NetWriter();
        writer.append("BookType", bookType);
        writer.append("BookId", bookId);
        writer.append("GiftId", gift.id);
        writer.append("Num", count);
        // The request carries book type, book id, gift id and count, with an empty message.
        writer.append("Msg", "");
        String url = writer.url(40019);
        try {
            pullover.pullData(DataPullover.Protocol.ACT, 40019, url.toString(), Response_40006.class,
                    null, null, new GiftSendCallback(this, gift, count), true);
        } catch (Exception e) {
        }
    }

    /**
     * 读取书的礼物列表信息
     */
    private void loadGifts(RewardViewHolder vHolder, DataPullover puller) {
        // The loading view is hidden only by a successful list reply in GiftListCallback.
        vHolder.loadingView.setVisibility(View.VISIBLE);

        GiftListCallback listener = new GiftListCallback(this, vHolder);
        String url = MetaDetailHelper.getUrl(40018, null);
        puller.pullData(DataPullover.Protocol.ACT, 40018, url,
                Response_40018.class, null, null, listener, true);
    }

    /**
     * Sets the index and then runs the same path as a tap. That path redraws the cell and resets
     * the count field to 1.
     */
    public void selectGift(int pos) {
        selectedIndex = pos;
        refreshItem(selectedIndex);
        clickItem(selectedIndex);
    }

    public void changeCount(boolean isAdd) {
        try {
            int count = Integer.valueOf(viewHolder.countInput.getText().toString());
            if (isAdd) {
                count++;
            } else {
                count--;
            }
            // A count that would fall below zero is not written, so pressing reduce at "0" leaves
            // "0". The cursor is then moved to the end of the text.
            if (count >= 0) {
                viewHolder.countInput.setText(count + "");
            }
            viewHolder.countInput.setSelection(viewHolder.countInput.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideKeyboard() {

        viewHolder.countInput.clearFocus();
        InputMethodManager manager = (InputMethodManager) context2.getSystemService(Activity.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(viewHolder.countInput.getWindowToken(), 0);
    }

    /**
     * The page is found as position / gridCount. If that page's GridView does not exist in the
     * pager, nothing is redrawn.
     */
    public void refreshItem(int position) {
        GridView view = (GridView) viewHolder.giftPager.findViewWithTag(toTag(position / gridCount));
        refreshGridItem(view, position);
    }

    public void refreshGridItem(GridView view, int position) {
        if (view != null) {
            GiftGridAdapter adatper = (GiftGridAdapter) view.getAdapter();
            adatper.refreshItem(position, view);
        }
    }

    public void clickItem(int position) {
        GridView view = (GridView) viewHolder.giftPager.findViewWithTag(toTag(position / gridCount));
        if (view == null) {
            // When the page's grid is not found, onSelected is called directly with offset 0, so
            // position stays absolute.
            new GiftItemClickListener(viewHolder.giftPagerAdapter, 0).onSelected(null, null, position);
            return;
        }
        AdapterView.OnItemClickListener click = view.getOnItemClickListener();
        if (click != null) {
            // The listener adds its page offset back: position 10 with 8 cells per page is sent as
            // 2, and offset 8 turns it back into 10.
            click.onItemClick(null, null, position % gridCount, position % gridCount);
        }
    }
}
