package com.tormelin.zone.personal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.text.TextFormatter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.personal.MessageMetaData.Entry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * @Description 创建DB数据库，Sqlite数据库
 */

public class MessageMetaDBHelper extends SQLiteOpenHelper {
    public static String MESSAGE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String DB_NAME = "message_meta_";
    private static final String TABLE_MESSAGE = "table_message";
    private static final String TABLE_BLANK = "table_blank";
    private static final String[] COLUMNS = {
            "msg_id", "uid", "nick_name", "head_url", "is_read", "msg", "ts",
            "send_success", "is_reply", "show_time", "msgid_s", "type","act","ts_long","ts1","isVip"}; //msgid_s：1.如果发送消息的服务端msg_id 2. 本地生成的msg_id戳
    private static final String SQL_CREATE_MESSAGE = " create table if not exists " + TABLE_MESSAGE + "("
            + "msg_id integer primary key autoincrement, uid text, nick_name text, head_url text, "
            + " is_read integer, msg text, ts text, send_success integer, is_reply integer, show_time integer, msgid_s long, type int, act VARCHAR, ts_long long, ts1 long,isVip integer)";

    private static final String SQL_CREATE_BLANK = "create table if not exists " + TABLE_BLANK + "(userid integer primary key, nick_name text, head_url text)";

    private static final int COLUMN_MSG_ID = 0;
    private static final int COLUMN_UID = 1;
    private static final int COLUMN_NICK_NAME = 2;
    private static final int COLUMN_HEAD_URL = 3;
    private static final int COLUMN_IS_READ = 4;
    private static final int COLUMN_MSG = 5;
    private static final int COLUMN_TS = 6;
    private static final int COLUMN_SEND_SUCCESS = 7;
    private static final int COLUMN_IS_REPLY = 8;
    private static final int COLUMN_SHOW_TIME = 9;
    private static final int COLUMN_MSGID_S = 10;
    private static final int COLUMN_TYPE = 11;
    private static final int COLUMN_ACT = 12;
    private static final int COLUMN_TS_LONG = 13;
    private static final int COLUMN_TS1 = 14; // 用户消息时间
    private static final int COLUMN_ISSVIP = 15;
    private static final int VERSION = 5;

