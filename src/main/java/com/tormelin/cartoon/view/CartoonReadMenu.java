package com.tormelin.cartoon.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.cartoon.AppSettings;
import com.tormelin.cartoon.popup.BasePopup;
import com.tormelin.cartoon.popup.ReadPopup;
import com.tormelin.cartoon.popup.U17ReadPopup;

/**
 * The menu of the comic reader: a top bar (back, title, more, the bookshelf button) and a bottom
 * menu (previous, contents, comments, next, the chapter's progress and day or night). A tap in the
 * middle of the page shows or hides it.
 */
public class CartoonReadMenu extends LinearLayout {

	public interface MenuTopBarListener {
		public void onBackClick(View v);

		public void onMoreClick(View v);
	}

	public interface BottomMenuListener {
		public void onPreviousClick(View v);

		public void onCategoryClick(View v);

		public void onCommentClick(View v);

		public void onNextClick(View v);
	}

	public interface MenuItemProgressListener {
		/** progress is the part of the chapter, 0 to 100. */
		public void onProgressChanged(int progress);
	}

	public interface RightBtnListener {
		public void onRightClick(View v);
	}

	public interface ChangeNightDayListener {
		public void onChangeNightDay(boolean night);
	}

	private final LinearLayout topBar;
	private final LinearLayout bottomMenu;
	private final TextView titleView;
	private final Button rightButton;
	private final Button commentButton;
	private final Button nightDayButton;
	private final SeekBar progressBar;

	private MenuTopBarListener topBarListener;
	private BasePopup.PopupListener popItemListener;
	private BottomMenuListener bottomMenuListener;
	private MenuItemProgressListener progressListener;
	private RightBtnListener rightBtnListener;
	private ChangeNightDayListener nightDayListener;
	private boolean isU17;
	private boolean marked;
	/** Whether new chapters are notified: the pop's update item shows it. */
	private boolean updateRemind;
	private String title;

	public CartoonReadMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		Context c = context;

		topBar = row(c);
		Button back = button(c, c.getString(R.string.common_button_return));
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topBarListener != null) {
					topBarListener.onBackClick(v);
				}
			}
		});
		titleView = new TextView(c);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		titleView.setTextColor(Color.WHITE);
		Button more = button(c, "…");
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup(v);
				if (topBarListener != null) {
					topBarListener.onMoreClick(v);
				}
			}
		});
		rightButton = button(c, c.getString(R.string.join_the_bookshelf));
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!marked && rightBtnListener != null) {
					rightBtnListener.onRightClick(v);
				}
			}
		});
		topBar.addView(back);
		topBar.addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		topBar.addView(more);
		topBar.addView(rightButton);

		bottomMenu = new LinearLayout(c);
		bottomMenu.setOrientation(VERTICAL);
		bottomMenu.setBackgroundColor(Color.argb(0xE0, 0x20, 0x20, 0x20));
		progressBar = new SeekBar(c);
		progressBar.setMax(100);
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (progressListener != null) {
					progressListener.onProgressChanged(seekBar.getProgress());
				}
			}
		});
		LinearLayout buttons = row(c);
		Button previous = button(c, c.getString(R.string.pre_article));
		Button category = button(c, c.getString(R.string.contents));
		commentButton = button(c, c.getString(R.string.label_comment));
		Button next = button(c, c.getString(R.string.next_article));
		nightDayButton = button(c, "");
		OnClickListener bottomClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == nightDayButton) {
					boolean night = AppSettings.isDayMode();
					AppSettings.setDayMode(!night);
					refreshNightDay();
					if (nightDayListener != null) {
						nightDayListener.onChangeNightDay(night);
					}
					return;
				}
				if (bottomMenuListener == null) {
					return;
				}
				switch (indexOfChild(buttonsOf(v), v)) {
				case 0:
					bottomMenuListener.onPreviousClick(v);
					break;
				case 1:
					bottomMenuListener.onCategoryClick(v);
					break;
				case 2:
					bottomMenuListener.onCommentClick(v);
					break;
				case 3:
					bottomMenuListener.onNextClick(v);
					break;
				}
			}
		};
		for (Button b : new Button[] { previous, category, commentButton, next, nightDayButton }) {
			b.setOnClickListener(bottomClick);
			buttons.addView(b, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		bottomMenu.addView(progressBar);
		bottomMenu.addView(buttons);

		addView(topBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Takes what room is left, so that a menu over the whole screen has its bottom menu at the
		// bottom; it takes no touches.
		addView(new View(c), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		addView(bottomMenu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		refreshNightDay();
		setVisibility(GONE);
	}

	private static int indexOfChild(ViewGroup parent, View child) {
		return parent == null ? -1 : parent.indexOfChild(child);
	}

	private static ViewGroup buttonsOf(View v) {
		return v.getParent() instanceof ViewGroup ? (ViewGroup) v.getParent() : null;
	}

	private static LinearLayout row(Context c) {
		LinearLayout row = new LinearLayout(c);
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundColor(Color.argb(0xE0, 0x20, 0x20, 0x20));
		return row;
	}

	private static Button button(Context c, String text) {
		Button button = new Button(c);
		button.setText(text);
		return button;
	}

	private void refreshNightDay() {
		nightDayButton.setText(AppSettings.isDayMode() ? R.string.set_label_night : R.string.set_label_day);
	}

	/** The "more" pop: a desktop shortcut and the update notice. */
	private void showPopup(View anchor) {
		String label = title == null ? "" : title;
		BasePopup popup = isU17 ? new U17ReadPopup(getContext(), label, updateRemind)
				: new ReadPopup(getContext(), label, updateRemind);
		if (popItemListener != null) {
			popup.setListener(popItemListener);
		}
		popup.showAsDropDown(anchor);
	}

	public void setTitleText(String title) {
		this.title = title;
		titleView.setText(title);
	}

	public void setCommentCount(String count) {
		commentButton.setText(getContext().getString(R.string.label_comment)
				+ (count == null || count.length() == 0 ? "" : "(" + count + ")"));
	}

	/** The book is on the shelf: the shelf button says so and does nothing more. */
	public void setMarkTrue() {
		marked = true;
		rightButton.setText(R.string.already_add_shelf);
	}

	public void setUpdateRemind(boolean updateRemind) {
		this.updateRemind = updateRemind;
	}

	public void setIsU17(boolean isU17) {
		this.isU17 = isU17;
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

	public boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}

	public void showMenu() {
		setVisibility(VISIBLE);
	}

	public void hideMenu() {
		setVisibility(GONE);
	}

	public void setMenuTopBarListener(MenuTopBarListener listener) {
		topBarListener = listener;
	}

	public void setPopItemListener(BasePopup.PopupListener listener) {
		popItemListener = listener;
	}

	public void setBottomMenuListener(BottomMenuListener listener) {
		bottomMenuListener = listener;
	}

	public void setMenuItemProgressListener(MenuItemProgressListener listener) {
		progressListener = listener;
	}

	public void setRightBtnListener(RightBtnListener listener) {
		rightBtnListener = listener;
	}

	public void setChangeNightDayListener(ChangeNightDayListener listener) {
		nightDayListener = listener;
	}
}
