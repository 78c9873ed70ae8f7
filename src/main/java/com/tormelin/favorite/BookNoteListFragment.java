/*
 * Shows the book notes kept in the read-record database and lets the user open, edit and delete
 * them. The arguments bundle decides which notes are loaded: type 0 loads a list of ids or one web
 * book, and type 1 loads one book or one web book. reloadData rebuilds the notes list from the
 * database, hands it to the adapter and switches between the empty layout and the list layout. A
 * tap opens a note in a reader chosen by file extension, or toggles its check mark in checkable
 * mode. The options menu, long presses and dialogs change the notes in the database and then
 * reload. onCreate must inflate contentView before initViews and reloadData run, because both look
 * up views inside it.
 */
package com.tormelin.favorite;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.ndb.MagazineDispatchActivity;
import com.tormelin.bookread.ndb.NdbType1Activity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.browser.compressfile.CompressFileEntry;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.iconifiedText.IconifiedTextItem;
import com.tormelin.browser.sort.FileNameComparator;
import com.tormelin.changdulib.parser.ndb.NdbFileInfo;
import com.tormelin.changdulib.parser.ndb.PageBook;
import com.tormelin.changdulib.parser.umd.CoverExtractor;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.DayNightResources;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.common.text.TextFormatter;
import com.tormelin.common.widget.dialog.BuyDialog.AlertDialogBuilder;
import com.tormelin.favorite.model.FavoriteBookItem;
import com.tormelin.favorite.model.FavoriteNote;
import com.tormelin.favorite.ndview.BookNoteAdapter;
import com.tormelin.os.CompatHelper;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.CompressedFileOpener;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.novelzone.BookSession;
import com.tormelin.zone.novelzone.ROChapterActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Relies on the activity and nightMode members inherited from BaseListFragment; activity is cast
 * to BaseActivity in several places, so the host must be one.
 */
public class BookNoteListFragment extends BaseListFragment {
    /**
     * These keys match the strings read in reloadData, and the TYPE_ values are the cases its
     * switch handles.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_EDIT_MODE = "editMode";
    public static final int TYPE_IDS = 0;
    public static final int TYPE_CHAPTER = 1;

    /**
     * Dialog ids that match the literal cases in showOperationDialog: 0 deletes one note, 1
     * deletes all loaded notes, 2 and 4 show operation menus, and 3 edits a note's text.
     */
    protected static final int DIALOG_OPERATION_SECONDARY = 4;
    protected static final int DIALOG_DELETE_NOTE = 0;
    protected static final int DIALOG_DELETE_ALL_NOTES = 1;
    protected static final int DIALOG_OPERATION = 2;
    protected static final int DIALOG_EDIT_NOTE = 3;
    /**
     * These values match the literals 1 and 2 that showEmptyState switches on.
     */
    private static final int STATE_EMPTY = 1;
    private static final int STATE_HAS_DATA = 2;

    /**
     * Source for every reload: it is set by setArguments and replaced by the saved instance state
     * in onCreate; when it is null, reloadData shows only the empty state.
     */
    private Bundle arguments;

    private View emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView emptyDetail;
    private View listLayout;
    private ListView listView;
    private TextView rightView;

    /**
     * Mirrors whether the adapter is in checkable mode; only menu items 996 and 997 change it.
     */
    private boolean isEditing;
    /**
     * Re-read from the "editMode" argument on each reload; it decides whether a long press offers
     * to delete a note.
     */
    boolean editMode;

    /**
     * Created lazily on the first reload that has arguments, then reused with new notes on later
     * reloads.
     */
    private BookNoteAdapter adapter;

    private View contentView;

    /**
     * The list given to the adapter. The click listeners index it by list position, so its order
     * must match the adapter's rows. It is replaced on every reload and is null when nothing was
     * loaded.
     */
    private ArrayList<FavoriteBookItem> notes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state bundle takes precedence over any bundle passed earlier through
        // setArguments.
        if (savedInstanceState != null) {
            this.arguments = savedInstanceState;
        }

        // Inflated once and returned by onCreateView; initViews looks up its children, so this
        // must come first.
        contentView = View.inflate(activity, R.layout.label_nddata, null);

        // Clears both flags before the first load; reloadData then sets editMode again from the
        // arguments.
        resetState();
        initViews();