    public MessageMetaDBHelper(String uid) {
        super(ApplicationInit.appContext, DB_NAME + uid + ".db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(SQL_CREATE_MESSAGE);
            db.execSQL("CREATE INDEX " + TABLE_MESSAGE + "_INDEX1" + " ON " + TABLE_MESSAGE + "(msgid_s)");
            db.execSQL("CREATE INDEX " + TABLE_MESSAGE + "_INDEX2" + " ON " + TABLE_MESSAGE + "(ts_long)");
            db.execSQL("CREATE INDEX " + TABLE_MESSAGE + "_INDEX3" + " ON " + TABLE_MESSAGE + "(" + COLUMNS[COLUMN_UID] + ")");
            db.execSQL("CREATE INDEX " + TABLE_MESSAGE + "_INDEX4" + " ON " + TABLE_MESSAGE + "(ts1)");
            db.execSQL(SQL_CREATE_BLANK);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            if (oldVersion <= 0) {
                db.execSQL(SQL_CREATE_MESSAGE);
            } else if (db.getVersion() == 1) {
                db.execSQL("alter table " + TABLE_MESSAGE + " add msgid_s long");
                db.execSQL("alter table " + TABLE_MESSAGE + " add type int");
                db.execSQL("alter table " + TABLE_MESSAGE + " add act VARCHAR");
                db.execSQL("alter table " + TABLE_MESSAGE + " add ts_long long");
                db.execSQL("CREATE INDEX " + TABLE_MESSAGE + "_INDEX1" + " ON " + TABLE_MESSAGE + "(msgid_s)");
                db.execSQL("CREATE INDEX " + TABLE_MESSAGE + "_INDEX2" + " ON " + TABLE_MESSAGE + "(ts_long)");
                try {
                    ArrayList<Update_TsInfo> list = null;
                    Cursor cursor = db.rawQuery("select msg_id,ts from table_message;", null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int count = cursor.getCount();
                        list = new ArrayList<Update_TsInfo>();
                        for (int i = 0; i < count; i++) {
                            Update_TsInfo info = new Update_TsInfo();
                            info.msg_id = cursor.getLong(0);
                            info.ts_long = Utils.parseDateMillis(cursor.getString(1), MESSAGE_TIME_FORMAT);
                            list.add(info);
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    if (list != null && list.size() > 0) {
                        for (Update_TsInfo info : list) {
                            ContentValues values = new ContentValues();
                            values.put("ts_long", info.ts_long);
                            db.update(TABLE_MESSAGE, values, "msg_id=?", new String[] { Long.toString(info.msg_id) });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                db.setVersion(2);
            }

            if (db.getVersion() == 2) {
                try {
                    db.execSQL("CREATE INDEX " + TABLE_MESSAGE + "_INDEX3" + " ON " + TABLE_MESSAGE + "(" + COLUMNS[COLUMN_UID] + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                db.setVersion(3);
            }
            if (db.getVersion() == 3) {
                try {
                    db.execSQL(SQL_CREATE_BLANK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("alter table " + TABLE_MESSAGE + " add ts1 long");
                    db.execSQL("CREATE INDEX " + TABLE_MESSAGE + "_INDEX4" + " ON " + TABLE_MESSAGE + "(ts1)");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                db.setVersion(4);
            }
            if (db.getVersion() == 4) {
                try {
                    db.execSQL(SQL_CREATE_BLANK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("alter table " + TABLE_MESSAGE + " add isVip integer");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                db.setVersion(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Entry createEntry(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) return null;
        Entry info = new Entry();
        info.msgId = cursor.getLong(COLUMN_MSG_ID);
        info.uid = cursor.getString(COLUMN_UID);
        info.nickName = cursor.getString(COLUMN_NICK_NAME);
        info.headUrl = cursor.getString(COLUMN_HEAD_URL);
        info.isRead = cursor.getInt(COLUMN_IS_READ) == 1;
        info.msg = cursor.getString(COLUMN_MSG);
        info.ts = cursor.getString(COLUMN_TS);
        info.sendSuccess = cursor.getInt(COLUMN_SEND_SUCCESS) == 1;
        info.isReply = cursor.getInt(COLUMN_IS_REPLY) == 1;
        info.showTime = cursor.getInt(COLUMN_SHOW_TIME) == 1;
        info.msgId_s = cursor.getLong(COLUMN_MSGID_S);
        info.type = cursor.getInt(COLUMN_TYPE);
        info.act = cursor.getString(COLUMN_ACT);
        info.ts_long = cursor.getLong(COLUMN_TS_LONG);
        info.ts2 = cursor.getLong(COLUMN_TS1);
        info.isVip = cursor.getInt(COLUMN_ISSVIP);
        return info;
    }


    /**
     * 获得所有的主页列表
     */
    public List<Entry> getMainList() {
        List<Entry> meta = new ArrayList<Entry>();
        Cursor cursor = null;

        try {
            cursor = getWritableDatabase().rawQuery("select msg_id, uid, nick_name, head_url, is_read, msg, ts, send_success, is_reply, show_time, msgId_s, type, act, ts_long, ts1,isVip from " + TABLE_MESSAGE + " group by uid order by ts1 desc , " + COLUMNS[COLUMN_TS_LONG] + " desc ", null);
            while (cursor.moveToNext()) {
                Entry info = createEntry(cursor);
                meta.add(info);
            }
            // the group gives each user's first message: the row shows the newest, the newest first
            for (int i = 0; i < meta.size(); i++) {
                meta.set(i, getLatestMessage(meta.get(i).uid));
            }
            Collections.sort(meta, new Comparator<Entry>() {
                @Override
                public int compare(Entry a, Entry b) {
                    return a.ts2 != b.ts2 ? Long.compare(b.ts2, a.ts2) : Long.compare(b.ts_long, a.ts_long);
                }
            });
            for (Entry item : meta) {
                item.noRead = countNoRead(item.uid);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            close(cursor);
        }
        return meta;

    }

    public List<Entry> getMainList(MessageMetaDetail.Callback callback) {
        List<Entry> meta = getMainList();
        if (callback != null) {
            for (Entry entry : meta) {
                if (TextUtils.equals(entry.uid, "37535164") && entry.noRead > 0) {
                    callback.callback(entry);
                    break;
                }
            }
        }
        return meta;
    }

    /**
     * 获得未读数目
     */
    public Integer countNoRead(String userId) {
        Cursor cursor = null;
        int result = 0;
        try {
            cursor = getWritableDatabase().rawQuery("select  uid, count(1) from " + TABLE_MESSAGE + " where " + COLUMNS[COLUMN_IS_READ] + "=0 and " + COLUMNS[COLUMN_UID] + " = ?", new String[]{
                    userId});
            if (cursor.moveToFirst()) {
                result = cursor.getInt(1);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            close(cursor);
        }
        return result;
    }

    /**
     * 获得未读数目
     */
    public Integer countNoRead() {
        Cursor cursor = null;
        int result = 0;
        try {
            cursor = getWritableDatabase().rawQuery("select  uid, count(1) from " + TABLE_MESSAGE + " where " + COLUMNS[COLUMN_IS_READ] + "=0", new String[]{});
            if (cursor.moveToFirst()) {
                result = cursor.getInt(1);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            close(cursor);
        }
        return result;
    }

    /**
     * 获得记录
     */
    public List<Entry> getMessage(String userId, Integer count) {
        Cursor cursor = null;
        List<Entry> meta = new ArrayList<Entry>();
        try {
            String selection = "select * from " + TABLE_MESSAGE + " where " + COLUMNS[COLUMN_UID] + " = ? order by " + COLUMNS[COLUMN_TS1] + " desc," + COLUMNS[COLUMN_TS_LONG] + " desc";
            String[] selectionArgs = new String[]{userId};
            if (count != null) {
                selection += " limit ?";
                selectionArgs = new String[]{userId, count + ""};
            }
            cursor = getWritableDatabase().rawQuery(selection, selectionArgs);
            if (cursor.moveToFirst()) {
                do {
                    Entry entry = createEntry(cursor);
                    meta.add(entry);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            close(cursor);
        }
        return meta;
    }

    public Entry getLatestMessage(String userId) {
        Cursor cursor = null;
        Entry entry = null;
        try {
            String selection = "select * from " + TABLE_MESSAGE + " where " + COLUMNS[COLUMN_UID] + " = ? order by " + COLUMNS[COLUMN_TS1] + " desc," + COLUMNS[COLUMN_TS_LONG] + " desc";
            selection += " limit ?";
            cursor = getWritableDatabase().rawQuery(selection, new String[]{userId, "1"});
            if (cursor.moveToFirst()) {
                entry = createEntry(cursor);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            close(cursor);
        }
        return entry;
    }

    /**
     * 获得记录
     */
    public List<Entry> getMessage(String userId, long ts, Integer count) {
        Cursor cursor = null;
        List<Entry> meta = new ArrayList<Entry>();
        try {
            String selection = "select * from " + TABLE_MESSAGE + " where " + COLUMNS[COLUMN_UID] + " = ? and " + COLUMNS[COLUMN_TS_LONG] + " < ? order by " + COLUMNS[COLUMN_TS1] + " desc, " + COLUMNS[COLUMN_TS_LONG] + " desc";
            String[] selectionArgs = new String[]{userId, ts + ""};
            if (count != null) {
                selection += " limit ?";
                selectionArgs = new String[]{userId, ts + "", count + ""};
            }
            cursor = getWritableDatabase().rawQuery(selection, selectionArgs);
            while (cursor.moveToNext()) {
                Entry info = createEntry(cursor);
                meta.add(info);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            close(cursor);
        }
        return meta;
    }

    /**
     * 接收到消息时，根据Msg_id_s判断是否已经有消息
     */
    public void addRecvMessage(ContentValues values, boolean msgCallback) {
        long msgid_s = values.getAsLong("msgid_s");
        boolean updateMessage = false;
        Cursor cursor = null;

        try {
            cursor = getWritableDatabase().rawQuery("select * from " + TABLE_MESSAGE + " where msgid_s = " + msgid_s + " and is_reply = 0", new String[]{});
            updateMessage = cursor.getCount() > 0;
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            close(cursor);
        }

        SQLiteDatabase database = null;
        try {
            if (updateMessage) {
                if (msgCallback) return;
                database = getWritableDatabase();
                database.execSQL("update " + TABLE_MESSAGE + " Set msg='" + TextFormatter.escape(values.getAsString("msg")) + "' where msgid_s=" + msgid_s + " and is_reply=0;");

            } else {
                boolean ifShowTime = ifShowTime(values.getAsString("uid"), values.getAsString("ts"));
                values.put("show_time", ifShowTime);
                database = getWritableDatabase();
                database.insert(TABLE_MESSAGE, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(database);
        }
    }

    /**
     * 添加记录
     */
    public void addMessage(Entry info) {
        SQLiteDatabase database = null;
        if (info != null) {
            try {
                database = getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(COLUMNS[COLUMN_UID], info.uid);
                cv.put(COLUMNS[COLUMN_NICK_NAME], info.nickName);
                cv.put(COLUMNS[COLUMN_HEAD_URL], info.headUrl);
                cv.put(COLUMNS[COLUMN_IS_READ], info.isRead ? 1 : 0);
                cv.put(COLUMNS[COLUMN_MSG], info.msg);
                cv.put(COLUMNS[COLUMN_TS], info.ts);
                cv.put(COLUMNS[COLUMN_SEND_SUCCESS], info.sendSuccess ? 1 : 0);
                cv.put(COLUMNS[COLUMN_IS_REPLY], info.isReply ? 1 : 0);
                cv.put(COLUMNS[COLUMN_SHOW_TIME], info.showTime ? 1 : 0);
                cv.put(COLUMNS[COLUMN_MSGID_S], info.msgId);
                cv.put(COLUMNS[COLUMN_TYPE], info.type);
                cv.put(COLUMNS[COLUMN_ACT], info.act);
                cv.put(COLUMNS[COLUMN_TS_LONG], Utils.parseDateMillis(info.ts, MESSAGE_TIME_FORMAT));
                cv.put(COLUMNS[COLUMN_TS1], info.ts2);
                cv.put(COLUMNS[COLUMN_ISSVIP], info.isVip);
                //msgId相当于主表的table的rowId
                info.msgId = database.insert(TABLE_MESSAGE, null, cv);

            } catch (Exception e) {
                LogUtil.e(e);
            } finally {
                close(database);
            }

        }

    }

    public void addSendList(Entry info) {

    }

    public void updateSendState(final boolean success, final Entry info, final String time, final long ts2) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.execSQL("delete from " + TABLE_MESSAGE + " where msg_id= ? ", new Object[]{info.msgId});
            info.sendSuccess = success;
            if (TextUtils.isEmpty(time)) {
                SimpleDateFormat date_format = new SimpleDateFormat(MESSAGE_TIME_FORMAT);
                String t = date_format.format(new Date());
                info.ts = t;
            } else {
                info.ts = time;
            }
            info.showTime = ifShowTime(info.uid, info.ts);
            info.ts_long = Utils.parseDateMillis(info.ts, MESSAGE_TIME_FORMAT);
            if (ts2 > 0) {
                info.ts2 = ts2;
            } else {
                info.ts2 = getLastMessageTime(info.uid) + 1;
            }
            addMessage(info);
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            close(database);
        }
    }

    public void notifySendResult() {
    }

    public long getLastMessageTime(String fromUid) {
        Cursor cursor = null;
        long maxTime = 0;
        try {
            cursor = getWritableDatabase().rawQuery("select Max(" + COLUMNS[COLUMN_TS_LONG] + "), " + COLUMNS[COLUMN_TS1] + " from " + TABLE_MESSAGE + " where " + COLUMNS[COLUMN_UID] + " = ?", new String[]{
                    fromUid});
            while (cursor.moveToNext()) {
                maxTime = cursor.getLong(1);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            close(cursor);
        }

        return maxTime;
    }

    /**
     * 执行设置已读动作
     */
    public void setReadState(String uid) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.execSQL("update " + TABLE_MESSAGE + " set " + COLUMNS[COLUMN_IS_READ] + "= ? where " + COLUMNS[COLUMN_UID] + " = ? ", new Object[]{1, uid});
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            close(database);
        }
    }

    /**
     * 删除消息列表记录
     */
    public void deleteMsg(String userId) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            if (userId != null) {
                String sql = "delete from " + TABLE_MESSAGE + " where " + COLUMNS[COLUMN_UID] + " = ? ";
                database.execSQL(sql, new String[]{userId});
            } else {
                database.execSQL("delete from " + TABLE_MESSAGE);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            close(database);
        }
    }

    public void close(SQLiteDatabase sqLiteDatabase) {
        try {
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
            }
        } catch (Exception e) {
            LogUtil.log(e);
        }
    }

    public void close(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.log(e);
        }
    }

    public class Update_TsInfo {
        public long msg_id = 0;
        public long ts_long = 0;
    }

    /**
     * 获取上一条消息，根据数据库最新的一条消息判断是否显示
     */
    public boolean ifShowTime(String uid, String ts) {
        try {
            List<Entry> ListElement = getMessage(uid, 1);
            if (ListElement.size() > 0) {
                Entry bean = ListElement.get(0);
                String oldTs = bean.ts;
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long ts_oldI = df.parse(oldTs).getTime();
                long ts_newI = df.parse(ts).getTime();
                long subtime = ts_newI - ts_oldI;
                if (subtime > 300000) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;//第一条显示
            }
        } catch (Exception e) {
            LogUtil.e(e);
            return false;
        }

    }

    /**
     * 白名单
     */
    public void resetAllBlank(ArrayList<ProtocolData.UserBasicInfo> blanks) {
        if (blanks == null || blanks.size() == 0) {
            return;
        }
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            database.execSQL("delete from " + TABLE_BLANK);
            for (ProtocolData.UserBasicInfo info : blanks) {
                ContentValues v = new ContentValues();
                v.put("userid", info.userId);
                v.put("nick_name", info.nick);
                v.put("head_url", info.headUrl);
                database.insert(TABLE_BLANK, null, v);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (database != null) {
                database.endTransaction();
                close(database);
            }
        }
    }

    public boolean checkUserIsInBlank(String userId) {
        Cursor cursor = null;
        int result = -1;

        try {
            cursor = getWritableDatabase().rawQuery("select count(*) from " + TABLE_BLANK + " where userid = ?", new String[]{userId});
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            close(cursor);
        }
        return result > 0;
    }

    public void deleteFromBlank(String userId) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.execSQL("delete from " + TABLE_BLANK + " where userid= ? ", new Object[]{userId});
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            close(database);
        }
    }

    public void addToBlank(String userId, String nickName, String headUrl) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.execSQL("delete from " + TABLE_BLANK + " where userid= ? ", new Object[]{userId});
            ContentValues v = new ContentValues();
            v.put("userid", userId);
            v.put("nick_name", nickName);
            v.put("head_url", headUrl);
            database.insert(TABLE_BLANK, null, v);
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            close(database);
        }
    }

    /**
     * 判断小暗的消息介绍是否已经被保存过
     */
    public boolean hasXiaoAnIntroduce(String uid) {

        boolean found = false;
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            Cursor cursor =  database.rawQuery("select count(*) from " + TABLE_MESSAGE + " where uid = ? and msgid_s = ?", new String[]{uid,"0"});
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getInt(0)>0) {
                        found = true;
                        break;
                    }
                } while (cursor.moveToNext());

            }
            close(cursor);
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            close(database);
        }
        return found;
    }

}
