/*
 * Creates and versions a local SQLite database, imaster.db, with three account tables keyed by a
 * text id with a login time, and one rights table of display and routing fields.
 */
package com.obdatro.imaster.account.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table imaster_account(_id text primary key,_login_time integer)");
        // Route is unique and required, so SQLite rejects a second row with an existing route or a
        // row without one.
        db.execSQL("CREATE TABLE IF NOT EXISTS imaster_rights(_id INTEGER PRIMARY KEY AUTOINCREMENT,_icon text,_title text,_subtitle text,_subtitlecolor text,_logintype text,_isnew text,_action text,_route text UNIQUE NOT NULL,_accessory text)");
        db.execSQL("create table cust_account(_id text primary key,_login_time integer)");
        db.execSQL("create table credit_account(_id text primary key,_login_time integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade discards every stored row: all four tables are dropped, then recreated with
        // the same schemas as onCreate.
        db.execSQL("DROP TABLE IF EXISTS imaster_account");
        db.execSQL("DROP TABLE IF EXISTS cust_account");
        db.execSQL("DROP TABLE IF EXISTS imaster_rights");
        db.execSQL("DROP TABLE IF EXISTS credit_account");
        db.execSQL("create table imaster_account(_id text primary key,_login_time integer)");
        db.execSQL("create table cust_account(_id text primary key,_login_time integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS imaster_rights(_id INTEGER PRIMARY KEY AUTOINCREMENT,_icon text,_title text,_subtitle text,_subtitlecolor text,_logintype text,_isnew text,_action text,_route text UNIQUE NOT NULL,_accessory text)");
        db.execSQL("create table credit_account(_id text primary key,_login_time integer)");
    }

    public DatabaseHelper(Context context) {
        // Version 1; raising this number makes the framework call onUpgrade on the next open.
        super(context, "imaster.db", null, 1);
    }
}
