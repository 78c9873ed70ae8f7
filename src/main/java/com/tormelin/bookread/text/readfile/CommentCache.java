/*
 * Keeps paragraph comment lists per book and chapter in a static map shared by all callers.
 * putComments stores a whole list for a chapter, and findItem and getFirstComment look up one
 * paragraph's entry. addComment creates or updates that entry in place, so a count drawn later
 * reflects comments added locally. clearCache empties the map only for the activity last passed to
 * bindActivity.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PCommentEntity;
import com.tormelin.netprotocol.ProtocolData.Response_31002_Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static cache of paragraph comments for the whole process, with no synchronization. The key is
 * the book id's length, a colon, the book id and the chapter id.
 */
public class CommentCache {

    
    /**
     * This is the hash code of the activity bound last; clearCache called with any other activity
     * is ignored.
     */
    static int currentActivityHash;

    static Map<String, List<Response_31002_Item>> commentCache = new HashMap<String, List<Response_31002_Item>>();

    public static void clearCache(Activity context)
    {
        if (currentActivityHash != context.hashCode())
            return;

        if (commentCache != null)
            commentCache.clear();
    }

    public static void bindActivity(Activity context)
    {
        currentActivityHash = context.hashCode();
    }

    private static String makeKey(String bookId, String chapterId)
    {
        // A null book id becomes the text "null". The length prefix keeps ids apart: book "12"
        // with chapter "39" gives "2:1239", while book "123" with chapter "9" gives "3:1239".
        String book = String.valueOf(bookId);
        return book.length() + ":" + book + chapterId;
    }

    public static void putComments(String bookId, String chapterId, List<Response_31002_Item> commentDatas)
    {
        String key = makeKey(bookId, chapterId);

        // This replaces any list already stored for the chapter, including entries added by
        // addComment.
        commentCache.put(key, commentDatas);        
    }
    
    public static PCommentEntity getFirstComment(String bookId, String chapterId, int parIndex)
    {
        Response_31002_Item item = findItem(bookId,chapterId,parIndex);
        
        if(item!=null)
        {
            // addComment inserts at index 0, so this is the most recently added comment.
            return item.commentData.get(0);
        }
        return null;
    }
    
    public static Response_31002_Item findItem(String bookId, String chapterId, int parIndex)
    {
        String key = makeKey(bookId, chapterId);
        
        List<Response_31002_Item> comments =  commentCache.get(key);
        
        if(comments!=null)
        {
            for (Response_31002_Item item :comments)
            {
                // The first item with a matching paragraph index wins.
                if(item.pIndex == parIndex)
                {
                    return item;
                }                
            }
        }
        
        return null;
    }

    public static void addComment(String bookId, String chapterId, int parIndex, PCommentEntity comment)
    {
        String key = makeKey(bookId, chapterId);

        List<Response_31002_Item> data = commentCache.get(key);
        
        if(data == null)
        {
            data = new ArrayList<ProtocolData.Response_31002_Item>();
            commentCache.put(key, data);
        }
        
        Response_31002_Item item = null;
        
        for (Response_31002_Item temItem : data)
        {
            if(temItem.pIndex == parIndex)
            {
                item = temItem;
                break;
            }

        }
        
        if(item == null)
        {
            item = ProtocolData.getInstance().new Response_31002_Item();
            item.pIndex = parIndex;
            data.add(item);
        }
                
            
        if(item.commentData==null)
        {
            item.commentData = new ArrayList<ProtocolData.PCommentEntity>();
        }
        
        // HasSecret only goes from 0 to 1 here, never back.
        if(item.HasSecret == 0 && comment.IsSecret == 1)
        {
            item.HasSecret = 1;
        }
        
        // The count rises by one for each added comment, on top of whatever count the stored item
        // already had.
        ++item.commentCount;
        
        item.commentData.add(0, comment);
    }
}
