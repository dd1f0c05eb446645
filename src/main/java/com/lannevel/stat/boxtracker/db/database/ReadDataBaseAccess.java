/*
 * Runs the read-only queries on Box_Note through the handler's shared read connection, held as a
 * lazily created singleton. Both queries swallow every exception and report failure through their
 * return value.
 */
package com.lannevel.stat.boxtracker.db.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

class ReadDataBaseAccess {

    private static ReadDataBaseAccess readAccess;

    private DataBaseHandler handler = null;

    protected ReadDataBaseAccess(Context context) {
        this.handler = DataBaseHandler.getInstance();
    }

    /**
     * The context is not used; the constructor takes the handler from DataBaseHandler.getInstance,
     * which throws if the handler was not initialized.
     */
    public static ReadDataBaseAccess shareInstance(Context context) {
        if (readAccess == null) {
            synchronized (ReadDataBaseAccess.class) {
                if (readAccess == null) {
                    readAccess = new ReadDataBaseAccess(context);
                }
            }
        }
        return readAccess;
    }

    public long getDataCount() {
        // The method name taken from the stack trace serves only as the label in the handler's log
        // lines.
        SQLiteDatabase db = this.handler.getReadConnection(Thread.currentThread().getStackTrace()[2].getMethodName());
        try {
            String sql = "select count(*) from Box_Note";
            Cursor cursor = null;
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            long count = cursor.getLong(0);
            cursor.close();
            return count;
        } catch (Exception e) {
        }
        // -1 marks a failure, such as a null connection or a missing table, and is distinct from a
        // real count of 0.
        return -1;
    }

    public ArrayList<BoxNote> loadAll() {
        SQLiteDatabase db = this.handler.getReadConnection(Thread.currentThread().getStackTrace()[2].getMethodName());
        ArrayList<BoxNote> boxNotes = null;
        try {
            String sql = "select * from Box_Note";
            Cursor cursor = db.rawQuery(sql, null);
            ArrayList<BoxNote> loaded = new ArrayList<BoxNote>();
            // Indexes follow the column order of the Box_Note create statement: _id, appaction,
            // pageinfo, eventinfo, exceptioninfo.
            while (cursor.moveToNext()) {
                BoxNote boxNote = new BoxNote();
                boxNote.setId(cursor.getLong(0));
                boxNote.setAppAction(cursor.getString(1));
                boxNote.setPageInfo(cursor.getString(2));
                boxNote.setEventInfo(cursor.getString(3));
                boxNote.setExceptionInfo(cursor.getString(4));
                loaded.add(boxNote);
            }
            cursor.close();
            boxNotes = loaded;
        } catch (Exception e) {
        }
        // Null on any failure, and an empty list when the table has no rows.
        return boxNotes;
    }
}
