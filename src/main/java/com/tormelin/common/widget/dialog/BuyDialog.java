package com.tormelin.common.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's alert dialog, made by {@link AlertDialogBuilder}.
 */
public class BuyDialog extends AlertDialog {

	protected BuyDialog(Context context, int theme) {
		super(context, theme);
	}

	/** Dismisses the dialog if it shows; a window that is already gone is no error. */
	public void dismissSafely() {
		try {
			if (isShowing()) {
				dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects a title, a message or a view or a list of items, and up to two buttons.
	 */
	public static class AlertDialogBuilder {
		private final Context context;
		private final int theme;
		private final boolean canceledOnTouchOutside;
		private CharSequence title;
		private CharSequence message;
		private View view;
		private CharSequence[] items;
		private int checkedItem = -1;
		private DialogInterface.OnClickListener itemListener;
		private CharSequence positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener negativeListener;
		private boolean cancelable = true;
		private DialogInterface.OnCancelListener cancelListener;
		private DialogInterface.OnKeyListener keyListener;
		private DialogInterface.OnDismissListener dismissListener;

		public AlertDialogBuilder(Context context) {
			this(context, 0, false);
		}

		public AlertDialogBuilder(Context context, int theme) {
			this(context, theme, false);
		}

		public AlertDialogBuilder(Context context, int theme, boolean canceledOnTouchOutside) {
			this.context = context;
			this.theme = theme;
			this.canceledOnTouchOutside = canceledOnTouchOutside;
		}

		public AlertDialogBuilder setTitle(int titleId) {
			return setTitle(context.getText(titleId));
		}

		public AlertDialogBuilder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public AlertDialogBuilder setMessage(int messageId) {
			return setMessage(context.getText(messageId));
		}

		public AlertDialogBuilder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public AlertDialogBuilder setView(View view) {
			this.view = view;
			return this;
		}

		public AlertDialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener) {
			return setItems(context.getResources().getTextArray(itemsId), listener);
		}

		public AlertDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.itemListener = listener;
			this.checkedItem = -1;
			return this;
		}

		public AlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
				DialogInterface.OnClickListener listener) {
			setItems(items, listener);
			this.checkedItem = checkedItem;
			return this;
		}

		public AlertDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem,
				DialogInterface.OnClickListener listener) {
			return setSingleChoiceItems(context.getResources().getTextArray(itemsId), checkedItem, listener);
		}

		public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getText(textId), listener);
		}

		public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getText(textId), listener);
		}

		public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public AlertDialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			cancelListener = listener;
			return this;
		}

		public AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
			keyListener = listener;
			return this;
		}

		/** Told when the dialog goes, whichever way. */
		public AlertDialogBuilder setListener(DialogInterface.OnDismissListener listener) {
			dismissListener = listener;
			return this;
		}

		public BuyDialog create() {
			final BuyDialog dialog = new BuyDialog(context, theme);
			if (title != null) {
				dialog.setTitle(title);
			}
			if (message != null) {
				dialog.setMessage(message);
			}
			if (items != null) {
				ListView list = new ListView(context);
				boolean single = checkedItem >= 0;
				list.setAdapter(new ArrayAdapter<CharSequence>(context, single
						? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1, items));
				if (single) {
					list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					list.setItemChecked(checkedItem, true);
				}
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						if (itemListener != null) {
							itemListener.onClick(dialog, position);
						} else {
							dialog.dismiss();
						}
					}
				});
				dialog.setView(list);
			} else if (view != null) {
				dialog.setView(view);
			}
			if (positiveText != null) {
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
			}
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			dialog.setOnCancelListener(cancelListener);
			dialog.setOnKeyListener(keyListener);
			dialog.setOnDismissListener(dismissListener);
			return dialog;
		}

		public BuyDialog show() {
			BuyDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
