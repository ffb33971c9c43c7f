/*
 * Copies a prebuilt SQLite file bundled in the app assets into the app's database directory and
 * serves read queries from it. Call useable first so the file exists, then open to set mydb, which
 * every query method reads; close releases it. Each query builds a cursor, counts rows or moves to
 * a zero-based row, reads one column and closes the cursor before returning. The version-1 helper
 * creation and upgrade callbacks do nothing, so the schema comes entirely from the copied file.
 */
package com.melrenia.mapmetrotehran;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBase extends SQLiteOpenHelper {

    public static String Name = "data.db";
    /**
     * Set by every constructor call; open, checkdb and copydatabase all append Name to it, so they
     * agree on one file location.
     */
    public static String path;
    private final Context mycontext;
    public SQLiteDatabase mydb;

    public DataBase(Context context) {
        super(context, Name, null, 1);
        path = context.getDatabasePath(DataBase.Name).getAbsolutePath();
        this.mycontext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Copies the asset only when checkdb cannot open the file; an IOException during the copy is
     * swallowed, so the method returns normally and a later open may fail.
     */
    public void useable() {
        boolean databaseExists = checkdb();
        if (!databaseExists) {

            // Asks SQLiteOpenHelper to create its database, which also creates the databases
            // directory that the FileOutputStream in copydatabase writes into.
            this.getReadableDatabase();

            try {
                copydatabase();

            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Must run after useable; every query method dereferences mydb, so calling one before open
     * throws NullPointerException.
     */
    public void open() {
        this.mydb = SQLiteDatabase.openDatabase(path + Name, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public void close() {
        this.mydb.close();
    }

    /**
     * Treats any SQLException on a read-only open as the file being absent; the probe handle is
     * closed at once so it does not stay open.
     */
    public boolean checkdb() {
        SQLiteDatabase checkdb = null;

        try {
            checkdb = SQLiteDatabase.openDatabase(path + Name, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLException ignored) {
        }
        if (checkdb != null)
            checkdb.close();
        return checkdb != null;
    }

    /**
     * Overwrites the target in 1024-byte chunks until read returns no more bytes; an IOException
     * from the asset or the file propagates to the caller.
     */
    public void copydatabase() throws IOException {
        OutputStream myOutput = new FileOutputStream(path + Name);
        byte[] buffer = new byte[1024];
        int length;
        InputStream myInput = mycontext.getAssets().open(Name);
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myInput.close();
        myOutput.flush();
        myOutput.close();
    }

    /**
     * Grouping by field yields one row per distinct value, so the count is the number of distinct
     * values; table and field are placed into the SQL text as given.
     */
    public Integer count(String table, String field) {
        Cursor cu = mydb.rawQuery("select * from " + table + " group by " + field, null);
        int s = cu.getCount();
        cu.close();
        return s;
    }

    /**
     * row is a zero-based position in the id-grouped result and column 1 is read; the sibling Cat_
     * methods run the same query and differ only in column index (0, 2, 3, 4), so one row number
     * refers to the same record in all of them.
     */
    public String Cat_Name(String table, int row) {
        Cursor cu = mydb.rawQuery("select * from " + table + " group by id", null);
        // moveToPosition returns false outside 0 to count minus one, and the following getString
        // then throws.
        cu.moveToPosition(row);
        String s = cu.getString(1);
        cu.close();
        return s;
    }

    public String Cat_image_display(String table, int row) {
        Cursor cu = mydb.rawQuery("select * from " + table + " group by id", null);
        cu.moveToPosition(row);
        String s = cu.getString(3);
        cu.close();
        return s;
    }

    public String Cat_number_display(String table, int row) {
        Cursor cu = mydb.rawQuery("select * from " + table + " group by id", null);
        cu.moveToPosition(row);
        String s = cu.getString(2);
        cu.close();
        return s;
    }

    public String Cat_color_display(String table, int row) {
        Cursor cu = mydb.rawQuery("select * from " + table + " group by id", null);
        cu.moveToPosition(row);
        String s = cu.getString(4);
        cu.close();
        return s;
    }

    public String Cat_id(String table, int row) {
        Cursor cu = mydb.rawQuery("select * from " + table + " group by id", null);
        cu.moveToPosition(row);
        String s = cu.getString(0);
        cu.close();
        return s;
    }

    /**
     * line is bound as a parameter against the lines column; only table is concatenated.
     */
    public Integer Station_count(String table, String line) {
        Cursor cu = mydb.rawQuery("select * from " + table + " where lines=? group by ID", new String[]{line});
        int s = cu.getCount();
        cu.close();
        return s;
    }

    /**
     * field is a zero-based column index into the same grouped result that Station_count counts.
     */
    public String Station_display(String table, int row, String line, int field) {
        // Same query as Station_count, so valid rows run from 0 to that count minus one.
        Cursor cu = mydb.rawQuery("select * from " + table + " where lines=? group by ID", new String[]{line});
        cu.moveToPosition(row);
        String s = cu.getString(field);
        cu.close();
        return s;
    }

}
