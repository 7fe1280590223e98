/*
 * Push messages are kept in one local SQLite table, and counts and pages of them are answered from
 * it. Every read and the mark-read update append the MINE clause with user() bound to its
 * placeholder. As a result, what is returned changes when the user signs in or out, while the
 * stored rows do not. Each method opens the database on the calling thread, and callers close the
 * helper when they are done.
 */
package com.taldetor.lazyguest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.taldetor.lazyguest.LazyguestApplication;
import com.taldetor.lazyguest.bean.SysMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the push messages received. status 0 is unread, 1 read. Every message is stored; the
 * reads keep to the signed-in user's (PushDemoReceiver's rule: userid "0" or that user's id).
 */
public class MessageHelper extends SQLiteOpenHelper {

    private static final String TABLE = "message";
    /**
     * One placeholder; each query passes user() as the argument that follows its own arguments.
     * Rows with userid '0' belong to everyone.
     */
    private static final String MINE = "(userid = '0' OR userid = ?)";

    public MessageHelper(Context context) {
        super(context, "lazyguest.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id follows insertion order and breaks ties in queryMessages. msgid has no unique
        // constraint, so the same message inserted twice is stored as two rows.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgid INTEGER, title TEXT,"
                + " txt TEXT, image TEXT, androidurl TEXT, userid TEXT, type INTEGER, createtime INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(SysMsg msg) {
        ContentValues values = new ContentValues();
        values.put("msgid", msg.getId());
        values.put("title", msg.getTitle());
        values.put("txt", msg.getTxt());
        values.put("image", msg.getImage());
        values.put("androidurl", msg.getAndroidurl());
        values.put("userid", msg.getUserid());
        values.put("type", msg.getType());
        values.put("createtime", msg.getCreatetime());
        values.put("status", msg.getStatus());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** The signed-in user's id, or "0" (everyone's messages only) when no one is signed in. */
    private static String user() {
        String id = LazyguestApplication.getInstance().getCurrentUserId();
        // With no one signed in, "0" is bound and MINE reduces to userid = '0', which gives the
        // shared messages only.
        return TextUtils.isEmpty(id) ? "0" : id;
    }

    public int getCount() {
        // queryNumEntries returns a long; it is narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, MINE, new String[]{user()});
    }

    public int getUnreadCount() {
        // The argument "0" is bound as text but compared with an INTEGER-affinity column, so
        // SQLite matches stored 0s.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "status = ? AND " + MINE,
                new String[]{"0", user()});
    }

    public void markAllRead() {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        // Only the current user's unread rows change; rows addressed to another user stay unread.
        getWritableDatabase().update(TABLE, values, "status = ? AND " + MINE, new String[]{"0", user()});
    }

    /**
     * Newest first, skipping offset rows.
     */
    public List<SysMsg> queryMessages(int offset, int limit) {
        List<SysMsg> list = new ArrayList<SysMsg>();
        // SQLite's "offset,limit" form is used. For example, (20, 10) gives "20,10", which skips
        // 20 rows and returns up to 10; a limit of 0 returns nothing. Equal createtimes fall back
        // to the later insert first.
        Cursor c = getReadableDatabase().query(TABLE, null, MINE, new String[]{user()}, null, null,
                "createtime DESC, _id DESC", offset + "," + limit);
        try {
            while (c.moveToNext()) {
                SysMsg msg = new SysMsg();
                // The server id is read back from msgid; the local _id is not put into the SysMsg.
                msg.setId(c.getInt(c.getColumnIndexOrThrow("msgid")));
                msg.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                msg.setTxt(c.getString(c.getColumnIndexOrThrow("txt")));
                msg.setImage(c.getString(c.getColumnIndexOrThrow("image")));
                msg.setAndroidurl(c.getString(c.getColumnIndexOrThrow("androidurl")));
                msg.setUserid(c.getString(c.getColumnIndexOrThrow("userid")));
                msg.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                msg.setCreatetime(c.getLong(c.getColumnIndexOrThrow("createtime")));
                msg.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                list.add(msg);
            }
        } finally {
            // Closed in finally, so the cursor is released even when a column lookup throws.
            c.close();
        }
        return list;
    }
}
