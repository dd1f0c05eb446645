/*
 * Provides one process-wide facade over the note database: init wires in the shared read and write
 * accessors plus the handler, and the other calls forward to them. DataBaseHandler.init must run
 * first, because init and both accessor constructors fetch the handler through getInstance, which
 * throws until then. Calls made before init return false, 0 or null instead of touching the
 * database, except createAllTables and closeDataBase, which dereference the handler directly.
 */
package com.lannevel.stat.boxtracker.db.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DataAccess {

    /**
     * Static and set only by init, so it stays null until init has run.
     */
    private static DataBaseHandler handler = null;

    private ReadDataBaseAccess readAccess;

    private WriteDataBaseAccess writeAccess;

    private Context appContext;

    private DataAccess() {
        readAccess = null;
        writeAccess = null;
    }

    public static DataAccess getInstance() {
        return DataAccessInstanceHolder.INSTANCE;
    }

    private void createCustomerTable() {
        // A false result, meaning no write connection was available, is only printed and not
        // raised.
        String the_sql = "create table if not exists Box_Customer" + "(_id integer primary key autoincrement," + "name text" + ")";
        if (!handler.createTableWithSQL(the_sql)) {
            System.out.println("create table Box_Customer failure!");
        }
    }

    private void createNoteTable() {
        // This column order fixes the cursor indexes 0 to 4 that ReadDataBaseAccess.loadAll reads,
        // so reordering columns breaks that mapping.
        String the_sql = "create table if not exists Box_Note" + "(_id integer primary key autoincrement," + "appaction text," + "pageinfo text," + "eventinfo text," + "exceptioninfo text" + ")";
        if (!handler.createTableWithSQL(the_sql)) {
            System.out.println("create table Box_Note failure!");
        }
    }

    /**
     * The helper's onCreate is empty, so these tables exist only after this call.
     */
    public void createAllTables() {
        createNoteTable();
        createCustomerTable();
    }

    public boolean deleteAllNote(List<String> pageNames) {
        if (this.writeAccess != null)
            return this.writeAccess.deleteAllNote(pageNames);
        else
            return false;
    }

    public long getDataCount() {
        if (this.writeAccess != null)
            return this.readAccess.getDataCount();
        else
            return 0;
    }

    public void init(Context context) {
        this.appContext = context;

        readAccess = ReadDataBaseAccess.shareInstance(this.appContext);
        handler = DataBaseHandler.getInstance();
        writeAccess = WriteDataBaseAccess.shareInstance(this.appContext);
    }

    public synchronized boolean insertData(Object obj) {
        if (this.writeAccess != null)
            return this.writeAccess.insertData(obj);
        else
            return false;
    }

    public boolean insertNote(BoxNote boxNote) {
        if (this.writeAccess != null)
            return this.writeAccess.insertData(boxNote);
        else
            return false;
    }

    public boolean insertNotes(ArrayList<?> objs) {
        if (this.writeAccess != null)
            return this.writeAccess.insertDatas(objs);
        else
            return false;
    }

    public ArrayList<BoxNote> loadAll() {
        if (this.writeAccess != null)
            return this.readAccess.loadAll();
        else
            return null;
    }

    public void closeDataBase() {
        handler.close();
    }

    /**
     * Holder idiom: the JVM builds INSTANCE lazily on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static final class DataAccessInstanceHolder {
        private static final DataAccess INSTANCE = new DataAccess();
    }
}
