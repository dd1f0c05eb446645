/*
 * Performs inserts and deletes on Box_Note through the handler's shared write connection, held as
 * a lazily created singleton. The public methods dispatch on the object type: a single BoxNote
 * goes through ContentValues, and a list goes through one compiled statement inside a transaction.
 * Every public method is synchronized on the instance, so writes through this accessor run one at
 * a time, and failures inside their try blocks are reported as false.
 */
package com.lannevel.stat.boxtracker.db.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

class WriteDataBaseAccess {

    private static WriteDataBaseAccess writeAccess;

    private DataBaseHandler handler = null;

    public WriteDataBaseAccess(Context context) {
        this.handler = DataBaseHandler.getInstance();
    }

    /**
     * The whole batch is one transaction. If any element is not a BoxNote, or any field is null
     * (which makes bindString throw), the catch skips setTransactionSuccessful and endTransaction
     * rolls back every row. For example, three notes with the third missing pageInfo insert
     * nothing and return false.
     */
    private synchronized boolean insertBoxNotes(ArrayList<?> objs) {
        SQLiteDatabase db = this.handler.getWriteConnection(Thread.currentThread().getStackTrace()[2].getMethodName());
        boolean requestSuccess = false;
        db.beginTransaction();
        try {
            SQLiteStatement sqLiteStatement = db.compileStatement("insert into Box_Note (appaction,pageinfo,eventinfo,exceptioninfo) values (?,?,?,?)");
            for (int i = 0; i < objs.size(); i++) {
                BoxNote boxNote = (BoxNote) objs.get(i);
                sqLiteStatement.bindString(1, boxNote.getAppAction());
                sqLiteStatement.bindString(2, boxNote.getPageInfo());
                sqLiteStatement.bindString(3, boxNote.getEventInfo());
                sqLiteStatement.bindString(4, boxNote.getExceptionInfo());
                sqLiteStatement.execute();
                sqLiteStatement.clearBindings();
            }
            db.setTransactionSuccessful();
            requestSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return requestSuccess;
    }

    /**
     * Unlike the batch path, ContentValues stores null fields as SQL NULL. insert returns -1 on a
     * database error, and a thrown exception leaves n at -1, so both cases give false.
     */
    private synchronized boolean insertNote(BoxNote boxNote) {
        long n = -1;

        SQLiteDatabase db = this.handler.getWriteConnection(Thread.currentThread().getStackTrace()[2].getMethodName());
        try {
            ContentValues cv = new ContentValues();
            cv.put("appaction", boxNote.getAppAction());
            cv.put("pageinfo", boxNote.getPageInfo());
            cv.put("eventinfo", boxNote.getEventInfo());
            cv.put("exceptioninfo", boxNote.getExceptionInfo());
            n = db.insert("Box_Note", null, cv);
        } catch (Exception e) {

        }
        return n != -1;
    }

    public static WriteDataBaseAccess shareInstance(Context context) {
        if (writeAccess == null) {
            synchronized (WriteDataBaseAccess.class) {
                if (writeAccess == null) {
                    writeAccess = new WriteDataBaseAccess(context);
                }
            }
        }
        return writeAccess;
    }

    public synchronized boolean deleteAllNote(List<String> pageNames) {
        SQLiteDatabase db = this.handler.getWriteConnection(Thread.currentThread().getStackTrace()[2].getMethodName());
        int n = -1;
        // Each page name deletes all rows whose pageinfo equals it, but n keeps only the last
        // delete's result. An empty list returns false, and a delete that matches zero rows still
        // counts as success.
        for (String pageName : pageNames) {

            String[] whereArges = new String[1];
            whereArges[0] = String.valueOf(pageName);
            try {
                n = db.delete("Box_Note", "pageinfo=?", whereArges);
            } catch (Exception e) {
                // a failed delete resets the result and the remaining pages are still processed
                n = -1;
            }
        }
        if (!(n == -1)) {
            return true;
        } else {
            return false;
        }
    }

    public synchronized boolean insertData(Object obj) {
        if (obj instanceof BoxNote) {
            return insertNote((BoxNote) obj);
        } else {
            System.out.println("Unknown object!");
            return false;
        }
    }

    public synchronized boolean insertDatas(ArrayList<?> objs) {
        boolean requestSuccess = false;
        // An empty list inserts nothing and returns false.
        if (objs.isEmpty()) {
            System.out.println("no datas");
        } else {
            // Only the first element's type is checked; a later non-BoxNote element makes
            // insertBoxNotes roll back the whole batch.
            Object first_obj = objs.get(0);
            if (first_obj instanceof BoxNote) {
                requestSuccess = insertBoxNotes(objs);
            } else {
                System.out.println("Unknown object!");
            }
        }
        return requestSuccess;
    }
}
