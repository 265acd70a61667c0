/*
 * Stores JSON text in three SQLite tables of identical shape, each with an autoincrement Id and a
 * jsonData column. Each table has an insert method that reports success as a boolean, a delete-all
 * method and a reader, and the member table also has a list reader. Readers return the first row's
 * jsonData, or an empty string when the table is empty or the read fails. Any schema upgrade drops
 * and recreates all three tables, discarding stored data.
 */
package ir.cylenia.madahweb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class dbTools extends SQLiteOpenHelper {
    public static final String DB_NAME = "madahweb.db";
    public static final String TBL_NAME = "member";
    public static final String TBL_NAME_Info = "myapphelper";
    public static final String TBL_NAME_GalleryTopSite = "gallerytop";


    public dbTools(Context context){
        // Schema version 4; raising this number makes onUpgrade run, which wipes every row.
        super(context,DB_NAME,null,4);
        // Opening the database here creates the file and runs onCreate or onUpgrade at
        // construction rather than on first use.
        getWritableDatabase();
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE member(Id INTEGER PRIMARY KEY AutoIncrement , jsonData TEXT )");
        db.execSQL("CREATE TABLE myapphelper(Id INTEGER PRIMARY KEY AutoIncrement , jsonData TEXT )");
        db.execSQL("CREATE TABLE gallerytop(Id INTEGER PRIMARY KEY AutoIncrement , jsonData TEXT )");
     }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(" DROP TABLE IF EXISTS member");
        db.execSQL(" DROP TABLE IF EXISTS myapphelper");
        db.execSQL(" DROP TABLE IF EXISTS gallerytop");
        onCreate(db);
    }

    ///gallerytop
    public boolean insertData_GalleryTop(String str){
        SQLiteDatabase base=this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("jsonData",str);
        // insert returns -1 on failure, mapped to false; any row id means success.
        long res=base.insert(TBL_NAME_GalleryTopSite,null,values);
        if(res==-1){
            return  false;
        } else{
            return true;
        }
    }
    public void Delete_GalleryTop(){
        SQLiteDatabase base=this.getReadableDatabase();
        // Removes every row but keeps the table, and AUTOINCREMENT ids keep counting from the
        // previous highest.
        base.execSQL("delete from "+TBL_NAME_GalleryTopSite);
    }

    public String getDetail_GalleryTop(){
        SQLiteDatabase base=this.getReadableDatabase();
        String json="";
        Cursor cursor=base.rawQuery("select * from "+TBL_NAME_GalleryTopSite,null);
        try {
            // On an empty table moveToFirst returns false and getString throws; the empty catch
            // swallows it, so "" is returned. Only the first row the query yields is read, so rows
            // inserted later without a Delete are not returned.
            cursor.moveToFirst();
            json=cursor.getString(cursor.getColumnIndex("jsonData"));
        }catch (Exception ex){
        }
        cursor.close();
        return json;
    }

    ///info
    public boolean insertData_info(String str){
        SQLiteDatabase base=this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("jsonData",str);
        long res=base.insert(TBL_NAME_Info,null,values);
        if(res==-1){
            return  false;
        } else{
            return true;
        }
    }
    public void Delete_info(){
        SQLiteDatabase base=this.getReadableDatabase();
        base.execSQL("delete from "+TBL_NAME_Info);
    }

    public String getDetail_info(){
        SQLiteDatabase base=this.getReadableDatabase();
        String json="";
        Cursor cursor=base.rawQuery("select * from "+TBL_NAME_Info,null);
        try {
            cursor.moveToFirst();
            json=cursor.getString(cursor.getColumnIndex("jsonData"));
        }catch (Exception ex){
        }
        cursor.close();
        return json;
    }


    ////member
    public boolean insertData(String str){
        SQLiteDatabase base=this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("jsonData",str);
        long res=base.insert(TBL_NAME,null,values);
        if(res==-1){
            return  false;
        } else{
            return true;
        }
    }
    public void Delete(){
        SQLiteDatabase base=this.getReadableDatabase();
        base.execSQL("delete from "+TBL_NAME);
    }
    public ArrayList getList(){
        SQLiteDatabase base=this.getReadableDatabase();
        // Raw list whose elements are the String jsonData values.
        ArrayList list=new ArrayList();
        Cursor cursor=base.rawQuery("select * from "+TBL_NAME,null);
        try {
            cursor.moveToFirst();
            // On an empty table the cursor is already after the last row, so the loop never runs
            // and an empty list is returned; an exception mid-loop returns the rows gathered so
            // far.
            while (!cursor.isAfterLast()){
                list.add(cursor.getString(cursor.getColumnIndex("jsonData")));
                cursor.moveToNext();
            }
        }catch (Exception ex){
        }
        cursor.close();
        return list;
    }
    public String getDetail(){
        SQLiteDatabase base=this.getReadableDatabase();
        String json="";
        Cursor cursor=base.rawQuery("select * from "+TBL_NAME,null);
        try {
            cursor.moveToFirst();
            // Reads only the first member row, while getList returns all of them.
            json=cursor.getString(cursor.getColumnIndex("jsonData"));
        }catch (Exception ex){
        }
        cursor.close();
        return json;
    }
}
