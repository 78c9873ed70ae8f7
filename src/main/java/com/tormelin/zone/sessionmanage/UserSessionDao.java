/*
 * Stores user login sessions as rows of the userSessionInfo table, one per userId, and reads them
 * back into UserSessionInfo objects. upsertSession is the main write path: it marks every stored
 * row as logged out, then inserts or updates the row for the given user with a fresh
 * lastLoginTime, so after it succeeds only that row can carry login=1 for loadLoggedInSession to
 * find. loadAllSessions lists rows with the newest login first. Both readers map columns by
 * position, so they depend on the table's column order, and fields such as city or birthday are
 * not stored and come back at their defaults.
 */
package com.tormelin.zone.sessionmanage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UserSessionDao {
    /**
     * Plain insert of 19 columns with no check for an existing row and without clearing other
     * rows' login flags; lastLoginTime, isVip, facebook and introduce are not written. String
     * fields go through String.valueOf, so a null field is stored as the text "null".
     */
    public void saveSession(UserSessionInfo session){
        DbManager.getUserCacheDb().getReadRecordDb().execSQL(
                "INSERT INTO userSessionInfo(userId,password,autoLogin,remember," +
                        "login,flag,nickName,sex,money,giftMoney,payUrl,userHeadImg,uid,viplv," +
                        "acc,eMail,explv,phone,moneyMethod) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                new Object[]{String.valueOf(session.getUserId()), String.valueOf(session.getPassword()),
                        session.getAutoLogin(), session.getRemember(), session.getLogin(), session.getFlag(),
                        String.valueOf(session.getNickName()),
                        session.getSex(), session.getMoney(), session.getGiftMoney(), String.valueOf(session.getPayUrl()),
                        String.valueOf(session.getUserHeadImg()), session.getUid(), session.getVipLv(), session.getAcc(),
                        String.valueOf(session.getEMail()), session.getExpLv(), String.valueOf(session.getPhone()),
                        String.valueOf(session.getMoneyMethod())});
    }

    /**
     * Failures at any step are printed and swallowed, so the caller gets no signal when nothing
     * was written.
     */
    public void upsertSession(UserSessionInfo session){

        SQLiteDatabase sqLiteDatabase = DbManager.getUserCacheDb().getReadRecordDb();
        // Without a database the method returns before clearing anything, so the previously
        // logged-in row stays as it was.
        if (sqLiteDatabase == null) return;
        int count = 0;
        try {
            // Clears the login and auto-login flags on every row before writing, so the session
            // written below is the only one that can end up logged in. This runs even if the write
            // later fails, which then leaves no logged-in row.
            sqLiteDatabase.execSQL("UPDATE userSessionInfo SET autoLogin=0,login=0");
            Cursor cursor = sqLiteDatabase.rawQuery(
                    "SELECT userId FROM userSessionInfo WHERE userId=?;",
                    new String[]{String.valueOf(session.getUserId())});
            // count stays 0 if the statement or query above throws, which sends the method down
            // the insert path.
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // No row for this userId yet: insert 22 bound values plus lastLoginTime set to the
            // device's local current time.
            if(count == 0){
                sqLiteDatabase.execSQL("INSERT INTO userSessionInfo (userId,password,autoLogin,remember," +
                        "login,flag,lastLoginTime,nickName,sex,money,giftMoney,payUrl,userHeadImg,uid,viplv," +
                        "acc,eMail,explv,phone,moneyMethod,isVip , facebook ,introduce ) VALUES (" +
                        "?,?,?,?,?,?,datetime('now', 'localtime'),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                        new Object[]{String.valueOf(session.getUserId()), String.valueOf(session.getPassword()),
                                session.getAutoLogin(), session.getRemember(), session.getLogin(), session.getFlag(),
                                String.valueOf(session.getNickName()),
                                session.getSex(), session.getMoney(), session.getGiftMoney(), String.valueOf(session.getPayUrl()),
                                String.valueOf(session.getUserHeadImg()), session.getUid(), session.getVipLv(), session.getAcc(),
                                String.valueOf(session.getEMail()), session.getExpLv(), String.valueOf(session.getPhone()),
                                String.valueOf(session.getMoneyMethod()),
                                String.valueOf(session.isVip ? 1 : 0), String.valueOf(session.facebook), String.valueOf(session.introduction)});
            }else{
                // Existing row: overwrite every column except userId, which is bound last as the
                // WHERE key, and refresh lastLoginTime. isVip is written as "1" or "0" and read
                // back as an int compared with 1.
                sqLiteDatabase.execSQL("UPDATE userSessionInfo SET password=?,autoLogin=?,remember=?"
                        + ",login=?,flag=?, lastLoginTime=datetime('now', 'localtime')" + ",nickName=?"
                        + ",sex=?,money=?,giftMoney=?,payUrl=?,userHeadImg=?,uid=?"
                        + " ,viplv=? ,acc = ? ,eMail = ? ,explv=? ,phone=? ,moneyMethod=?"
                        + " ,isVip=? ,facebook=? ,introduce=?"
                        + " WHERE userId=?;",
                        new Object[]{String.valueOf(session.getPassword()), session.getAutoLogin(), session.getRemember(),
                                session.getLogin(), session.getFlag(), String.valueOf(session.getNickName()),
                                session.getSex(), session.getMoney(), session.getGiftMoney(), String.valueOf(session.getPayUrl()),
                                String.valueOf(session.getUserHeadImg()), session.getUid(),
                                session.getVipLv(), String.valueOf(session.getAcc()), String.valueOf(session.getEMail()),
                                session.getExpLv(), String.valueOf(session.getPhone()), String.valueOf(session.getMoneyMethod()),
                                String.valueOf(session.isVip ? 1 : 0), String.valueOf(session.facebook), String.valueOf(session.introduction),
                                String.valueOf(session.getUserId())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DbManager.getUserCacheDb().getChapterCacheDb();

    }

    /**
     * Returns every stored session, most recent lastLoginTime first; the list is empty, not null,
     * when the table is empty or the query fails, and if a row fails to read, the rows built
     * before it are still returned.
     */
    public List<UserSessionInfo> loadAllSessions() {
        List<UserSessionInfo> sessionInfoList = new ArrayList<UserSessionInfo>();
        Cursor cursor = null;
        try {
            cursor = DbManager.getUserCacheDb().getReadRecordDb().rawQuery("SELECT * FROM userSessionInfo Order By lastLoginTime DESC", null);
            while (cursor.moveToNext()) {
                UserSessionInfo session = new UserSessionInfo();
                // Columns are read by position: 0 to 5 are userId through flag, index 6
                // (lastLoginTime in upsertSession's insert list) is skipped, and 7 to 22 follow
                // that list's order, so adding or reordering table columns shifts every value.
                session.setUserId(cursor.getString(0));
                session.setPassword(cursor.getString(1));
                session.setAutoLogin(cursor.getInt(2));
                session.setRemember(cursor.getInt(3));
                session.setLogin(cursor.getInt(4));
                session.setFlag(cursor.getInt(5));
                session.setNickName(cursor.getString(7));
                session.setSex(cursor.getInt(8));
                session.setMoney(cursor.getInt(9));
                session.setGiftMoney(cursor.getInt(10));
                session.setPayUrl(cursor.getString(11));
                session.setUserHeadImg(cursor.getString(12));
                session.setUid(cursor.getLong(13));
                session.setVipLv(cursor.getInt(14));
                session.setAcc(cursor.getInt(15));
                session.setEMail(cursor.getString(16));
                session.setExpLv(cursor.getInt(17));
                session.setPhone(cursor.getString(18));
                session.setMoneyMethod(cursor.getInt(19));
                // Only a stored 1 counts as VIP; any other value gives false.
                session.isVip = cursor.getInt(20) == 1;
                session.setFacebook(cursor.getString(21));
                session.setIntroduction(cursor.getString(22));
                sessionInfoList.add(session);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        return sessionInfoList;
    }

    /**
     * Returns the first row with login=1, or null when none exists or the query fails. There is no
     * ORDER BY, so if saveSession left several logged-in rows, which one comes back is not fixed.
     */
    public UserSessionInfo loadLoggedInSession() {
        UserSessionInfo session = null;
        Cursor cursor = null;
        try {
            cursor = DbManager.getUserCacheDb().getReadRecordDb().rawQuery("SELECT * FROM userSessionInfo where login=1", null);
            if (cursor.moveToNext()) {
                session = new UserSessionInfo();
                session.setUserId(cursor.getString(0));
                session.setPassword(cursor.getString(1));
                session.setAutoLogin(cursor.getInt(2));
                session.setRemember(cursor.getInt(3));
                session.setLogin(cursor.getInt(4));
                session.setFlag(cursor.getInt(5));
                // Same positional mapping as loadAllSessions, with index 6 not read.
                session.setNickName(cursor.getString(7));
                session.setSex(cursor.getInt(8));
                session.setMoney(cursor.getInt(9));
                session.setGiftMoney(cursor.getInt(10));
                session.setPayUrl(cursor.getString(11));
                session.setUserHeadImg(cursor.getString(12));
                session.setUid(cursor.getLong(13));
                session.setVipLv(cursor.getInt(14));
                session.setAcc(cursor.getInt(15));
                session.setEMail(cursor.getString(16));
                session.setExpLv(cursor.getInt(17));
                session.setPhone(cursor.getString(18));
                session.setMoneyMethod(cursor.getInt(19));
                session.isVip = cursor.getInt(20) == 1;
                session.setFacebook(cursor.getString(21));
                session.setIntroduction(cursor.getString(22));
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        return session;

    }

}
