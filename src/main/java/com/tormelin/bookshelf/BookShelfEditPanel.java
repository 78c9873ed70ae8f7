/*
 * Drives the edit bar shown in shelf edit mode. It finds the bar's buttons in the activity layout,
 * forwards their clicks to an EditActionListener, and updates labels and enabled states when the
 * selection changes. Showing the bar hides the app's tab bar and hiding it restores the tab bar.
 * Select-all state is read back from the button's label.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;
import com.tormelin.home.Changdu;

import java.util.ArrayList;
import java.util.List;

public class BookShelfEditPanel implements View.OnClickListener {

    public interface EditActionListener {
        void onMove();

        void onDetail();

        void onDelete();

        void onSelectAll();
    }

    private View panel;


    TextView moveText;

    BookShelfActivity activity;

    private EditActionListener callback;
    private TextView deleteText;
    private TextView selectAllText;
    private TextView detailText;

    public BookShelfEditPanel(BookShelfActivity activity,
                              EditActionListener callback) {
        this.activity = activity;
        this.callback = callback;
        // The activity's layout must already be set, since shelf_edit_panel is found through it; a
        // null panel makes the next lookup throw.
        initViews();
    }

    /*
     * 初始化界面
     */
    private void initViews() {
        panel = activity.findViewById(R.id.shelf_edit_panel);
        selectAllText = (TextView) panel.findViewById(R.id.sel_tex);
        detailText = (TextView) panel.findViewById(R.id.book_detail_text);
        moveText = (TextView) panel.findViewById(R.id.mov_book_text);
        deleteText = (TextView) panel.findViewById(R.id.del_books);
        deleteText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        moveText.setOnClickListener(this);
        moveText.setOnFocusChangeListener(new FocusColorListener(this));
        detailText.setOnClickListener(this);
    }

    private void updateButtonStates(int counts, boolean enableDetail) {
        // The delete label embeds the count, e.g. 3 gives delete_books formatted with "3". Move
        // and delete are enabled only when the count is above zero.
        deleteText.setText(activity.getString(R.string.delete_books, counts + ""));
        if (counts == 0) {
            selectAllText.setText(activity.getString(R.string.select_all));
        } else {
            selectAllText.setText(activity.getString(R.string.nuselect_all));
        }
        moveText.setEnabled(counts > 0);
        deleteText.setEnabled(counts > 0);
        detailText.setEnabled(enableDetail);
    }

    public void onSelectionChanged(List<BookShelfItem> listBooks, ArrayList<BookShelfItem> selItems) {
        // The count comes from listBooks, not selItems. Detail needs that count to be exactly one
        // and selItems to be non-empty.
        int counts = listBooks.size();
        // 不显示下载列表中图书的详情
        boolean enable = counts == 1 && selItems.size() > 0
                && !selItems.get(0).isDownLoadItem();
        updateButtonStates(counts, enable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sel_tex:
                callback.onSelectAll();
                break;
            case R.id.mov_book_text:
                callback.onMove();
                break;
            case R.id.del_books:
                callback.onDelete();
                break;
            case R.id.book_detail_text:
                callback.onDetail();
                break;
            default:
                break;
        }
    }

    public void resetSelectAllText() {
        selectAllText.setText(activity.getString(R.string.nuselect_all));
    }

    public boolean isAllSelected() {
        // True only while the label reads select_all. updateButtonStates sets that label for a
        // zero count, and resetSelectAllText replaces it with nuselect_all.
        return selectAllText.getText().equals(activity.getString(R.string.select_all));
    }

    public void setPanelVisible(boolean enableEditMode) {
        if (enableEditMode) {
            Changdu.setTabHidden(activity, true);
            panel.setVisibility(View.VISIBLE);
        } else {
            Changdu.setTabHidden(activity, false);
            panel.setVisibility(View.GONE);
        }
    }
}
