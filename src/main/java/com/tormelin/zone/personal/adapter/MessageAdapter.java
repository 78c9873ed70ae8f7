package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.CoverDrawable;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.personal.MessageMetaData.Entry;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.io.StringBufferInputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

/**
 * Shows messages. setList rewrites each entry once so that getView only formats.
 */
public class MessageAdapter extends SuperAdapter {

	public static class MessageViewHolder extends ViewHolder{
		public Entry entry;
		
		public RoundedImageView avatar;
		public ImageView vip;
		public TextView name;
		public TextView time;
		public TextView content;
		public TextView num;
		public View more;
		public ImageView official;
	}

	private List<MessageMetaData.Entry> list;

	private int avatarWidth, avatarHeight;

	private Activity activity;
	
	public MessageAdapter(Activity activity) {
		this.activity = activity;
		
		Bitmap def = ((BitmapDrawable)activity.getResources().getDrawable(R.drawable.default_avatar)).getBitmap();
		avatarWidth = def.getWidth();
		avatarHeight = def.getHeight();
	}

	/**
	 * Entries are changed in place and the list must be non-null. A null msg becomes "" so the
	 * contains and replace calls below work, but such an entry gets no msgTrans.
	 */
	public void setList(List<MessageMetaData.Entry> list) {
        this.list = list;
        // One parser serves every entry; setInput restarts it for each message.
        XmlPullParser xmlPullParser = Xml.newPullParser();
        for (Entry msg : list) {
            if (msg.msg == null) {
                msg.msg = "";
            } else if (msg.msg.startsWith("<root>") && msg.msg.endsWith("</root>")) {
                try {
                    xmlPullParser.setInput(new StringBufferInputStream(msg.msg), "UTF-8");

                    String pictureUrl = null;
                    String content = null;
                    String linkUrl = null;
                    String bookPic = null;
                    String bookName = null;
                    String authorName = null;
                    int messageType = -1;

                    int eventType = xmlPullParser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                // each value is the text following its start tag
                                if (xmlPullParser.getName().equals("Picture")) {
                                    xmlPullParser.next();
                                    pictureUrl = Utils.safeUrlDecode(xmlPullParser.getText());
                                } else if (xmlPullParser.getName().equals("Content")) {
                                    xmlPullParser.next();
                                    // Content alone turns '+' into %20 before decoding, so a plus
                                    // always becomes a space.
                                    content = Utils.safeUrlDecode(xmlPullParser.getText().replace("+", "%20"));
                                } else if (xmlPullParser.getName().equals("LinkUrl")) {
                                    xmlPullParser.next();
                                    linkUrl = Utils.safeUrlDecode(xmlPullParser.getText());
                                } else if (xmlPullParser.getName().equals("MessageType")) {
                                    xmlPullParser.next();
                                    // A missing MessageType tag leaves -1. A non-numeric value
                                    // throws and falls into the catch below.
                                    messageType = Integer.parseInt(Uri.decode(xmlPullParser.getText()));
                                } else if (xmlPullParser.getName().equals("BookPic")) {
                                    xmlPullParser.next();
                                    bookPic = Utils.safeUrlDecode(xmlPullParser.getText());
                                } else if (xmlPullParser.getName().equals("BookName")) {
                                    xmlPullParser.next();
                                    bookName = Utils.safeUrlDecode(xmlPullParser.getText());
                                } else if (xmlPullParser.getName().equals("AuthorName")) {
                                    xmlPullParser.next();
                                    authorName = Utils.safeUrlDecode(xmlPullParser.getText());
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                        }
                        eventType = xmlPullParser.next();
                    }

                    msg.msgTrans = new Entry.MsgTransform(messageType, pictureUrl, content, linkUrl, bookPic, bookName, authorName);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.msgTrans = new Entry.MsgTransform(3, null, null, null, null, null, null);
                }
            }else{
                msg.msgTrans = new Entry.MsgTransform(msg.isReply ? 3 : 0, null, null, null, null, null, null);
            }

            // wrap bare URLs in links unless the message already contains links or actions
            if(!msg.msg.contains("<a href='http://") && !msg.msg.contains("<a href=\"http://")
                    && !msg.msg.contains("<a href='https:") && !msg.msg.contains("<a href=\"https://")
                    && !msg.msg.contains("<a href='www.") && !msg.msg.contains("<a href=\"www.")
                    && !msg.msg.contains("ndaction:")){
                // Every occurrence of each match is replaced by an anchor whose href and text are
                // both the match, so a bare U becomes <a href='U'>U</a>.
                Pattern pattern = Pattern.compile("(http://|https://|www.)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?");
                Matcher matcher = pattern.matcher(msg.msg);
                while (matcher.find()) {
                    String match = matcher.group();
                    msg.msg = msg.msg.replace(match, String.format("<a href='%s'>%s</a>", match , match));
                }
            }
        }
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Entry getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		// Any ViewHolder tag is accepted and cast to MessageViewHolder, so recycled views must
		// come from this adapter.
		MessageViewHolder holder = (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) 
				? (MessageViewHolder) convertView.getTag() : null;
		View entryView;
		if(holder == null) {
			entryView = View.inflate(activity, R.layout.meta_message_item, null);
			entryView.setBackgroundResource(R.drawable.list_selector);
			holder = new MessageViewHolder();
			entryView.setTag(holder);

			holder.avatar = (RoundedImageView) entryView.findViewById(R.id.avatar);
			holder.avatar.setOval(true);	
			holder.imageView = holder.avatar;
			holder.vip = (ImageView) entryView.findViewById(R.id.vip);
			
			
			holder.imageType = 1001;
			holder.imageShape = new CoverDrawable(avatarWidth, avatarHeight);
			
			holder.name = (TextView) entryView.findViewById(R.id.name);
			holder.time = (TextView) entryView.findViewById(R.id.time);
			holder.content = (TextView) entryView.findViewById(R.id.content);
			holder.num = (TextView) entryView.findViewById(R.id.num);
			holder.more = entryView.findViewById(R.id.more);
			holder.imageShape = new CoverDrawable(avatarWidth, avatarHeight);
			// Avatar rounding is 9 dp converted to pixels.
			holder.imageRoundPx = Utils.dpToPxInt(9.0F);
			holder.official = (ImageView) entryView.findViewById(R.id.official);
		}else
			entryView = convertView;
		
