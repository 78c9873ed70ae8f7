/*
 * Builds a list row whose TextView shows the titles of the entries under a FormChild's first
 * child, then a formatted count, and edits those entries in place on form events. createView makes
 * or reuses the row and holder, and bindHolder stores the item. bindItem and buildZanView assemble
 * HTML that an HtmlTextTask parses in the background before setting it on the TextView.
 * onFormEvent works on the item stored by the latest bind, so a row must be bound first. It ends
 * by calling the item's refresh callback.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.style.view.event.ViewEventRegistry;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds the row listing the users who liked an item, followed by the like count.
 */
public class ZanItemCreator extends BaseItemCreator<FormChild> implements ViewEventRegistry.FormEventListener {
    final private int viewId = 101;
    public final static String TAG = "com.tormelin.zone.adapter.creator.o";

    /**
     * Holds its TextView through a WeakReference so a pending task does not keep the view alive.
     * getTextView returns null once the view is collected, and callers check for that.
     */
    abstract class WeakTextTask<T, F, C> extends AsyncTask<T, F, C> {
        private Reference<TextView> textRef;
        private IDrawablePullover pullover;
        private int size ;

        public WeakTextTask(TextView tv, int size,IDrawablePullover pullover) {
            super();
            this.textRef = new WeakReference<>(tv);
            this.size = size;
            this.pullover = pullover;
        }

        public TextView getTextView() {
            return textRef.get();
        }

        public int getSize() {
            return size;
        }

        public IDrawablePullover getPullover() {
            return pullover;
        }

    }

    protected void bindHolder(ZanViewHolder holder, FormChild item, IDrawablePullover mPullover, Context context) {
        this.item = item;

        ArrayList<?> styleChilds = (ArrayList<?>) this.item.children;

        bindItem(item, holder, mPullover, context);
    }

    @Override
    public View createView(Context context, IDrawablePullover mPullover,
                        FormChild data, View convertView, ViewGroup parent) {
        ZanViewHolder holder = null;

        // A tagged convertView is reused as is. A fresh layout is built only otherwise, and the
        // title TextView is attached later by addChildView rather than here.
        if (convertView != null
                && convertView.getTag() instanceof ItemHolder) {
            holder = (ZanViewHolder) convertView.getTag();
        } else {
            LinearLayout ll = new LinearLayout(context);
            convertView = ll;
            int top = Utils.dpToPxSimple(10);
            int awardTop = Utils.dpToPxSimple(15);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setPadding(awardTop, top, awardTop, top);
            ll.setClickable(false);

            TextView typeView = new TextView(context);
            typeView.setId(viewId);
            Drawable drawableS = context.getResources().getDrawable(R.drawable.icon_good_sel);
            typeView.setCompoundDrawablesWithIntrinsicBounds(drawableS, null,
                    null, null);
            typeView.setCompoundDrawablePadding(Utils.dpToPxInt(3));
            typeView.setGravity(Gravity.CENTER_VERTICAL);
            typeView.setTextSize(11);
            typeView.setTextColor(context.getResources().getColor(R.color.btn_read_bg));

            holder = new ZanViewHolder();
            holder.layout = ll;
            holder.titleView = typeView;

            convertView.setTag(holder);
        }

        bindHolder(holder, data, mPullover, context);

        return convertView;
    }

    public void bindItem(FormChild data, ZanViewHolder holder,
                         IDrawablePullover mPullover, Context context) {
        LinearLayout root = holder.layout;

        // Without data or children the row is left untouched. Only the first child is read, and
        // only a Style16 child produces content.
        if (data == null || data.children == null)
            return;

        ProtocolData.PortalItem_BaseStyle item;

        item = (ProtocolData.PortalItem_BaseStyle) data.children.get(0);

        if (item != null && item instanceof ProtocolData.PortalItem_Style16) {

            View childView = buildZanView((ProtocolData.PortalItem_Style16) item, data,
                    holder, mPullover, context);
            addChildView(root, childView);
        }

    }