        reloadData();
    }

    private void resetState() {
        isEditing = false;
        editMode = false;
    }

    private void initViews() {

        // This view belongs to the host activity's layout, not contentView. It is cleared and
        // hidden here.
        rightView = (TextView) activity.findViewById(R.id.right_view);
        rightView.setBackgroundResource(R.drawable.shelf_menu_selector);
        // The skin drawable replaces the background resource set on the line above.
        CompatHelper.setBackground(rightView, SkinManager.getInstance().getDrawable("shelf_menu_selector"));
        rightView.setText("");
        rightView.setVisibility(View.GONE);

        emptyLayout = contentView.findViewById(R.id.layout_none);
        // Starts in the empty state; reloadData shows the list only once the adapter has rows.
        emptyLayout.setVisibility(View.VISIBLE);
        emptyImage = (ImageView) contentView.findViewById(R.id.image);
        emptyText = (TextView) contentView.findViewById(R.id.text);
        emptyText.setText(R.string.booknote_none);
        emptyDetail = (TextView) contentView.findViewById(R.id.detail);
        emptyDetail.setText(R.string.booknote_detail);
        emptyDetail.setVisibility(View.VISIBLE);

        listLayout = contentView.findViewById(R.id.layout_has);
        listLayout.setVisibility(View.GONE);
        listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setDrawSelectorOnTop(false);
        listView.setScrollingCacheEnabled(false);
        listView.setBackgroundResource(R.color.transparent);
        // 设置条目选中时的颜色
        listView.setSelector(activity.getResources().getDrawable(R.color.transparent));
        listView.setSelector(R.color.transparent);
        listView.setCacheColorHint(activity.getResources().getColor(R.color.transparent));
        listView.setFadingEdgeLength(0);

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);


        // A ContentActivity without a custom style gets day/night resources chosen by nightMode.
        // Any other host gets the fixed day image and a transparent divider.
        if (activity instanceof ContentActivity && !((ContentActivity) activity).customStyle) {
            contentView.setBackgroundResource(DayNightResources.getResourceId("color", "content_background", nightMode));
            emptyImage.setImageResource(DayNightResources.getResourceId("drawable", "booknote_none", nightMode));
            listView.setDivider(DayNightResources.getDrawable("blank", R.drawable.blank, nightMode));
            emptyText.setTextColor(activity.getResources().getColor(R.color.dn_night_content_title_color_unsel));
            emptyDetail.setTextColor(activity.getResources().getColor(R.color.dn_night_content_list_item_color_second));
        } else {
            emptyImage.setImageResource(R.drawable.dn_day_booknote_none);
            listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
        }
        // Applies to both branches, so each divider is one pixel high whichever drawable was
        // chosen.
        listView.setDividerHeight(1);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // In checkable mode a tap toggles the entry's checked flag and updates the row's
            // check icon, so the whole list isn't redrawn.
            if (adapter.isCheckable()) {

                View check = view.findViewById(R.id.check);
                // Reads the item straight from notes by position. The check flag lives on the item
                // itself, which deleteSelected later reads.
                FavoriteBookItem entry = notes.get(position);
                entry.setChecked(!entry.isChecked());
                if (check != null) {
                    check.setSelected(entry.isChecked());
                }
            } else {
                // Outside checkable mode, a tap opens the note's book at its stored location.
                FavoriteBookItem noteItem = notes.get(position);
                openItem(noteItem);
            }
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // In checkable mode the long press is not consumed and no dialog is shown.
            if (adapter.isCheckable()) {
                return false;
            }

            // Only in edit mode does a long press show the delete confirmation, which is dialog 0.
            // Otherwise the press is consumed and nothing happens.
            if (editMode) {

                FavoriteBookItem noteItem = notes.get(position);
                showOperationDialog(0, noteItem);

            }
            return true;
        }
    };


    /**
     * When the host is a text_chapter activity and the file is .txt, the position is returned to
     * the caller as an activity result and the host finishes. In every other case any open
     * TextViewerActivity is finished, openFile starts a reader, and the host finishes unless it is
     * one of the three types listed at the end.
     */
    private void openItem(FavoriteBookItem noteItem) {
        if (noteItem != null) {
            if (((BaseActivity) activity).getActivityType().equals(BaseActivity.ActivityType.text_chapter)) {
                String bookId = noteItem.getBookId();
                if (TextUtils.isEmpty(bookId)) {
                    BookShelfItemHelper.updateBookId(noteItem.getFilePath(), bookId);
                } else {
                    BookShelfItemHelper.resetItemFlag(noteItem.getFilePath());
                }
                Bundle bundle = new Bundle();
                String path = noteItem.getFilePath();
                // The extension runs from the last dot. With no dot, lastIndexOf gives -1,
                // Math.max clamps it to 0 and the whole path is compared, so "/sd/book.TXT" yields
                // ".txt" and matches, while "/sd/book" does not.
                if (path.substring(Math.max(0, path.lastIndexOf('.'))).toLowerCase().equals(".txt")) {
                    Intent intent = new Intent(activity, TextViewerActivity.class);

                    String filePath = noteItem.getFilePath();
                    String mBookName = noteItem.getBookName();

                    // A book name starting with "db_web_book_" marks a web book. The prefix is
                    // stripped for web_book_name, so "db_web_book_Foo" becomes "Foo".
                    if (!TextUtils.isEmpty(mBookName) && mBookName.startsWith("db_web_book_")) {
                        bundle.putString("chapterName", noteItem.getChapterName());
                        bundle.putInt("web_chapter_index", noteItem.getChapterIndex());
                        bundle.putString("web_book_id", noteItem.getBookId());
                        bundle.putString("web_book_name", mBookName.replace("db_web_book_", ""));
                        bundle.putString("web_book_siteid", noteItem.getSiteId());
                    }

                    bundle.putString("absolutePath", filePath);
                    bundle.putLong("location", noteItem.getLocation());
                    bundle.putInt("sectOffset", noteItem.getSectOffset());
                    // The long offset is narrowed to int by the cast. Values outside the int range
                    // keep only their low 32 bits.
                    bundle.putInt("actualOffset", (int) noteItem.getActualOffset());
                    intent.putExtras(bundle);
                    BookSession.reset();
                    // The caller receives result code 45 together with this intent through its
                    // onActivityResult once the host finishes.
                    activity.setResult(45, intent);

                    activity.finish();
                    return;

                }
            }
            // Outside ROChapterActivity, any open text reader is finished before the file
            // is opened.
            if (!(activity instanceof ROChapterActivity)) {
                // Searches the activity stack for a TextViewerActivity. Any one found is finished
                // before openFile starts a new reader.
                BaseActivity mainActivity = ActivityStack.getInstance().findActivity(new ActivityStack.ActivityFilter() {
                    @Override
                    public boolean accept(BaseActivity activity) {
                        return activity != null && (activity instanceof TextViewerActivity);
                    }
                });
                if (mainActivity != null) {
                    mainActivity.finish();
                }
            }
            openFile(noteItem);
            // The host stays open for the ndbtype1, ro_chapter and ndbtype1_online types. Every
            // other host finishes after the file has been opened.
            if (activity != null && (!((BaseActivity) activity).getActivityType().equals(BaseActivity.ActivityType.ndbtype1)
                    && !((BaseActivity) activity).getActivityType().equals(BaseActivity.ActivityType.ro_chapter)
                    && !((BaseActivity) activity).getActivityType().equals(BaseActivity.ActivityType.ndbtype1_online))) {
                activity.finish();
            }
        }
    }

    /**
     * Chooses a reader for a note. Notes that are not web books first try an NDB entry and then,
     * when the book name is non-empty, the NdActionExecutor. The rest, including web books, are
     * dispatched by file extension after checking that the file exists.
     */
    final void openFile(FavoriteBookItem noteItem) {

        if (noteItem == null) {
            return;
        }
        // Despite its name, this holds the book name; the "db_web_book_" prefix on it is what
        // marks web books.
        String bookId = noteItem.getBookName();
        // A non-web note with an empty book name passes both checks below without returning and
        // falls through to the extension dispatch.
        if (TextUtils.isEmpty(bookId) || !bookId.startsWith("db_web_book_")) {
            NdbFileInfo ndbFileInfo = new NdbFileInfo(noteItem.getFilePath());
            if (ndbFileInfo.isNdbEntry() && ndbFileInfo.getNdbFile() != null) {
                Intent intent = new Intent(activity, MagazineDispatchActivity.class);
                // The NdbFileInfo's string form is passed as the path, not the note's raw file
                // path.
                intent.putExtra("absolutePath", ndbFileInfo.toString());
                activity.startActivity(intent);
                return;
            }

            if (!TextUtils.isEmpty(bookId)) {
                NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(activity);
                executor.dispatch(noteItem);
                return;
            }
        }
        String filePath = noteItem.getFilePath();
        File file = new File(filePath);
        // Every note that reaches this point, web books included, needs an existing local file;
        // otherwise a toast is shown and nothing opens.
        if (!file.exists()) {
            ToastUtil.show(R.string.common_message_fileNotExist);
            return;
        }

        Bundle bundle = new Bundle();
        int startIndex = filePath.lastIndexOf('.');
        int endIndex = filePath.length();
        // This is the same last-dot extraction as in openItem, so a path without a dot never
        // matches any extension branch.
        String fileTypeStr = filePath.substring(Math.max(0, startIndex), endIndex).toLowerCase();

        if (fileTypeStr.equals(".txt")) {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            if (!TextUtils.isEmpty(bookId) && bookId.startsWith("db_web_book_")) {
                bundle.putString("chapterName", noteItem.getChapterName());
                bundle.putInt("web_chapter_index", noteItem.getChapterIndex());
                bundle.putString("web_book_id", noteItem.getBookId());
                bundle.putString("web_book_name", bookId.replace("db_web_book_", ""));
                bundle.putString("web_book_siteid", noteItem.getSiteId());
            }
            bundle.putString("absolutePath", noteItem.getFilePath());
            bundle.putLong("location", noteItem.getLocation());
            bundle.putInt("sectOffset", noteItem.getSectOffset());
            bundle.putInt("actualOffset", (int) noteItem.getActualOffset());
            intent.putExtras(bundle);
            BookSession.reset();
            // Only the .txt branch waits for a result, with request code 0; the other branches use
            // startActivity.
            activity.startActivityForResult(intent, 0);
        } else if (fileTypeStr.equals(".zip")) {
            // For zip archives, the entry names are filtered to HTML and text files. The viewer
            // then gets a sorted chapter list plus the position of the note's chapter within it.
            CompressFileEntry compressFile = CompressFileFactory.create(filePath);

            ArrayList netList = new ArrayList<>();
            ArrayList<String> textFilePathList = new ArrayList<String>();
            ArrayList<String> entryIdList = new ArrayList<String>();

            ArrayList fileList = compressFile.getFileList();
            ArrayList<String> fileNameList = compressFile.getEntryNames();
            // If the archive yields no file list or no entry names, the method returns silently
            // without a toast.
            if (fileList == null) {
                return;
            }
            if (fileNameList == null) {
                return;
            }
            // Sorts the full file list in place by FileNameComparator before it is passed on as
            // "fileList".
            Collections.sort(fileList, new FileNameComparator(activity));
            for (int i = 0; i < fileNameList.size(); i++) {
                String name = fileNameList.get(i);
                if (Utils.endsWithAnySuffix(name, R.array.fileEndingHTML)
                        || Utils.endsWithAnySuffix(name, R.array.fileEndingText)) {
                    // Each matching entry remembers its index in the original entry-name list,
                    // because sorting below reorders the items.
                    IconifiedTextItem text = new IconifiedTextItem(name);
                    text.setEntryIndex(i);
                    netList.add(text);
                }
            }

            Collections.sort(netList, new FileNameComparator(activity));

            // filePosition is the index in the sorted list whose entry index equals the note's
            // chapterIndex. If the sorted list is [x (entry 1), y (entry 0)] and chapterIndex is
            // 0, it becomes 1. It stays -1 when no entry matches.
            int filePosition = -1;
            for (int i = 0; i < netList.size(); i++) {
                textFilePathList.add(((IconifiedTextItem) netList.get(i)).getText());
                int entryIndex = ((IconifiedTextItem) netList.get(i)).getEntryIndex();
                // entryIdList holds the entry indexes as strings, parallel to textFilePathList, so
                // both lists share the positions that filePosition refers to.
                entryIdList.add(Integer.toString(entryIndex));
                if (entryIndex == noteItem.getChapterIndex()) {
                    filePosition = i;
                }
            }

            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("chapterName", noteItem.getChapterName());
            bundle.putString("absolutePath", noteItem.getFilePath());
            bundle.putLong("location", noteItem.getLocation());
            bundle.putInt("sectOffset", noteItem.getSectOffset());
            bundle.putInt("actualOffset", (int) noteItem.getActualOffset());
            bundle.putInt("chapterIndex", noteItem.getChapterIndex());
            bundle.putString("from", "RARBrowser");
            bundle.putStringArrayList("filePathList", textFilePathList);
            bundle.putStringArrayList("fileList", fileList);
            bundle.putStringArrayList("compressEntryIdList", entryIdList);
            bundle.putInt("filePosition", filePosition);
            bundle.putString("compressFileAbsolutePath", filePath);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (fileTypeStr.equals(".rar")) {
            // RAR archives are opened by CompressedFileOpener, which starts the viewer itself.
            CompressedFileOpener.openFavoriteChapter(activity, noteItem, new CompressedFileOpener.OpenCallback() {
                @Override
                public void onOpened() {
                }
            });
        } else if (fileTypeStr.equals(".html") || fileTypeStr.equals(".htm")) {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("absolutePath", noteItem.getFilePath());
            bundle.putLong("location", noteItem.getLocation());
            bundle.putInt("sectOffset", noteItem.getSectOffset());
            bundle.putInt("actualOffset", (int) noteItem.getActualOffset());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (fileTypeStr.equals(".chm")) {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("absolutePath", noteItem.getFilePath());
            bundle.putLong("location", noteItem.getLocation());
            bundle.putInt("sectOffset", noteItem.getSectOffset());
            bundle.putInt("chapterIndex", noteItem.getChapterIndex());
            bundle.putInt("actualOffset", (int) noteItem.getActualOffset());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (fileTypeStr.endsWith(".umd")) {
            CoverExtractor coverExtractor = new CoverExtractor(noteItem.getFilePath());
            // Only an extractor type of 1 opens a viewer; any other type does nothing and shows no
            // message.
            int type = coverExtractor.getType();
            if (type == 1) {
                Intent intent = new Intent(activity, TextViewerActivity.class);

                bundle.putString("chapterName", noteItem.getChapterName());
                bundle.putString("absolutePath", noteItem.getFilePath());
                bundle.putLong("location", noteItem.getLocation());
                bundle.putInt("sectOffset", noteItem.getSectOffset());
                bundle.putInt("actualOffset", (int) noteItem.getActualOffset());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        } else if (fileTypeStr.equals(".ndb")) {
            // If the book cannot be opened or is invalid, a toast is shown. Book type 1 goes to
            // the text viewer, and any other type goes to MagazineDispatchActivity.
            PageBook pageBook = PageBook.open(noteItem.getFilePath());
            if (pageBook != null && pageBook.isValid()) {
                if (pageBook.getBookType() == 1) {
                    Intent intent = new Intent(activity, TextViewerActivity.class);
                    intent.putExtra("absolutePath", noteItem.getFilePath());
                    intent.putExtra("location", noteItem.getLocation());
                    intent.putExtra("sectOffset", noteItem.getSectOffset());
                    intent.putExtra("actualOffset", (int) noteItem.getActualOffset());
                    intent.putExtra("from", "chapterlist");
                    // Inside NdbType1Activity the viewer is started with request code 1100, so
                    // that host gets a result back.
                    if (activity instanceof NdbType1Activity) {
                        activity.startActivityForResult(intent, 1100);
                    } else {
                        activity.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(activity, MagazineDispatchActivity.class);
                    intent.putExtra("absolutePath", noteItem.getFilePath());
                    intent.putExtra("location", noteItem.getLocation());
                    intent.putExtra("sectOffset", noteItem.getSectOffset());
                    intent.putExtra("actualOffset", (int) noteItem.getActualOffset());
                    activity.startActivity(intent);
                }
            } else {
                ToastUtil.show(R.string.can_not_open_ndb);
            }
        } else if (fileTypeStr.endsWith(".epub")) {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("absolutePath", noteItem.getFilePath());
            bundle.putLong("location", noteItem.getLocation());
            bundle.putInt("sectOffset", noteItem.getSectOffset());
            bundle.putInt("chapterIndex", noteItem.getChapterIndex());
            bundle.putInt("actualOffset", (int) noteItem.getActualOffset());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * These lifecycle overrides only delegate to the base class.
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Menu ids: 996 leaves checkable mode, 997 enters it, 998 deletes checked notes and 999 asks
     * to delete all loaded notes. Unknown ids go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        switch (item.getItemId()) {
            case 996: {
                handled = true;
                isEditing = false;
                if (adapter != null) {
                    // Leaving checkable mode reloads from the database, which builds new items, so
                    // earlier check marks are dropped.
                    adapter.setCheckable(isEditing);
                }
                // 重新加载数据
                reloadData();
                break;
            }
            case 997: {
                handled = true;
                isEditing = true;
                if (adapter != null) {
                    adapter.setCheckable(isEditing);
                    // Redrawing the rows lets the adapter show check icons now that it is
                    // checkable.
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case 998: {
                handled = true;
                // Passes the current list; its items carry the check flags set by taps in
                // checkable mode.
                deleteSelected(notes);
                break;
            }
            case 999: {
                handled = true;
                showOperationDialog(1, null);
            }

        }
        // Short-circuit evaluation means the base class sees the item only when no case here
        // handled it.
        return handled || super.onOptionsItemSelected(item);
    }

    /**
     * 执行Dialog操作.
     */
    public void showOperationDialog(int type, FavoriteBookItem item) {
        // The item is captured by the anonymous listeners below and used when a button is pressed,
        // not when the dialog is built.
        switch (type) {
            case 0: {
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setTitle(R.string.bookMark_message_isDelTheBookNote);
                builder.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteFavorite(item);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
                builder.show();
                break;
            }
            // Passing null makes deleteFavorite remove every note in the loaded list, not every
            // note in the database.
            case 1: {
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setTitle(R.string.bookMark_message_isDelAllBookNote);
                builder.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteFavorite(null);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
                builder.show();
                break;
            }
            // Only the first menu entry is handled; it chains to the delete confirmation of case 0
            // for the same item.
            case 2: {
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setTitle(R.string.fileoperationtitle);
                builder.setItems(R.array.history_operation, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                showOperationDialog(0, item);
                            }
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.create().show();
                break;
            }
            // Only the first entry of this menu is handled; it opens the item the same way a tap
            // does.
            case 4: {
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setTitle(R.string.fileoperationtitle);
                builder.setItems(R.array.history_operation_2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                openItem(item);
                                break;
                            }
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
                break;
            }
            // With a null item, nothing is shown.
            case 3: {
                if (item != null) {
                    EditText textView = new EditText(activity);
                    textView.setLines(3);
                    textView.setGravity(android.view.Gravity.TOP);
                    textView.setHint(activity.getString(R.string.hint_booknote));
                    textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
                    // The current note text is formatted and trimmed before it is put in the field
                    // for editing.
                    textView.setText(TextFormatter.format(item.getNote()).trim());
                    AlertDialogBuilder builder = new AlertDialogBuilder(activity).setTitle(R.string.note_mark);
                    builder.setView(textView);
                    builder.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String text = textView.getText().toString().trim();
                            // Text that is empty after trimming only shows a toast; the note is
                            // not changed.
                            if (text == null || (text != null && text.trim().length() < 1)) {
                                ToastUtil.show(R.string.booknote_message_nodata);
                                return;
                            }
                            // The new text is stored on the in-memory item before the database
                            // write.
                            item.setNote(text);
                            // The read time is set to the current time in milliseconds on the in-memory
                            // item. The database call receives only the text and the id.
                            item.setReadTime(System.currentTimeMillis());
                            try {
                                HistoryDb rdDB = DbManager.getReadRecordDb();
                                FavoriteNote note = new FavoriteNote();
                                note.setNoteId(item.getId());
                                note.setContent(text);
                                // The row is updated by the note id. The reload then rebuilds the
                                // list from the database, replacing the item edited above.
                                rdDB.updateNoteContent(note);
                                reloadData();
                            } catch (Exception e) {
                                Logger.e(e);
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }
                break;
            }
        }
    }

    /**
     * 删除书签.
     */
    public void deleteFavorite(FavoriteBookItem infoDetail) {

        try {
            HistoryDb rdDB = DbManager.getReadRecordDb();
            if (infoDetail != null) {
                rdDB.deleteNoteById(infoDetail.getId());
            } else if (notes != null) {
                for (FavoriteBookItem note : notes) {
                    rdDB.deleteNoteById(note.getId());
                }
            }
        }  catch (Exception e) {
            Logger.e(e);
        } finally {
            reloadData();
        }

    }

    /**
     * 按参数中的书籍信息处理书签.
     */
    public void addFromArguments() {

        try {
            HistoryDb rdDB = DbManager.getReadRecordDb();

            if (arguments != null) {
                int type = arguments.getInt("type", 0);
                switch (type) {
                    case 1:
                        String bookName = arguments.getString("bookName");
                        String bookID = arguments.getString("bookID");
                        String url = arguments.getString("url");
                        // A missing chapter index defaults to -1.
                        int chapterIndex = arguments.getInt("chapterIndex", -1);
                        String chapterName = arguments.getString("chapterName");
                        rdDB.flagNotesByBook(bookName, bookID, url, chapterIndex, chapterName);
                        break;
                    default:
                        break;
                }
            }

        } catch (Exception e) {
            Logger.e(e);
        } finally {
            reloadData();
        }

    }

    /**
     * The parameter shadows the field; the menu passes the field itself. Ids of checked items are
     * joined with commas, so checked ids 4 and 9 give "4,9", which is then flagged in one database
     * call.
     */
    public void deleteSelected(ArrayList<FavoriteBookItem> notes) {

        // A null or empty list returns at once, with no database call and no reload.
        if (notes == null || (notes != null && notes.isEmpty())) {
            return;
        }
        String ids = "";
        int count = notes.size();
        for (int i = 0; i < count; i++) {
            if (notes.get(i).isChecked()) {
                if (ids.equals("")) {
                    ids = String.valueOf(notes.get(i).getId());
                } else {
                    ids += "," + String.valueOf(notes.get(i).getId());
                }
            }
        }
        // When nothing is checked, there is no database call and no reload, so checkable mode and
        // the check marks stay as they are.
        if (!TextUtils.isEmpty(ids)) {
            try {
                HistoryDb rdDB = DbManager.getReadRecordDb();
                rdDB.flagNotesByIds(ids);
            }  catch (Exception e) {
                Logger.e(e);
            } finally {
                reloadData();
            }
        }
    }

    /**
     * The base class reload runs first. The old list is then dropped, a new one is loaded as the
     * arguments say, the adapter is created or refreshed, and the layouts are switched by row
     * count.
     */
    @Override
    public void reloadData() {
        super.reloadData();

        if (notes != null) {
            // The previous list is cleared and released before a new one is loaded; if no branch
            // loads anything, notes stays null.
            notes.clear();
            notes = null;
        }

        if (arguments != null) {
            int type = arguments.getInt("type", 0);
            // editMode follows the arguments on every reload, so changing the bundle changes
            // long-press behaviour at the next reload.
            editMode = arguments.getBoolean("editMode", false);
            String webBookName = arguments.getString("webBookName");
            String bookName;
            String bookID;
            String url;
            int chapterIndex;
            String chapterName;
            switch (type) {
                case TYPE_IDS:
                    // Type 0 loads by the comma-style "ids" string, unless webBookName is set;
                    // then it loads by webBookId instead.
                    if (TextUtils.isEmpty(webBookName)) {
                        String ids = arguments.getString("ids");
                        notes = loadByIds(ids);
                    } else {
                        String webBookID = arguments.getString("webBookId");
                        notes = loadByWebBook(webBookID);
                    }
                    break;
                case TYPE_CHAPTER:
                    bookName = arguments.getString("bookName");
                    bookID = arguments.getString("bookID");
                    url = arguments.getString("url");
                    chapterIndex = arguments.getInt("chapterIndex", -1);
                    chapterName = arguments.getString("chapterName");
                    // Type 1 queries the book's notes. A non-empty webBookName again switches to
                    // loading by webBookId.
                    if (TextUtils.isEmpty(webBookName)) {
                        notes = loadByChapter(bookName, bookID, url, chapterIndex, chapterName);
                    } else {
                        String webBookID = arguments.getString("webBookId");
                        notes = loadByWebBook(webBookID);
                    }

                    break;
                // Any other type leaves notes null, so the adapter is given null.
                default:
                    break;

            }
            // The adapter is built once. Its change listener switches between the two layouts
            // whenever its row count changes.
            if (adapter == null) {
                adapter = new BookNoteAdapter(activity);
                adapter.setChangedListener(new BookNoteAdapter.OnNoteChangedListener() {
                    @Override
                    public void onChanged() {
                        if (adapter.getCount() > 0) {
                            if (emptyLayout != null) {
                                emptyLayout.setVisibility(View.GONE);
                                listLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (emptyLayout != null) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                // The notes are set before the adapter is attached, so the list's first layout
                // already has the rows.
                adapter.setNotes(notes);
                if (listView != null) {
                    listView.setAdapter(adapter);
                }
            } else {
                adapter.setNotes(notes);
                adapter.notifyDataSetChanged();
            }

            // After setting the notes, the view shows the list when the adapter has rows and the
            // empty state otherwise.
            if (adapter != null && adapter.getCount() > 0) {
                showEmptyState(2);
            } else {
                showEmptyState(1);
            }

        } else {
            // Without arguments nothing is loaded, and the adapter is neither created nor updated.
            editMode = false;
            showEmptyState(1);
        }


    }

    /**
     * State 1 shows the empty layout and hides the list, and state 2 does the reverse; any other
     * value changes nothing. The null checks let it run before initViews has found the views.
     */
    private void showEmptyState(int state) {

        switch (state) {
            case 1:
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                if (listLayout != null) {
                    listLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
                if (listLayout != null) {
                    listLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 加载书签.
     */
    private ArrayList<FavoriteBookItem> loadByIds(String ids) {
        Cursor cursor = null;
        ArrayList<FavoriteBookItem> list = null;
        try {
            HistoryDb rdDB = DbManager.getReadRecordDb();
            cursor = rdDB.queryNotesByIds(ids);
            if (cursor != null && cursor.getCount() > 0) {
                int iCount = cursor.getCount();
                cursor.moveToLast();
                list = new ArrayList<FavoriteBookItem>();
                for (int i = 0; i < iCount; i++) {
                    FavoriteBookItem ent = new FavoriteBookItem();
                    // A stored path that StoragePaths cannot turn into a full path is kept as it
                    // is stored.
                    String fileName = StoragePaths.toFullPath(cursor.getString(1));
                    if (fileName == null) {
                        fileName = cursor.getString(1);
                    }
                    // These fixed column positions are shared by all three loaders. A change to
                    // the column order of the note queries must update every one of them. Columns
                    // 5, 7, 13 and 16 are not read.
                    ent.setId(cursor.getInt(0));
                    ent.setBookId(cursor.getString(12));
                    ent.setSiteId(cursor.getString(11));
                    ent.setFilePath(fileName);
                    ent.setPercent(cursor.getInt(8));
                    ent.setReadTime(cursor.getLong(6));
                    ent.setMarkExcursion(cursor.getLong(3));
                    ent.setMarkPlace(cursor.getString(2));
                    ent.setSectOffset(cursor.getInt(4));
                    ent.setChapterName(cursor.getString(9));
                    ent.setChapterIndex(cursor.getInt(10));
                    ent.setLastReadTime(cursor.getString(14));
                    ent.setNoteBeginLocation(cursor.getLong(17));
                    ent.setNoteEndLocation(cursor.getLong(18));
                    ent.setColor(cursor.getInt(19));
                    ent.setNoteContent(cursor.getString(20));
                    ent.setUrl(cursor.getString(15));

                    list.add(ent);
                    // Walks backward, so before sorting the list holds rows in reverse cursor
                    // order.
                    cursor.moveToPrevious();
                }
            }
        }  catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }

        // sortList accepts null, so an empty or failed load still returns null here.
        sortList(list);

        return list;
    }

    /**
     * Unlike the other loaders, the file path of a note with a URL comes from the arguments, not
     * from the row. A non-empty bookName is used as is; otherwise the name is derived from the
     * URL. Only bookName, bookID and url are passed to the query.
     */
    private ArrayList<FavoriteBookItem> loadByChapter(String bookName, String bookID, String url, int chapterIndex, String chapterName) {
        Cursor cursor = null;
        ArrayList<FavoriteBookItem> list = null;
        try {
            HistoryDb rdDB = DbManager.getReadRecordDb();
            cursor = rdDB.queryNotes(bookName, bookID, url);
            if (cursor != null && cursor.getCount() > 0) {
                int iCount = cursor.getCount();
                cursor.moveToLast();
                list = new ArrayList<FavoriteBookItem>();
                for (int i = 0; i < iCount; i++) {
                    FavoriteBookItem ent = new FavoriteBookItem();
                    String fileName = "";
                    if (url != null && !url.equals("")) {
                        fileName = !TextUtils.isEmpty(bookName) ? bookName : Utils.getBookNameFromUrl(url);
                    } else {
                        fileName = StoragePaths.toFullPath(cursor.getString(1));
                        if (fileName == null) {
                            fileName = cursor.getString(1);
                        }
                    }
                    ent.setId(cursor.getInt(0));
                    ent.setBookId(cursor.getString(12));
                    ent.setSiteId(cursor.getString(11));
                    ent.setFilePath(fileName);
                    ent.setPercent(cursor.getInt(8));
                    ent.setReadTime(cursor.getLong(6));
                    ent.setMarkExcursion(cursor.getLong(3));
                    ent.setMarkPlace(cursor.getString(2));
                    ent.setSectOffset(cursor.getInt(4));
                    ent.setChapterName(cursor.getString(9));
                    ent.setChapterIndex(cursor.getInt(10));
                    ent.setLastReadTime(cursor.getString(14));
                    ent.setNoteBeginLocation(cursor.getLong(17));
                    ent.setNoteEndLocation(cursor.getLong(18));
                    ent.setColor(cursor.getInt(19));
                    ent.setNoteContent(cursor.getString(20));
                    ent.setUrl(cursor.getString(15));
                    list.add(ent);
                    cursor.moveToPrevious();
                }
            }
        }  catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }

        sortList(list);

        return list;
    }

    /**
     * The parameter holds the web book id from the "webBookId" argument; the row mapping is the
     * same as in loadByIds.
     */
    private ArrayList<FavoriteBookItem> loadByWebBook(String ids) {
        Cursor cursor = null;
        ArrayList<FavoriteBookItem> list = null;
        try {
            HistoryDb rdDB = DbManager.getReadRecordDb();
            cursor = rdDB.queryWebNotes(ids);
            if (cursor != null && cursor.getCount() > 0) {
                int iCount = cursor.getCount();
                cursor.moveToLast();
                list = new ArrayList<FavoriteBookItem>();
                for (int i = 0; i < iCount; i++) {
                    FavoriteBookItem ent = new FavoriteBookItem();
                    String fileName = StoragePaths.toFullPath(cursor.getString(1));
                    if (fileName == null) {
                        fileName = cursor.getString(1);
                    }
                    ent.setId(cursor.getInt(0));
                    ent.setBookId(cursor.getString(12));
                    ent.setSiteId(cursor.getString(11));
                    ent.setFilePath(fileName);
                    ent.setPercent(cursor.getInt(8));
                    ent.setReadTime(cursor.getLong(6));
                    ent.setMarkExcursion(cursor.getLong(3));
                    ent.setMarkPlace(cursor.getString(2));
                    ent.setSectOffset(cursor.getInt(4));
                    ent.setChapterName(cursor.getString(9));
                    ent.setChapterIndex(cursor.getInt(10));
                    ent.setLastReadTime(cursor.getString(14));
                    ent.setNoteBeginLocation(cursor.getLong(17));
                    ent.setNoteEndLocation(cursor.getLong(18));
                    ent.setColor(cursor.getInt(19));
                    ent.setNoteContent(cursor.getString(20));
                    ent.setUrl(cursor.getString(15));

                    list.add(ent);
                    cursor.moveToPrevious();
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }

        sortList(list);

        return list;
    }

    /**
     * Orders notes newest first by lastReadTime: d1.compareTo(d0) puts the later time ahead.
     * Collections.sort is stable, so items that compare equal keep their reverse-cursor order. If
     * either time fails to parse, the pair is treated as equal.
     */
    private void sortList(ArrayList<FavoriteBookItem> list) {
        // The format is built per call and used only by this comparator. It parses with the
        // default locale and time zone.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Comparator<FavoriteBookItem> comparator = new Comparator<FavoriteBookItem>() {
            @Override
            public int compare(FavoriteBookItem t0, FavoriteBookItem t1) {

                Date d0;
                Date d1;
                try {
                    d0 = fmt.parse(t0.getLastReadTime());
                    d1 = fmt.parse(t1.getLastReadTime());
                } catch (ParseException e) {
                    return 0;
                }
                return d1.compareTo(d0);
            }
        };
        if (list != null) {
            Collections.sort(list, comparator);
        }
    }

    /**
     * Returns the view inflated in onCreate; before onCreate has run, it returns null.
     */
    @Override
    public View onCreateView() {
        return contentView;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        this.arguments = args;
    }
}