		holder.position = position;
		holder.absListView = (AbsListView) container;

		// Assumes position is within the list; only an empty list is guarded.
		if (list.size() > 0) {
			Entry entry = list.get(position);
			holder.entry = entry;
			String nick = entry.nickName;
			holder.imageUrl = entry.headUrl;
			mDrawablePullover.pullForImageView(holder.imageUrl, R.drawable.default_avatar, holder.imageView);
			// When AppConfig2.flagBf is set, the nickname and the content pass through
			// TextConverter before display.
			holder.name.setText(AppConfig2.flagBf ? TextConverter.getInstance().convert(nick) : nick);
			holder.time.setText(Utils.formatDateString(entry.ts));
			
			
			String zonggouContent = "";
			// Types 1 and 2 show a localized prefix followed by the parsed Content. Every other
			// type shows the processed msg. With no msgTrans the content stays empty.
			if (null != entry.msgTrans) {
				if (entry.msgTrans.messageType == 1) {
					zonggouContent = activity.getString(R.string.sms_picture) + entry.msgTrans.content;
				} else if (entry.msgTrans.messageType == 2) {
					zonggouContent = activity.getString(R.string.sms_book) + entry.msgTrans.content;
				} else {
					zonggouContent += entry.msg;
				}
			}

			// The HTML is rendered and then flattened with toString, so links and formatting are
			// dropped before smiley conversion.
			Spanned spanned = Html.fromHtml(AppConfig2.flagBf ? TextConverter.getInstance().convert(zonggouContent) : zonggouContent);
			holder.content.setText(Smileyhelper.getInstance().getSmileyText(spanned.toString()));
			
			// Unread counts of zero or less hide the badge.
			if(entry.noRead <= 0) {
				holder.num.setVisibility(View.GONE);
			}else {
				holder.num.setVisibility(View.VISIBLE);
				holder.num.setText(Integer.toString(entry.noRead));
			}
			holder.more.setVisibility(View.VISIBLE);
			// The official badge appears only for this exact uid.
			if(TextUtils.equals(entry.uid, "37535164")){
				holder.official.setVisibility(View.VISIBLE);
			}else{
				holder.official.setVisibility(View.GONE);
			}
			holder.vip.setVisibility(entry.isVip == 1 ? View.VISIBLE : View.GONE);
		}		
		
		return entryView;
	}
}
