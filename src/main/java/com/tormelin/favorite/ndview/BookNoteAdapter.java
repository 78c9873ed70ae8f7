/*
 * Lists a book's saved notes, each row showing a display title, the note text, a time and a
 * reading percent. setCheckable shows or hides a check box on each row, and its state is written
 * back to the note item so selections survive redraws. Tapping a row's image opens an edit dialog.
 * Its confirm button goes through SaveNoteListener, which writes the new text to the read-record
 * database and then calls the OnNoteChangedListener registered here. Those dialog listeners read
 * the shared note list by the position captured when the row was bound.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.common.DayNightResources;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.common.text.TextFormatter;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.favorite.model.FavoriteBookItem;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.Utils;

import java.util.ArrayList;

public class BookNoteAdapter extends BaseAdapter {

	/**
	 * Package-visible so SaveNoteListener can read the edited note's ids; null counts as empty.
	 */
	ArrayList<FavoriteBookItem> notes = null;
	private Context context = null;
	private boolean checkable = false;
	/**
	 * Package-visible so SaveNoteListener can notify it after a save; may be null.
	 */
	OnNoteChangedListener listener;

	public interface OnNoteChangedListener {
		public void onChanged();
	}

	public BookNoteAdapter(Context context) {
		this.context = context;
	}

	public void setNotes(ArrayList<FavoriteBookItem> notes) {
		this.notes = notes;
	}

	/**
	 * Only affects rows bound afterwards, so the caller must refresh the list to show or hide the
	 * check boxes.
	 */
	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public boolean isCheckable() {
		return checkable;
	}
	
	public void setChangedListener(OnNoteChangedListener listener){
		this.listener=listener;
	}

	@Override
	public int getCount() {
		return notes != null ? notes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the note; the note is available from the row's
		// tag, which getView sets.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_booknote, null);
		}

		FavoriteBookItem favoriteBookItem = notes.get(position);

		// A stored title is used only for .txt or .gif files, and type 0 titles pass through
		// Utils.formatText. Any other file falls back to the last path segment, so
		// "/books/story.epub" gives "story.epub".
		String title;
		if (favoriteBookItem.getTitle() != null
				&& (favoriteBookItem.getFilePath().endsWith(".txt") || favoriteBookItem.getFilePath().endsWith(".gif"))) {
			if (favoriteBookItem.getType() == 0) {
				title = Utils.formatText(favoriteBookItem.getTitle());
			} else {
				title = favoriteBookItem.getTitle();
			}
		} else {
			String filePath = favoriteBookItem.getFilePath();
			title = filePath.substring(filePath.lastIndexOf("/") + 1);
		}

		// Both branches end here, so the display-name rule applies to every title.
		title = BookShelfPaths.getDisplayName(title);

		
		((ImageView)convertView.findViewById(R.id.image)).setOnClickListener(new EditNoteClickListener(position));
		
		// Book/Note Name
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(title);
		// Note Content(Text) if exist
		TextView content = ((TextView) convertView.findViewById(R.id.content));
		content.setText(favoriteBookItem.getContent());
		// Note Time
		TextView time = (TextView) convertView.findViewById(R.id.time);
		time.setText(Utils.formatTime(favoriteBookItem.getTime()));
		// Note Percent[12%]
		TextView percent = (TextView) convertView.findViewById(R.id.percent);
		percent.setText("[" + favoriteBookItem.getPercent() + "%]");


		
		
		// Listeners are attached on every bind because a recycled view would otherwise keep
		// listeners bound to an older position.
		View check = convertView.findViewById(R.id.layout_check);
		check.setOnClickListener(new CheckClickListener(position));
		View checkIcon = check.findViewById(R.id.check);
		// The icon mirrors the model's checked flag so a recycled row does not keep another note's
		// check.
		checkIcon.setSelected(favoriteBookItem.isChecked());

		if (checkable) {
			convertView.findViewById(R.id.layout_check).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.layout_check).setVisibility(View.GONE);
		}
		// The row is restyled only under ContentActivity without a custom style in day mode;
		// otherwise the inflated layout's colours stay.
		if(context instanceof ContentActivity){
			boolean night = ReadSettings.getInstance().isNightMode();
			if(!((ContentActivity)context).customStyle && !night){
				convertView.setBackgroundResource(DayNightResources.getResourceId("drawable", "list_selector", R.drawable.list_selector, night));
				name.setTextColor(context.getResources().getColor(R.color.dn_night_content_title_color_unsel));
				content.setTextColor(context.getResources().getColor(R.color.dn_night_content_list_item_color_second));
				time.setTextColor(context.getResources().getColor(R.color.dn_night_content_list_item_color_second));
				percent.setTextColor(context.getResources().getColor(R.color.dn_night_content_list_item_color_second));
				ImageView image = (ImageView) convertView.findViewById(R.id.image);
				image.setImageResource(DayNightResources.getResourceId("drawable", "booknote_detail", R.drawable.booknote_detail, night));
			}
		}
		// The tag carries the bound note so code holding the row view can reach its model.
		convertView.setTag(favoriteBookItem);
		return convertView;
	}

	/**
	 * Flips the check icon and the note's checked flag together, keeping view and model in step;
	 * the icon is looked up inside the clicked check layout.
	 */
	private class CheckClickListener implements View.OnClickListener {

		private int position;

		public CheckClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			View check = v.findViewById(R.id.check);
			if (check != null) {
				boolean select = !check.isSelected();
				check.setSelected(select);
				notes.get(position).setChecked(select);
			}

		}
	}

	/**
	 * Opens a three-line edit box inside a confirm/cancel dialog, prefilled with the note text
	 * after stripping markup and trimming. The dialog listeners receive this object so they can
	 * reach the adapter and the captured position.
	 */
	class EditNoteClickListener implements View.OnClickListener {

		// gives the dialog listeners access to the outer adapter
		final BookNoteAdapter adapter = BookNoteAdapter.this;

		int position;

		public EditNoteClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			LinearLayout linear = new LinearLayout(context);
			linear.setOrientation(LinearLayout.VERTICAL);
			linear.setGravity(Gravity.CENTER);
			linear.setPadding(Utils.dpToPxInt(5), Utils.dpToPxInt(10), Utils.dpToPxInt(5), Utils.dpToPxInt(10));

			final EditText mEdit = new EditText(context);
			mEdit.setBackgroundResource(R.drawable.search_word);
			mEdit.setLines(3);
			mEdit.setGravity(Gravity.TOP);
			mEdit.setText(TextFormatter.stripMarkup(notes.get(position).getContent()).trim());
			mEdit.setTextColor(context.getResources().getColor(R.color.common_red));
			mEdit.setTextSize(18);

			linear.addView(mEdit);

			new BuyDialog.AlertDialogBuilder(context).setTitle(R.string.label_booknote).setView(linear)
					.setPositiveButton(context.getResources().getString(R.string.common_btn_confirm), new SaveNoteListener(this, mEdit))
					.setNegativeButton(context.getResources().getString(R.string.cancel), new OkDismissListener(this))
					.setOnCancelListener(new CancelDismissListener(this)).create().show();
			// Runs after show so the cursor starts at the end of the prefilled text.
			Selection.setSelection(mEdit.getText(), mEdit.getText().length());
		}

	}

}