    private void addChildView(LinearLayout root, View childView) {
        // A view that already has a parent is skipped, so on a reused row the title TextView,
        // attached at its first bind, is not added twice.
        if (root == null || childView == null || childView.getParent() != null)
            return;

        root.addView(childView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    private View buildZanView(ProtocolData.PortalItem_Style16 style, FormChild data,
                              ZanViewHolder holder, IDrawablePullover mPullover,
                              Context context) {
        View root = null;

        if (style != null) {
            TextView textView = holder.titleView;
            root = textView;

            ArrayList<ProtocolData.PortalItem_Style16_Child> childList = style.childList;
            StringBuffer stringBuffer = new StringBuffer();
            // For titles A and B with recordCount 5 the buffer becomes &nbsp;A&nbsp;&nbsp;B&nbsp;
            // plus the zan_format string filled with 5, all wrapped in the font tag. An empty list
            // uses give_zan instead. A null list leaves the buffer empty, and the task still runs
            // and sets empty text.
            if(childList != null){
                int size = childList.size();
                if(size > 0){
                    for (int i = 0; i < size; i++){
                        stringBuffer.append("&nbsp;");
                        stringBuffer.append(childList.get(i).title);
                        stringBuffer.append("&nbsp;");
                    }
                    Resources resources = context.getResources();
                    stringBuffer.append(resources.getString(R.string.zan_format, style.recordCount));
                }else{

                    Resources resources = context.getResources();
                    stringBuffer.append(resources.getString(R.string.give_zan));
                }
                stringBuffer.insert(0, "<font color = #32a6ff >");
                stringBuffer.append("</font>");
            }

            // This dimension becomes the task size, which HtmlImageGetter uses as the width and
            // height of every inline image.
            int size = (int) context.getResources().getDimension(R.dimen.shelf_search_panel_margin_right);
            HtmlTextTask task = new HtmlTextTask(
                    this, textView, size, mPullover, mPullover, context);
            task.execute(stringBuffer);

            root.setClickable(false);

        }

        return root;
    }

    public class ZanViewHolder implements ItemHolder {
        public LinearLayout layout;
        public TextView titleView;
    }


    /**
     * Set by bindHolder on each bind and read by onFormEvent, so it always refers to the most
     * recently bound row.
     */
    private FormChild item;

    @Override
    public void onFormEvent(int event, ProtocolData.PortalForm data, String itemCode) {
        // Only event 1 is handled; any other event changes nothing and requests no refresh.
        if (event != 1)
            return;


        ProtocolData.PortalItem_Style16  style = (ProtocolData.PortalItem_Style16)this.item.children.get(0);

        ArrayList<ProtocolData.PortalItem_Style16_Child> styleChilds = style.childList;

        // With no signed-in user nothing changes and no refresh is requested.
        if (UserSession.getCurrentUser() == null) {
            return;
        }

        String nickName = UserSession.getCurrentUser().getNickName();

        // Code 30002 puts a new entry titled with the current nickname at the front of the list
        // and adds one to recordCount. That name is then built first into the text.
        if (itemCode.equalsIgnoreCase("30002")) {

            style.recordCount = style.recordCount + 1;

            ProtocolData.PortalItem_Style16_Child childSelfView = new ProtocolData.PortalItem_Style16_Child();
            childSelfView.title = nickName;
            styleChilds.add(0, childSelfView);

        } else if (itemCode.equalsIgnoreCase("30003")) {

            // Code 30003 removes only the first entry whose title equals the nickname, and lowers
            // recordCount only on a match. The break right after the list removal keeps the
            // iterator from being advanced over the changed list.
            Iterator<ProtocolData.PortalItem_Style16_Child> iterator = styleChilds
                    .iterator();
            while (iterator.hasNext()) {
                ProtocolData.PortalItem_Style16_Child next = iterator
                        .next();
                if (next.title.equals(nickName)) {
                    style.recordCount = style.recordCount - 1;

                    styleChilds.remove(next);
                    break;
                }
            }
        }
        // Also reached for any other itemCode, so a refresh is requested even when nothing
        // changed.
        this.item.refreshCallback.onRefresh();// Adapter刷新通知
    }

}
