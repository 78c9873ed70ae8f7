/*
 * List adapter for a private-message conversation. setEntries rewrites each entry once: it parses
 * <root> XML messages into a MsgTransform and wraps bare URLs in links. getView then draws the
 * entries in reverse list order. Replies go in the mine panel, and received messages go in the
 * other panel with a layout picked by msgTrans.messageType. Avatar taps go to AvatarClickListener,
 * whose profile request ends in UserInfoPullCallback. getView uses imagePullover, and selfEntry
 * for replies, without null checks, so both must be set before rows are drawn.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.RichTextBuilder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.sessionmanage.UserSession;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.io.StringBufferInputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class SmsDetailAdapter extends BaseAdapter {

	/**
	 * messageType values in getView: 0 uses the plain-text layout, 1 the image layout and 2 the
	 * book layout; TYPE_FAILED and any other value leave the content panel empty.
	 */
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_FAILED = 3;

	private List<MessageMetaData.Entry> entries;

	private MessageMetaData.Entry selfEntry;

	private View.OnLongClickListener longClickListener;

	private IDrawablePullover imagePullover;
	private int mode;
	/**
	 * Pixel width left for a message picture: screen width minus 46dp, the avatar size and 10px.
	 * It sizes pictures in type 1 rows.
	 */
	private final float contentWidth;
	/**
	 * Package-visible so ResendClickListener can reach it.
	 */
	ItemActionListener itemActionListener;

	private View.OnClickListener clickListener;

	private View.OnClickListener avatarClickListener = new AvatarClickListener(this);
	/**
	 * Shared by all avatar clicks: AvatarClickListener passes it to DataPullover, and it opens the
	 * tapped user's page.
	 */
	DataPullListener<ProtocolData.Response_1015> profilePullCallback = new UserInfoPullCallback(this);
	Activity activity;
	
	public SmsDetailAdapter(Activity activity) {
		this.activity = activity;
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		contentWidth = display.getWidth() - Utils.dpToPxInt(46.0F) - activity.getResources().getDimensionPixelSize(R.dimen.size_sms_avatar) - 10;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getViewTypeCount() {
		// Four types, 0 to 3, the range getItemViewType clamps into.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Any type outside 0..3 maps to TYPE_FAILED; for example, a parsed MessageType of 7 or the
		// unset -1 yields 3.
		if (entries.get(position).msgTrans != null) {
			int type = entries.get(position).msgTrans.messageType;
			return type >= 0 && type < getViewTypeCount() ? type : TYPE_FAILED;
		} else {
			return TYPE_DEFAULT;
		}
	}

	public void setSelfEntry(MessageMetaData.Entry selfEntry) {
		this.selfEntry = selfEntry;
	}

	/**
	 * Keeps the given list, not a copy, and rewrites each entry in place: msgTrans is set for
	 * every entry and msg may be replaced with linked text. This must run before getView, which
	 * reads msgTrans without a null check.
	 */
	public void setEntries(List<MessageMetaData.Entry> entries) {
		this.entries = entries;

		// One pull parser serves every entry, because setInput resets its state.
		XmlPullParser parser = Xml.newPullParser();
		int eventType, messageType;
		String picture, content, linkUrl, bookPic, bookName, authorName;
		for (MessageMetaData.Entry entry : entries) {
			// The values are reset per entry, so a tag missing from one message does not carry
			// over from the previous one.
			picture = null;
			content = null;
			linkUrl = null;
			messageType = -1;
			bookPic = null;
			bookName = null;
			authorName = null;

			// Structured messages arrive as XML wrapped in <root>
			if (!TextUtils.isEmpty(entry.msg) && entry.msg.startsWith("<root>") && entry.msg.endsWith("</root>")) {
				try {
					parser.setInput(new StringBufferInputStream(entry.msg),
							"UTF-8");

					eventType = parser.getEventType();
					// Walks every event. On a known start tag it steps once with next() to read
					// the following text node. Unknown tags are ignored, and a missing MessageType
					// stays -1.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {

							case XmlPullParser.START_TAG:
								if (parser.getName().equals("Picture")) {
									parser.next();
									picture = Utils.decodeText(parser.getText());
								} else if (parser.getName().equals("Content")) {
									parser.next();
									content = Utils.decodeText(parser.getText());
								} else if (parser.getName().equals("LinkUrl")) {
									parser.next();
									linkUrl = Utils.decodeText(parser.getText());
								} else if (parser.getName().equals("MessageType")) {
									parser.next();
									// MessageType is URL-decoded and parsed as an int; a
									// non-number throws, and the catch below marks the entry
									// TYPE_FAILED.
									messageType = Integer.parseInt(Uri.decode(parser.getText()));
								} else if (parser.getName().equals("BookPic")) {
									parser.next();
									bookPic = Utils.decodeText(parser.getText());
								} else if (parser.getName().equals("BookName")) {
									parser.next();
									bookName = Utils.decodeText(parser.getText());
								} else if (parser.getName().equals("AuthorName")) {
									parser.next();
									authorName = Utils.decodeText(parser.getText());
								}

								break;
							case XmlPullParser.END_TAG:
								break;
						}
						eventType = parser.next();
					}
					entry.msgTrans = new MessageMetaData.Entry.MsgTransform(messageType, picture, content, linkUrl,
							bookPic, bookName, authorName);
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse error gives a TYPE_FAILED transform with no fields, so a received
					// message shows an empty content panel.
					entry.msgTrans = new MessageMetaData.Entry.MsgTransform(TYPE_FAILED, null, null, null, null, null, null);
				}

			} else {
				// Plain text: replies are marked TYPE_FAILED and received messages TYPE_DEFAULT,
				// which getView draws with the plain-text layout.
				MessageMetaData.Entry.MsgTransform pt = new MessageMetaData.Entry.MsgTransform(entry.isReply ? TYPE_FAILED : TYPE_DEFAULT, null, null, null, null, null, null);
				entry.msgTrans = pt;
			}


			// Turn bare URLs into links unless the text already carries links or actions
			if (!entry.msg.contains("<a href='http://") && !entry.msg.contains("<a href=\"http://") && !entry.msg.contains("<a href='https://") && !entry.msg.contains("<a href=\"https://") && !entry.msg.contains("<a href='www.") && !entry.msg.contains("<a href=\"www.") && !entry.msg.contains("ndaction:")) {

				Pattern urlPattern = Pattern
						.compile("(http://|https://|www.)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1," +
								"3}\\.[0-9]{1,3}\\.[0-9]{1," +
								"3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?");
				Matcher matcher = urlPattern.matcher(entry.msg);
				String s;
				StringBuffer linked = new StringBuffer();
				while (matcher.find()) {
					s = matcher.group();
					// Each match is replaced once, at its own position in the original text.
					matcher.appendReplacement(linked, Matcher.quoteReplacement(String.format("<a href='%s'>%s</a>", s, s)));
				}
				// appendTail copies the text after the last match; with no match the result equals
				// the original msg.
				matcher.appendTail(linked);
				entry.msg = linked.toString();
			}

		}
	}

	public void setImagePullover(IDrawablePullover imagePullover) {
		this.imagePullover = imagePullover;
	}

	public void setLongClickListener(View.OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setItemActionListener(ItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	public int getCount() {
		return entries != null ? entries.size() : 0;
	}

	public Object getItem(int position) {
		return entries != null ? entries.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused only when its tag is a ViewHolder2; otherwise a fresh row is
		// inflated and every holder view is looked up once.
		View convertView_ = null;
		ViewHolder2 holder = null;
		if (convertView != null) {
			Object tag = convertView.getTag();
			if (tag != null && tag instanceof ViewHolder2) {
				holder = (ViewHolder2) tag;
			}
		}

		if (holder == null) {

			convertView_ = View.inflate(activity, R.layout.usergrade_smsdetail_item, null);

			holder = new ViewHolder2();

			convertView_.setTag(holder);

			holder.rootView = convertView_.findViewById(R.id.panel_other);
			holder.otherAvatar = (RoundedImageView) convertView_.findViewById(R.id.other_avatar);
			holder.otherAvatar.setOval(true);
			holder.otherVip = (ImageView) convertView_.findViewById(R.id.other_vip);
			holder.otherContentPanel = (ViewGroup) convertView_.findViewById(R.id.panel_other_content);

			holder.minePanel = convertView_.findViewById(R.id.panel_mine);
			holder.mineAvatar = (RoundedImageView) convertView_.findViewById(R.id.mine_avatar);
			holder.mineAvatar.setOval(true);
			holder.mineVip = (ImageView) convertView_.findViewById(R.id.mine_vip);
			// The VIP mark for own messages comes from the current session user and is set only
			// when the row is inflated.
			if (UserSession.getCurrentUser().isVip) {
				holder.mineVip.setVisibility(View.VISIBLE);
			} else {
				holder.mineVip.setVisibility(View.INVISIBLE);
			}
			holder.mineContent = (TextView) convertView_.findViewById(R.id.mine_content);
			holder.mineContentPanel = convertView_.findViewById(R.id.panel_mine_content);
			holder.timeText = (TextView) convertView_.findViewById(R.id.inv_time);

			holder.sendButton = (Button) convertView_.findViewById(R.id.btn_send);
		} else {
			convertView_ = convertView;
		}

		holder.position = position;
		if (entries != null && entries.size() > 0) {
			// Position 0 shows the last entry: with 5 entries, position 0 reads index 4 and
			// position 4 reads index 0.
			MessageMetaData.Entry entry = entries.get(entries.size() - 1 - position);
			holder.entry = entry;
			if (entry.showTime) {
				holder.timeText.setText(Utils.formatTime(entry.ts_long));
				holder.timeText.setVisibility(View.VISIBLE);
			} else {
				holder.timeText.setVisibility(View.GONE);
			}

			// Both panel visibilities are set on every bind because rows are recycled; replies
			// take the avatar and uid from selfEntry, not from the entry.
			if (entry.isReply) {
				holder.rootView.setVisibility(View.GONE);
				holder.minePanel.setVisibility(View.VISIBLE);

				imagePullover.pullForImageView(selfEntry.headUrl, R.drawable.default_avatar, Utils.dpToPxInt(31.0F),
						Utils.dpToPxInt(31.0F), 0, holder.mineAvatar);
				holder.mineAvatar.setTag(selfEntry.uid);
				holder.mineAvatar.setOnClickListener(avatarClickListener);

				String entry_msg = entry.msg;
				// When AppConfig2.flagBf is set, each displayed text goes through TextConverter
				// first.
				if (AppConfig2.flagBf) {
					entry_msg = TextConverter.getInstance().convert(entry_msg);
				}


				RichTextBuilder.setRichText(activity, holder.mineContent, entry_msg, null);
				holder.mineContent.setTag(entry);
				holder.mineContent.setOnLongClickListener(longClickListener);

				holder.mineContentPanel.setTag(entry);
				holder.mineContentPanel.setOnLongClickListener(longClickListener);

				// Setting the listener to null on success keeps a recycled button from resending
				// an older entry.
				if (entry.sendSuccess) {
					holder.sendButton.setVisibility(View.GONE);
					holder.sendButton.setOnClickListener(null);
				} else {
					holder.sendButton.setVisibility(View.VISIBLE);
					holder.sendButton.setOnClickListener(new ResendClickListener(this, holder));
				}

			} else {
				holder.rootView.setVisibility(View.VISIBLE);
				holder.minePanel.setVisibility(View.GONE);

				imagePullover.pullForImageView(entry.headUrl, R.drawable.default_avatar, holder.otherAvatar);

				holder.otherVip.setVisibility(entry.isVip == 1 ? View.VISIBLE : View.GONE);
				TextView title, content;
				// Each content layout is inflated into otherContentPanel only when the panel's
				// first child is not already that layout's root, so a recycled row of the same
				// type keeps its views.
				if (entry.msgTrans.messageType == TYPE_DEFAULT) {
					View childView = holder.otherContentPanel.getChildAt(0);
					if (childView == null || childView.getId() != R.id.sms_detail_original) {
						holder.otherContentPanel.removeAllViews();
						LayoutInflater.from(convertView_.getContext()).inflate(R.layout.sms_detail_original_type,
								holder.otherContentPanel, true);
					}
					content = (TextView) holder.otherContentPanel.findViewById(R.id.other_content);
					String entry_msg = entry.msg;
					if (AppConfig2.flagBf) {
						entry_msg = TextConverter.getInstance().convert(entry_msg);
					}
					RichTextBuilder.setRichText(activity, content, entry_msg, null);
				} else if (entry.msgTrans.messageType == 1) {
					View childView = holder.otherContentPanel.getChildAt(0);
					if (childView == null || childView.getId() != R.id.sms_detail_img) {
						holder.otherContentPanel.removeAllViews();
						LayoutInflater.from(convertView_.getContext()).inflate(R.layout.sms_detail_img_type,
								holder.otherContentPanel, true);
					}
					content = (TextView) holder.otherContentPanel.findViewById(R.id.other_content);
					String entry_msg = entry.msgTrans.content;
					if (AppConfig2.flagBf) {
						entry_msg = TextConverter.getInstance().convert(entry_msg);
					}
					RichTextBuilder.setRichText(activity, content, entry_msg, null, 0);
					ImageView messageImageView = (ImageView) holder.otherContentPanel.findViewById(R.id.img);
					// The picture spans contentWidth and keeps a 360:130 ratio; with contentWidth
					// 720, 360dp = 1080px and 130dp = 390px, the height is 720 / 1080 * 390 = 260.
					imagePullover.pullForImageView(entry.msgTrans.picture, R.drawable.sms_img_defualt,
							(int) contentWidth, (int) (contentWidth / Utils.dpToPxInt(360.0F) * Utils.dpToPxInt(130.0F)),
							Utils.dpToPxInt(4.0F), 196611,
							messageImageView);
				} else if (entry.msgTrans.messageType == 2) {
					View childView = holder.otherContentPanel.getChildAt(0);
					if (childView == null || childView.getId() != R.id.sms_detail_book) {
						holder.otherContentPanel.removeAllViews();
						LayoutInflater.from(convertView_.getContext()).inflate(R.layout.sms_detail_book_type,
								holder.otherContentPanel, true);
					}
					content = (TextView) holder.otherContentPanel.findViewById(R.id.other_content);
					String entry_msg = entry.msgTrans.content;
					if (AppConfig2.flagBf) {
						entry_msg = TextConverter.getInstance().convert(entry_msg);
					}
					RichTextBuilder.setRichText(activity, content, entry_msg, null, 0);
					title = (TextView) holder.otherContentPanel.findViewById(R.id.book_name);
					title.setText(AppConfig2.flagBf ? TextConverter.getInstance().convert(entry.msgTrans.bookName) : entry.msgTrans.bookName);
					title = (TextView) holder.otherContentPanel.findViewById(R.id.book_author);
					title.setText(AppConfig2.flagBf ? TextConverter.getInstance().convert(entry.msgTrans.authorName) : entry.msgTrans.authorName);
					ImageView bookImageView = (ImageView) holder.otherContentPanel.findViewById(R.id.book_img);
					imagePullover.pullForImageView(entry.msgTrans.bookPic, R.drawable.default_cover, 36, 52,
							0, bookImageView);
				} else {
					// Types without a layout, TYPE_FAILED included, clear the panel so no view
					// from a recycled row remains.
					holder.otherContentPanel.removeAllViews();
				}

				// The tag holds the uid that AvatarClickListener reads; uid 37535164 gets no
				// avatar listener.
				holder.otherAvatar.setTag(entry.uid);
				if(!TextUtils.equals(entry.uid,"37535164")) {
					holder.otherAvatar.setOnClickListener(avatarClickListener);
				} else {
					holder.otherAvatar.setOnClickListener(null);
				}

				// Taps and long presses on the content panel go to the listeners from
				// setClickListener and setLongClickListener, with the entry as the tag for them to
				// read.
				holder.otherContentPanel.setOnClickListener(clickListener);
				holder.otherContentPanel.setTag(entry);
				holder.otherContentPanel.setOnLongClickListener(longClickListener);
			}
		}
		return convertView_;
	}

	/**
	 * Per-row view cache kept as the row's tag; position and entry are updated on every bind, so
	 * ResendClickListener always reports the entry currently shown.
	 */
	public static class ViewHolder2 {
		public View rootView;
		public ImageView otherVip;
		public RoundedImageView otherAvatar;
		public View minePanel;
		public RoundedImageView mineAvatar;
		public TextView timeText;
		public ViewGroup otherContentPanel;
		public boolean checked;
		public TextView mineContent;
		public View mineContentPanel;
		public ImageView mineVip;
		public Button sendButton;
		public int position;
		public MessageMetaData.Entry entry;
		public boolean selected;
	}

	/**
	 * Called by ResendClickListener with the row's holder and entry when the resend button is
	 * tapped.
	 */
	public interface ItemActionListener {
		void onItemAction(ViewHolder2 viewHolder, MessageMetaData.Entry entry);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
