/*
 * Adds recommended books to the bookshelf off the UI thread, then refreshes the bookshelf screen
 * if it is the current activity. doInBackground saves the list and reports whether it was
 * non-empty. onPostExecute passes that flag to showResult, which reaches the current activity
 * through parent.owner.
 */
package com.tormelin.home;

import android.os.AsyncTask;

import android.app.Activity;

import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * 加入書籍到書架
 */
class AddBooksTask extends AsyncTask<Void, Void, Boolean>
{
    final RecommendBooksListener parent;

    final ArrayList<ProtocolData.Response_8002_Book> books;

    AddBooksTask(RecommendBooksListener parent, ArrayList<ProtocolData.Response_8002_Book> books)
    {
        this.parent = parent;
        this.books = books;
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        // Runs on an AsyncTask worker thread, so the save through BookShelfItemHelper stays off
        // the UI thread.
        return addBooksToShelf(params);
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        // Runs on the UI thread, which lets showResult call refreshShelf on the activity directly.
        showResult(result);
    }

    /**
     * 添加推荐書籍
     */
    protected Boolean addBooksToShelf(Void... params)
    {
        // count is taken before saving, so the result is true for any non-empty list, even when
        // addCommentBooks throws and the exception is only printed.
        int count = books.size();
        try
        {
            BookShelfItemHelper.addCommentBooks(books);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return count > 0;
    }

    /**
     * 显示添加书籍结果
     */
    protected void showResult(Boolean aBoolean)
    {
        super.onPostExecute(aBoolean);

        // 添加成功后刷新书架
        if (aBoolean)
        {
            // 先判断是否是目标列表中的页面
            Activity currAc = this.parent.owner.getCurrentActivity();
            // Any other current activity, including null, is left alone; the books are saved
            // either way.
            if (currAc instanceof BookShelfActivity)
            {
                BookShelfActivity activity = (BookShelfActivity) currAc;
                activity.refreshShelf(true);
            }
        }
    }

}
