/*
 * Keeps one SQLite file for the app and reads and writes its tables: a key/value table, read
 * marks, a self-stock list, several push-message tables, offline capital, entrust and drcj
 * records, and an agreement flag stored as a key. Callers take the single instance from
 * getInstance and then call a put, insert, update or query method. Each method fetches a handle
 * from the inner SQLiteOpenHelper, which creates or upgrades the schema on first open, and parks
 * that handle and any cursor in the shared fields; query methods map rows to model objects mostly
 * by column position. Most of the self-stock and push queries finish by calling
 * closeCursorAndDatabase, which closes the handle only on the thread that created the instance, so
 * the next call reopens it through the helper. Every push insert deletes one row before inserting
 * once its table, or for templates its message type, already holds 100 rows, and saveReadMark
 * trims read marks to 300 per news_type.
 */
package com.android.dazhihui.e.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.push.PushManager.PublicPushMessage;
import com.android.dazhihui.push.PushManager.PushMessage;
import com.android.dazhihui.push.PushManager.TemplatePushMessage;
import com.android.dazhihui.push.PushManager.WarnPushMessage;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapital;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineDrcj;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineEntrust;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Only getInstance can create this object, and every method goes through the one helper built in
 * the constructor. The cursor and database fields are shared by all calls: each method overwrites
 * them with its own handle and cursor, and the cleanup code in each method checks these fields, so
 * it closes whatever they hold at that moment.
 */
public class LocalDatabase {
    /**
     * Created on the first getInstance call and never reset, so one helper, and one open file,
     * serves every caller for the life of the process.
     */
    private static LocalDatabase instance = null;
    /**
     * Thread of the first getInstance call; getInstance logs a warning when any other thread asks
     * for the instance, and closeCursorAndDatabase refuses to close anything unless it runs on
     * this thread.
     */
    private static Thread mainThread;
    /**
     * Shared slot for the cursor of the query in progress; every method sets it back to null right
     * after closing it, which is how the finally and catch blocks know whether a close is still
     * needed.
     */
    private Cursor cursor;
    /**
     * Last handle fetched from the helper. SQLiteOpenHelper returns its cached database object
     * while that object is open, so successive calls usually store the same object here, and
     * closing it closes it for every caller until the helper opens the file again.
     */
    private SQLiteDatabase database;
    private Context context;
    /**
     * Opens the file on demand and runs onCreate or onUpgrade on first open; every read and write
     * in this class reaches the database through it.
     */
    private DbHelper helper;

    /**
     * Fixes the file name and the schema version passed to SQLiteOpenHelper. On the first
     * getReadableDatabase or getWritableDatabase call the helper compares that version with the
     * one stored in the file, then runs onCreate for a new file or onUpgrade for an older one
     * inside a transaction, and stores the new version only if the callback finishes without
     * throwing.
     */
    private class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context) {
            // The version argument 9 is what installed files are compared against; raising it is
            // the only thing that makes onUpgrade run again, and the null factory keeps the
            // default cursor class.
            super(context, "AJZQDAZHIHUI", null, 9);
        }

        /**
         * Runs only for a file without a stored version, so it must build the full current schema
         * in one go; any column that onUpgrade adds has to appear in these statements too, or new
         * and upgraded installs would end up with different tables.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // dzh_table is the key/value store behind the put and get methods; key has no unique
            // constraint, so the put methods keep one row per key by trying an update before
            // inserting. data is TEXT NOT NULL, and SQLite's dynamic typing lets ints, longs, text
            // and byte arrays all live in it.
            db.execSQL("create table dzh_table (_id integer primary key autoincrement, key text not null, data text not null);");
            // read_marks and dzh_table are created without IF NOT EXISTS, so these two statements
            // throw if the tables are already present; onCreate is normally only called on an
            // empty file, where that cannot happen.
            db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
            db.execSQL("create table IF NOT EXISTS lottery(_id INTEGER PRIMARY KEY AUTOINCREMENT, gametype INTEGER NOT NULL, playtype TEXT NOT NULL, number TEXT NOT NULL, amount INTEGER NOT NULL)");
            // Column order matters here: getSelfStocks reads name through ping_top by position 1
            // to 12, and the self_stock rebuild in onUpgrade copies rows with SELECT *, so any new
            // column must be appended at the end and matched by a value appended in that copy.
            db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
            // Readers take public_message_id through public_push_time by positions 1 to 7 and only
            // phone by name. The column pubic_message is spelled as it stands, and
            // insertPublicPush writes to that exact name.
            db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT, phone TEXT)");
            // Readers map warn_message_id through warn_time by positions 1 to 5 and look up phone
            // by name, so phone may sit anywhere in the table.
            db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT,phone TEXT)");
            // Readers map columns 1 to 8, template_message_id through template_time, by position;
            // template_type is TEXT even though insertTemplatePush writes an int and the readers
            // read it back with getInt, relying on SQLite's conversion.
            db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT)");
            // The OfflineCapital constructor receives columns 1 to 9 in exactly this order, so
            // reordering columns would silently swap fields; code is NOT NULL, so a record without
            // a code cannot be inserted.
            db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
            // Columns 1 to 7 feed the OfflineEntrust constructor positionally; name is the lookup
            // key for update, get, like-search and delete, but it has no unique constraint.
            db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,keyongzijin TEXT ,dangriyingkui_deviation TEXT ,dangriyingkui_deviation_type TEXT )");
            // Every column, including price and amount, is TEXT; the OfflineDrcj constructor
            // receives columns 1 to 5 in this order.
            db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT,price TEXT, amount TEXT ,code TEXT )");
            // Every push table keeps its time in a TEXT column, so a long written with
            // Long.valueOf is stored as decimal text and read back with Long.parseLong. Ordering
            // by such a column compares text, which matches numeric order whenever the digit
            // strings have the same length.
            db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT,all_isread INTEGER,all_title TEXT,phone TEXT)");

            // These four tables share one layout and differ only in name. insertTypedPush,
            // updateTypedPushRead and getPushList pick one of them from a message type of 11, 12,
            // 13 or 14. The primary key is mesage_id, while the message's own id is message_id.
            db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
            db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
            db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
            db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
        }

        /**
         * The outer branches select the target version and the inner branches jump straight from
         * one stored version to it in a single step rather than chaining one step per version. The
         * constructor passes 9, so at run time only the newVersion == 9 branch is reached; the
         * others only matter if that argument changes. Any statement that throws aborts the
         * helper's transaction, so the stored version stays as it was and the upgrade is attempted
         * again on the next open.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Target 2 acts only when the stored version is 1; any other stored version passes
            // through this branch without changes.
            if (newVersion == 2) {
                if (oldVersion == 1) {
                    // Created without IF NOT EXISTS, so this path requires a file that has no
                    // read_marks table yet.
                    db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
                    db.execSQL("create table IF NOT EXISTS lottery(_id INTEGER PRIMARY KEY AUTOINCREMENT, gametype INTEGER NOT NULL, playtype TEXT NOT NULL, number TEXT NOT NULL, amount INTEGER NOT NULL)");
                }
            } else if (newVersion == 3) {
                // From version 1, every table this target knows except dzh_table is created, so
                // this path relies on dzh_table already being in the file.
                if (oldVersion == 1) {
                    db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
                    db.execSQL("create table IF NOT EXISTS lottery(_id INTEGER PRIMARY KEY AUTOINCREMENT, gametype INTEGER NOT NULL, playtype TEXT NOT NULL, number TEXT NOT NULL, amount INTEGER NOT NULL)");
                    db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
                    db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT, phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT)");
                } else if (oldVersion == 2) {
                    // From version 2 only the tables from self_stock onward are created; this path
                    // relies on read_marks and lottery already existing.
                    db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
                    db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT, phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT)");
                }
            } else if (newVersion == 4) {
                // Target 4 repeats target 3's creation for stored versions 1 and 2 and adds a
                // self_stock rebuild for stored version 3.
                if (oldVersion == 1) {
                    db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
                    db.execSQL("create table IF NOT EXISTS lottery(_id INTEGER PRIMARY KEY AUTOINCREMENT, gametype INTEGER NOT NULL, playtype TEXT NOT NULL, number TEXT NOT NULL, amount INTEGER NOT NULL)");
                    db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
                    db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT, phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT)");
                } else if (oldVersion == 2) {
                    db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
                    db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT, phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT)");
                } else if (oldVersion == 3) {
                    // Rebuilds self_stock in four steps: rename, create, copy, drop. Renaming must
                    // come first because the create uses IF NOT EXISTS and would otherwise leave
                    // the old table in place unchanged.
                    db.execSQL("ALTER TABLE self_stock RENAME TO self_stock_temp");
                    db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
                    // SELECT *, 0 copies every old column and appends a 0, so the renamed table
                    // must have exactly one column fewer than the new one; the 0 lands in the last
                    // column, ping_top. Example: 12 old columns plus the 0 fill the 13 new
                    // columns. self_stock_id values are copied too, so existing ids keep their
                    // values.
                    db.execSQL("INSERT INTO self_stock SELECT *, 0 from self_stock_temp");
                    // The temporary table is dropped only after the copy; if the copy throws, the
                    // helper's transaction rolls the rename back as well.
                    db.execSQL("DROP TABLE self_stock_temp");
                }
            } else if (newVersion == 5) {
                // Target 5 builds what target 4 builds for each stored version and additionally
                // creates offline_capital, offline_entrust and offline_drcj.
                if (oldVersion == 1) {
                    db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
                    db.execSQL("create table IF NOT EXISTS lottery(_id INTEGER PRIMARY KEY AUTOINCREMENT, gametype INTEGER NOT NULL, playtype TEXT NOT NULL, number TEXT NOT NULL, amount INTEGER NOT NULL)");
                    db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
                    db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT, phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,keyongzijin TEXT ,dangriyingkui_deviation TEXT ,dangriyingkui_deviation_type TEXT )");
                    db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT,price TEXT, amount TEXT ,code TEXT )");
                } else if (oldVersion == 2) {
                    db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
                    db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT, phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,keyongzijin TEXT ,dangriyingkui_deviation TEXT ,dangriyingkui_deviation_type TEXT )");
                    db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT,price TEXT, amount TEXT ,code TEXT )");
                } else if (oldVersion == 3) {
                    // Same four-step self_stock rebuild as for target 4, followed by the three
                    // offline tables.
                    db.execSQL("ALTER TABLE self_stock RENAME TO self_stock_temp");
                    db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
                    db.execSQL("INSERT INTO self_stock SELECT *, 0 from self_stock_temp");
                    db.execSQL("DROP TABLE self_stock_temp");
                    db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,keyongzijin TEXT ,dangriyingkui_deviation TEXT ,dangriyingkui_deviation_type TEXT )");
                    db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT,price TEXT, amount TEXT ,code TEXT )");
                } else if (oldVersion == 4) {
                    // From version 4 only the three offline tables are created; everything else is
                    // expected to be present already.
                    db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,keyongzijin TEXT ,dangriyingkui_deviation TEXT ,dangriyingkui_deviation_type TEXT )");
                    db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT,price TEXT, amount TEXT ,code TEXT )");
                }
            } else if (newVersion == 7) {
                // Target 7 adds push_all_table and the four typed push tables. There is no branch
                // for target 6, so a target of 6 falls through to the final else.
                if (oldVersion == 1) {
                    db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
                    db.execSQL("create table IF NOT EXISTS lottery(_id INTEGER PRIMARY KEY AUTOINCREMENT, gametype INTEGER NOT NULL, playtype TEXT NOT NULL, number TEXT NOT NULL, amount INTEGER NOT NULL)");
                    db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
                    db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT, phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,keyongzijin TEXT ,dangriyingkui_deviation TEXT ,dangriyingkui_deviation_type TEXT )");
                    db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT,price TEXT, amount TEXT ,code TEXT )");
                    db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT,all_isread INTEGER,all_title TEXT,phone TEXT)");
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread integer");
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
                    db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                } else if (oldVersion == 2) {
                    // From version 2, the path creates everything from self_stock onward, with
                    // push_all_table and the typed tables included.
                    db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
                    db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT, phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,keyongzijin TEXT ,dangriyingkui_deviation TEXT ,dangriyingkui_deviation_type TEXT )");
                    db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT,price TEXT, amount TEXT ,code TEXT )");
                    db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT,all_isread INTEGER,all_title TEXT,phone TEXT)");
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread integer");
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
                    db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                } else if (oldVersion == 3) {
                    db.execSQL("ALTER TABLE self_stock RENAME TO self_stock_temp");
                    db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
                    db.execSQL("INSERT INTO self_stock SELECT *, 0 from self_stock_temp");
                    db.execSQL("DROP TABLE self_stock_temp");
                    db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,keyongzijin TEXT ,dangriyingkui_deviation TEXT ,dangriyingkui_deviation_type TEXT )");
                    db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT,price TEXT, amount TEXT ,code TEXT )");
                    db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT,all_isread INTEGER,all_title TEXT,phone TEXT)");
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread integer");
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
                    db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                } else if (oldVersion == 4) {
                    // From version 4 the offline tables, push_all_table and the typed tables are
                    // created; self_stock and the older push tables are left as they are.
                    db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,keyongzijin TEXT ,dangriyingkui_deviation TEXT ,dangriyingkui_deviation_type TEXT )");
                    db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT,price TEXT, amount TEXT ,code TEXT )");
                    db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT,all_isread INTEGER,all_title TEXT,phone TEXT)");
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread integer");
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
                    db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                } else if (oldVersion == 5) {
                    // From version 5 the offline tables are expected to exist, so only
                    // push_all_table and the typed tables are added.
                    db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT,all_isread INTEGER,all_title TEXT,phone TEXT)");
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread integer");
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
                    db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                } else if (oldVersion == 6) {
                    // This path expects push_all_table to exist without all_isread and all_title;
                    // ALTER TABLE ADD COLUMN appends each column at the end of the table and
                    // throws if the column is already there.
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread integer");
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
                    db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                }
            } else if (newVersion == 8) {
                // Target 8 gives each push table a phone column, either by creating the table with
                // it or by adding it to an existing table with ALTER TABLE.
                if (oldVersion == 1) {
                    db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
                    db.execSQL("create table IF NOT EXISTS lottery(_id INTEGER PRIMARY KEY AUTOINCREMENT, gametype INTEGER NOT NULL, playtype TEXT NOT NULL, number TEXT NOT NULL, amount INTEGER NOT NULL)");
                    db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
                    db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT, phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,keyongzijin TEXT ,dangriyingkui_deviation TEXT ,dangriyingkui_deviation_type TEXT )");
                    db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT,price TEXT, amount TEXT ,code TEXT )");
                    db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT,all_isread INTEGER,all_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                } else if (oldVersion == 2) {
                    db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
                    db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT, phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,keyongzijin TEXT ,dangriyingkui_deviation TEXT ,dangriyingkui_deviation_type TEXT )");
                    db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT,price TEXT, amount TEXT ,code TEXT )");
                    db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT,all_isread INTEGER,all_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                } else if (oldVersion == 3) {
                    db.execSQL("ALTER TABLE self_stock RENAME TO self_stock_temp");
                    db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
                    db.execSQL("INSERT INTO self_stock SELECT *, 0 from self_stock_temp");
                    db.execSQL("DROP TABLE self_stock_temp");
                    db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,keyongzijin TEXT ,dangriyingkui_deviation TEXT ,dangriyingkui_deviation_type TEXT )");
                    db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT,price TEXT, amount TEXT ,code TEXT )");
                    db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT,all_isread INTEGER,all_title TEXT,phone TEXT)");
                    db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
                    db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                } else if (oldVersion == 4) {
                    db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,keyongzijin TEXT ,dangriyingkui_deviation TEXT ,dangriyingkui_deviation_type TEXT )");
                    db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT,price TEXT, amount TEXT ,code TEXT )");
                    db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT,all_isread INTEGER,all_title TEXT,phone TEXT)");
                    db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
                    db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                } else if (oldVersion == 5) {
                    db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT,all_isread INTEGER,all_title TEXT,phone TEXT)");
                    db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
                    db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                } else if (oldVersion == 6) {
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread integer");
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
                    db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                } else if (oldVersion == 7) {
                    // This path expects all eight push tables to exist without phone and adds the
                    // column to each; new rows get the phone written by the insert methods, while
                    // existing rows have phone NULL.
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_investment_secretary_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_trading_assistant_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_new_tips_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_system_news_table ADD COLUMN phone TEXT");
                }
            } else if (newVersion == 9) {
                // The branch that runs in practice, since the helper always asks for 9; it has an
                // inner branch for every stored version from 1 to 8.
                if (oldVersion == 1) {
                    // read_marks has no IF NOT EXISTS, so a version 1 file must not contain it;
                    // dzh_table is never created here, so this path relies on it already being in
                    // the file.
                    db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
                    db.execSQL("create table IF NOT EXISTS lottery(_id INTEGER PRIMARY KEY AUTOINCREMENT, gametype INTEGER NOT NULL, playtype TEXT NOT NULL, number TEXT NOT NULL, amount INTEGER NOT NULL)");
                    db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
                    db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT, phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,keyongzijin TEXT ,dangriyingkui_deviation TEXT ,dangriyingkui_deviation_type TEXT )");
                    db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT,price TEXT, amount TEXT ,code TEXT )");
                    db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT,all_isread INTEGER,all_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                } else if (oldVersion == 2) {
                    // From version 2 every table from self_stock onward is created with phone
                    // already in its column list; read_marks and lottery are expected to exist.
                    db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
                    db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT, phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,keyongzijin TEXT ,dangriyingkui_deviation TEXT ,dangriyingkui_deviation_type TEXT )");
                    db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT,price TEXT, amount TEXT ,code TEXT )");
                    db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT,all_isread INTEGER,all_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                } else if (oldVersion == 3) {
                    // Rebuilds self_stock with the rename, create, copy, drop sequence, appending
                    // 0 for ping_top to each copied row, before the later tables are created.
                    db.execSQL("ALTER TABLE self_stock RENAME TO self_stock_temp");
                    db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
                    db.execSQL("INSERT INTO self_stock SELECT *, 0 from self_stock_temp");
                    db.execSQL("DROP TABLE self_stock_temp");
                    db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,keyongzijin TEXT ,dangriyingkui_deviation TEXT ,dangriyingkui_deviation_type TEXT )");
                    db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT,price TEXT, amount TEXT ,code TEXT )");
                    db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT,all_isread INTEGER,all_title TEXT,phone TEXT)");
                    db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
                    db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                } else if (oldVersion == 4) {
                    // From version 4 the offline tables, push_all_table and the typed tables are
                    // created, and the three older push tables get phone by ALTER TABLE.
                    db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
                    db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,keyongzijin TEXT ,dangriyingkui_deviation TEXT ,dangriyingkui_deviation_type TEXT )");
                    db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT,price TEXT, amount TEXT ,code TEXT )");
                    db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT,all_isread INTEGER,all_title TEXT,phone TEXT)");
                    db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
                    db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                } else if (oldVersion == 5) {
                    // From version 5 push_all_table and the typed tables are created with phone,
                    // and the three older push tables get phone by ALTER TABLE.
                    db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT,all_isread INTEGER,all_title TEXT,phone TEXT)");
                    db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
                    db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                } else if (oldVersion == 6) {
                    // From version 6 push_all_table gets all_isread, all_title and phone appended,
                    // the three older push tables get phone, and the typed tables are created.
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread integer");
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
                    db.execSQL("create table IF NOT EXISTS push_investment_secretary_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_trading_assistant_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_new_tips_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                    db.execSQL("create table IF NOT EXISTS push_system_news_table(mesage_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,message_type INTEGER,message_son_type INTEGER,mesage_res TEXT,mesage_ct TEXT,mesage_push_time TEXT,mesage_des TEXT,mesage_exp TEXT,mesage_isread INTEGER,mesage_title TEXT,phone TEXT)");
                } else if (oldVersion == 7) {
                    // all_isread and all_title are added to push_all_table only when
                    // TradeSession.columnExists reports them missing; after that every push table
                    // has phone added by ALTER TABLE.
                    if (!TradeSession.columnExists(db, "push_all_table", "all_isread")) {
                        db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread TEXT");
                    }
                    if (!TradeSession.columnExists(db, "push_all_table", "all_title")) {
                        db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
                    }
                    db.execSQL("ALTER TABLE push_all_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_investment_secretary_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_trading_assistant_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_new_tips_table ADD COLUMN phone TEXT");
                    db.execSQL("ALTER TABLE push_system_news_table ADD COLUMN phone TEXT");
                } else if (oldVersion == 8) {
                    // Every ALTER here runs only when TradeSession.columnExists reports the column
                    // missing, because ALTER TABLE ADD COLUMN throws on a column that is already
                    // present. With the guards, a version 8 file whose tables already carry some
                    // of these columns still upgrades without aborting the transaction.
                    if (!TradeSession.columnExists(db, "push_all_table", "all_isread")) {
                        db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread TEXT");
                    }
                    if (!TradeSession.columnExists(db, "push_all_table", "all_title")) {
                        db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
                    }
                    if (!TradeSession.columnExists(db, "push_all_table", "phone")) {
                        db.execSQL("ALTER TABLE push_all_table ADD COLUMN phone TEXT");
                    }
                    if (!TradeSession.columnExists(db, "push_public_table", "phone")) {
                        db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
                    }
                    if (!TradeSession.columnExists(db, "push_warn_table", "phone")) {
                        db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
                    }
                    if (!TradeSession.columnExists(db, "push_template_table", "phone")) {
                        db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
                    }
                    if (!TradeSession.columnExists(db, "push_investment_secretary_table", "phone")) {
                        db.execSQL("ALTER TABLE push_investment_secretary_table ADD COLUMN phone TEXT");
                    }
                    if (!TradeSession.columnExists(db, "push_trading_assistant_table", "phone")) {
                        db.execSQL("ALTER TABLE push_trading_assistant_table ADD COLUMN phone TEXT");
                    }
                    if (!TradeSession.columnExists(db, "push_new_tips_table", "phone")) {
                        db.execSQL("ALTER TABLE push_new_tips_table ADD COLUMN phone TEXT");
                    }
                    if (!TradeSession.columnExists(db, "push_system_news_table", "phone")) {
                        db.execSQL("ALTER TABLE push_system_news_table ADD COLUMN phone TEXT");
                    }
                }
            } else {
                // Any target not matched above, for example 6, drops dzh_table, losing every
                // stored key/value pair, and then runs onCreate to rebuild the schema from
                // scratch.
                db.execSQL("DROP TABLE IF EXISTS dzh_table");
                onCreate(db);
            }
        }
    }

    /**
     * Only stores the context and builds the helper; nothing is opened on disk until a method
     * first asks the helper for a database.
     */
    private LocalDatabase(Context context) {
        this.cursor = null;
        this.context = context;
        this.helper = new DbHelper(this.context);
    }

    /**
     * Creates the single instance on first use from the application context, so no Activity is
     * kept alive, and records the creating thread. Later calls from other threads still get the
     * same instance but log a warning. The static synchronized modifier and the inner block both
     * lock the class object, so creation happens only once even if two threads race.
     */
    public static synchronized LocalDatabase getInstance() {
        LocalDatabase localDatabase;
        synchronized (LocalDatabase.class) {
            if (instance == null) {
                // The first caller's thread becomes the only one on which closeCursorAndDatabase
                // will actually close the cursor and database.
                mainThread = Thread.currentThread();
                instance = new LocalDatabase(DzhApplication.getInstance().getApplicationContext());
            }
            // Only logs; the instance is returned to other threads as well.
            if (mainThread != Thread.currentThread()) {
                Log.w("gq", "Not in the main thread");
            }
            localDatabase = instance;
        }
        return localDatabase;
    }

    /**
     * Rewrites every stored field of the rows whose code matches, except self_type and the id, so
     * a code kept in several self_type lists is updated in all of them. loan and ping_top are
     * passed as Booleans, which SQLite stores as 1 or 0, and getSelfStocks turns them back into
     * booleans by comparing with 0. No matching row means no change; the handle is left open.
     */
    public void updateSelfStock(SelfStock self) {
        this.database = getWritableDb();
        ContentValues values = new ContentValues();
        values.put("name", self.getName());
        values.put("type", Integer.valueOf(self.getType()));
        values.put("decf_len", Integer.valueOf(self.getDecLen()));
        values.put("close_price", Integer.valueOf(self.getClosePrice()));
        values.put("latest_price", Integer.valueOf(self.getLatestPrice()));
        values.put("loan", Boolean.valueOf(self.isLoan()));
        values.put("bulletin", Integer.valueOf(self.getBulletin()));
        values.put("trade_volumn", Integer.valueOf(self.getTradeVolumn()));
        values.put("trade_numbers", Integer.valueOf(self.getTradeNumbers()));
        values.put("ping_top", Boolean.valueOf(self.getPingTop()));
        this.database.update("self_stock", values, "code = ?", new String[]{self.getCode()});
    }

    /**
     * Rows are matched on quanshang_name and code together, and quanshang_name itself is not
     * rewritten. The match uses the object's current code, so a record whose code has changed in
     * memory finds no row; such a change needs a delete followed by insertOfflineCapital.
     */
    public void updateOfflineCapital(OfflineCapital offlineCapital) {
        this.database = getWritableDb();
        ContentValues values = new ContentValues();
        values.put("name", offlineCapital.getName());
        values.put("code", offlineCapital.getCode());
        values.put("cost", offlineCapital.getCost());
        values.put("amount", Integer.valueOf(offlineCapital.getAmount()));
        values.put("available_amount", Integer.valueOf(offlineCapital.getAvailableAmount()));
        values.put("type", Integer.valueOf(offlineCapital.getType()));
        values.put("profitorloss", offlineCapital.getProfitOrLoss());
        values.put("profitorloss_deviation", offlineCapital.getProfitOrLossDeviation());
        this.database.update("offline_capital", values, "quanshang_name = ? and code = ? ", new String[]{offlineCapital.getQuanshangName(), offlineCapital.getCode()});
    }

    /**
     * Returns the stocks stored under one self_type value, with selData compared as text against
     * the INTEGER column. Only the list "0" is sorted, by ping_top ascending; any other value uses
     * the database's default order. Each row is inserted at index 0, reversing the query order:
     * rows A with ping_top 0 and B with ping_top 1 are read as A, B and returned as [B, A], so
     * ping_top 1 rows come first.
     */
    public Vector<SelfStock> getSelfStocks(String selData) {
        String orderBy = null;
        this.database = getReadableDb();
        // String.valueOf(0) is "0"; any other selData leaves orderBy null and the rows unsorted.
        if (String.valueOf(0).equals(selData)) {
            orderBy = "ping_top ASC";
        }
        SelfStock selfStock;
        try {
            this.cursor = this.database.query("self_stock", null, "self_type = ?", new String[]{selData}, null, null, orderBy, null);
            Vector<SelfStock> selfStocks = new Vector();
            if (this.cursor != null) {
                boolean moveable = this.cursor.moveToFirst();
                while (moveable) {
                    // Positions follow the create statement: 1 name, 2 code, 3 type, 4 decf_len, 5
                    // close_price, 6 latest_price, 7 loan, 8 bulletin, 9 self_type, 10
                    // trade_volumn, 11 trade_numbers, 12 ping_top; positions 7 and 12 become
                    // booleans by comparing with 0.
                    selfStock = new SelfStock(this.cursor.getString(1), this.cursor.getString(2), this.cursor.getInt(3), this.cursor.getInt(4), this.cursor.getInt(5), this.cursor.getInt(6), this.cursor.getInt(7) != 0, this.cursor.getInt(8), this.cursor.getInt(9), this.cursor.getInt(10), this.cursor.getInt(11), this.cursor.getInt(12) != 0);
                    selfStocks.add(0, selfStock);
                    moveable = this.cursor.moveToNext();
                }
            }
            if (this.cursor == null) {
                return selfStocks;
            }
            // On the normal path the cursor is closed and the handle released here; the finally
            // block then runs the same checks again, but with the cursor null and the database
            // already closed it changes nothing.
            this.cursor.close();
            this.cursor = null;
            closeCursorAndDatabase();
            return selfStocks;
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
        }
    }

    /**
     * Adds one row to push_all_table after the trimming step. The count query loads every row just
     * to learn the count and read the first row's all_id from column 0. Example: with 100 rows
     * stored, one row is deleted and the insert brings the count back to 100; with 99 rows nothing
     * is deleted. Failures while trimming are printed and the insert still runs; the handle stays
     * open afterwards.
     */
    public void insertPushAll(PushMessage pushMessage) {
        // Keep at most 100 rows: drop the oldest one before inserting
        try {
            this.database = getWritableDb();
            this.cursor = this.database.query("push_all_table", null, null, null, null, null, null, null);
            // moveToFirst is attempted only when the count reaches 100, so a short or empty table
            // skips the delete entirely.
            if (this.cursor != null && this.cursor.getCount() >= 100 && this.cursor.moveToFirst()) {
                this.database.delete("push_all_table", "all_id = ?", new String[]{this.cursor.getString(0)});
            }
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        } catch (Throwable th) {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            throw th;
        }
        // Every field of the message is written, including isRead, title and phone, which the
        // readers fetch by name and therefore do not depend on column position.
        ContentValues values = new ContentValues();
        values.put("all_message_id", Integer.valueOf(pushMessage.messageId));
        values.put("all_mesage_type", Integer.valueOf(pushMessage.messageType));
        values.put("all_mesage_son_type", Integer.valueOf(pushMessage.sonType));
        values.put("all_res", pushMessage.res);
        values.put("all_ct", pushMessage.ct);
        // pushTime is a long but all_push_time is TEXT, so it is stored as its decimal text; the
        // readers turn it back into a long with Long.parseLong.
        values.put("all_push_time", Long.valueOf(pushMessage.pushTime));
        values.put("all_des", pushMessage.des);
        values.put("all_exp", pushMessage.extra);
        values.put("all_isread", Integer.valueOf(pushMessage.isRead));
        values.put("all_title", pushMessage.title);
        values.put("phone", pushMessage.phone);
        this.database.insert("push_all_table", null, values);
    }

    /**
     * Changes only all_push_time, and on every row whose all_message_id matches, not just one; the
     * new time moves those rows within the all_push_time DESC order the readers use.
     */
    public void updatePushAllTime(PushMessage pushMessage) {
        this.database = getWritableDb();
        ContentValues values = new ContentValues();
        values.put("all_push_time", Long.valueOf(pushMessage.pushTime));
        this.database.update("push_all_table", values, "all_message_id = ?", new String[]{String.valueOf(pushMessage.messageId)});
    }

    /**
     * Writes isRead to every row carrying this message id; getUnreadPushAll later selects rows
     * whose all_isread equals 1. An id that was never stored changes nothing.
     */
    public void markPushAllRead(int mesageID, int isRead) {
        this.database = getWritableDb();
        ContentValues values = new ContentValues();
        values.put("all_isread", Integer.valueOf(isRead));
        this.database.update("push_all_table", values, "all_message_id = ?", new String[]{String.valueOf(mesageID)});
    }

    /** The stored push messages of one account (its mobile number), newest first. */
    public List<PushMessage> getPushMessagesByAccount(String account) {
        List<PushMessage> list = new ArrayList<PushMessage>();
        // Filtering happens in memory after getPushAll has loaded every row and closed the
        // database, so the result keeps getPushAll's order and costs a full table read;
        // getPushAllByPhone does the same filtering in SQL.
        for (PushMessage m : getPushAll()) {
            // A null account matches nothing, so the list comes back empty; rows whose phone is
            // NULL never match either.
            if (account != null && account.equals(m.phone)) {
                list.add(m);
            }
        }
        return list;
    }

    /**
     * Loads every push_all_table row, newest all_push_time first. Columns 1 to 8 are read by
     * position; all_isread, all_title and phone are read by name, and if that lookup or read
     * throws, the message gets isRead 1, an empty title or an empty phone. A NULL or non-numeric
     * time makes Long.parseLong throw, which is not caught here, so the exception reaches the
     * caller after the finally block has closed the cursor and handle.
     */
    public List<PushMessage> getPushAll() {
        this.database = getReadableDb();
        List<PushMessage> list = new ArrayList();
        try {
            // The order compares all_push_time as text, since the column is TEXT; equal-length
            // digit strings sort the same as their numbers.
            this.cursor = this.database.query("push_all_table", null, null, null, null, null, "all_push_time DESC");
            if (this.cursor != null) {
                boolean moveable = this.cursor.moveToFirst();
                while (moveable) {
                    PushMessage pushMessage = new PushMessage();
                    pushMessage.messageId = this.cursor.getInt(1);
                    pushMessage.messageType = this.cursor.getInt(2);
                    pushMessage.sonType = this.cursor.getInt(3);
                    pushMessage.res = this.cursor.getString(4);
                    pushMessage.ct = this.cursor.getString(5);
                    // Long.parseLong throws NumberFormatException for a NULL or non-numeric stored
                    // time, which ends the whole read.
                    pushMessage.pushTime = Long.parseLong(this.cursor.getString(6));
                    pushMessage.des = this.cursor.getString(7);
                    pushMessage.extra = this.cursor.getString(8);
                    try {
                        // getColumnIndex gives -1 for a column the table lacks and reading index
                        // -1 throws, which is what routes such a file to the fallback value below.
                        pushMessage.isRead = this.cursor.getInt(this.cursor.getColumnIndex("all_isread"));
                    } catch (Exception e) {
                        pushMessage.isRead = 1;
                    }
                    try {
                        pushMessage.title = this.cursor.getString(this.cursor.getColumnIndex("all_title"));
                    } catch (Exception e) {
                        pushMessage.title = "";
                    }
                    try {
                        pushMessage.phone = this.cursor.getString(this.cursor.getColumnIndex("phone"));
                    } catch (Exception e) {
                        pushMessage.phone = "";
                    }
                    list.add(pushMessage);
                    moveable = this.cursor.moveToNext();
                }
            }
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            // The finally block repeats this cleanup, but with the cursor null and the database
            // closed it has nothing left to do.
            closeCursorAndDatabase();
            return list;
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
        }
    }

    /**
     * Same row mapping and fallbacks as getPushAll, filtered by phone in SQL. Unlike getPushAll it
     * catches any Exception, prints it and returns the rows read so far, so a bad stored time
     * yields a shortened list rather than an exception. A null phone is rejected when the argument
     * is bound, which lands in the same catch and gives an empty list.
     */
    public List<PushMessage> getPushAllByPhone(String phone) {
        this.database = getReadableDb();
        List<PushMessage> list = new ArrayList();
        try {
            // phone = ? is an exact match, so rows stored with phone NULL or an empty string never
            // appear for a real number.
            this.cursor = this.database.query("push_all_table", null, "phone = ?", new String[]{phone}, null, null, "all_push_time DESC");
            if (this.cursor != null) {
                boolean moveable = this.cursor.moveToFirst();
                while (moveable) {
                    PushMessage pushMessage = new PushMessage();
                    pushMessage.messageId = this.cursor.getInt(1);
                    pushMessage.messageType = this.cursor.getInt(2);
                    pushMessage.sonType = this.cursor.getInt(3);
                    pushMessage.res = this.cursor.getString(4);
                    pushMessage.ct = this.cursor.getString(5);
                    pushMessage.pushTime = Long.parseLong(this.cursor.getString(6));
                    pushMessage.des = this.cursor.getString(7);
                    pushMessage.extra = this.cursor.getString(8);
                    try {
                        pushMessage.isRead = this.cursor.getInt(this.cursor.getColumnIndex("all_isread"));
                    } catch (Exception e) {
                        pushMessage.isRead = 1;
                    }
                    try {
                        pushMessage.title = this.cursor.getString(this.cursor.getColumnIndex("all_title"));
                    } catch (Exception e) {
                        pushMessage.title = "";
                    }
                    try {
                        pushMessage.phone = this.cursor.getString(this.cursor.getColumnIndex("phone"));
                    } catch (Exception e) {
                        pushMessage.phone = "";
                    }
                    list.add(pushMessage);
                    moveable = this.cursor.moveToNext();
                }
            }
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
        } catch (Throwable th) {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            throw th;
        }
        return list;
    }

    /**
     * The only synchronized instance method, so two calls of it cannot run at once; other methods
     * take no lock and can still replace the shared cursor and database fields meanwhile. Returns
     * one phone's rows whose all_isread equals 1, newest first, with getPushAll's mapping and
     * fallbacks; a bad stored time propagates to the caller.
     */
    public synchronized List<PushMessage> getUnreadPushAll(String phone) {
        List<PushMessage> list;
        this.database = getReadableDb();
        list = new ArrayList();
        try {
            // all_isread has INTEGER affinity, so the text argument "1" is converted and compared
            // as the number 1.
            this.cursor = this.database.query("push_all_table", null, "phone = ? and all_isread = ?", new String[]{phone, "1"}, null, null, "all_push_time DESC");
            if (this.cursor != null) {
                boolean moveable = this.cursor.moveToFirst();
                while (moveable) {
                    PushMessage pushMessage = new PushMessage();
                    pushMessage.messageId = this.cursor.getInt(1);
                    pushMessage.messageType = this.cursor.getInt(2);
                    pushMessage.sonType = this.cursor.getInt(3);
                    pushMessage.res = this.cursor.getString(4);
                    pushMessage.ct = this.cursor.getString(5);
                    pushMessage.pushTime = Long.parseLong(this.cursor.getString(6));
                    pushMessage.des = this.cursor.getString(7);
                    pushMessage.extra = this.cursor.getString(8);
                    try {
                        pushMessage.isRead = this.cursor.getInt(this.cursor.getColumnIndex("all_isread"));
                    } catch (Exception e) {
                        pushMessage.isRead = 1;
                    }
                    try {
                        pushMessage.title = this.cursor.getString(this.cursor.getColumnIndex("all_title"));
                    } catch (Exception e) {
                        pushMessage.title = "";
                    }
                    try {
                        pushMessage.phone = this.cursor.getString(this.cursor.getColumnIndex("phone"));
                    } catch (Exception e) {
                        pushMessage.phone = "";
                    }
                    list.add(pushMessage);
                    moveable = this.cursor.moveToNext();
                }
            }
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
        }
        return list;
    }

    /**
     * Picks the target table from pushMessage.messageType: only 11 to 14 map to a table, so
     * callers must pass one of those types. Once the chosen table holds 100 rows or more, the
     * first row of the unordered query is deleted by its mesage_id before the insert. Unlike
     * insertPushAll, failures while trimming are not caught, so they also stop the insert; the
     * handle stays open.
     */
    public void insertTypedPush(PushMessage pushMessage) {
        this.database = getWritableDb();
        String table = "";
        switch (pushMessage.messageType) {
            case 11:
                table = "push_investment_secretary_table";
                break;
            case 12:
                table = "push_trading_assistant_table";
                break;
            case 13:
                table = "push_new_tips_table";
                break;
            case 14:
                table = "push_system_news_table";
                break;
        }
        // The whole table is loaded only to read its count and the first row's key from column 0.
        this.cursor = this.database.query(table, null, null, null, null, null, null, null);
        if (this.cursor != null && this.cursor.getCount() >= 100) {
            if (this.cursor.moveToFirst()) {
                this.database.delete(table, "mesage_id = ?", new String[]{this.cursor.getString(0)});
            }
        }
        if (this.cursor != null) {
            this.cursor.close();
            this.cursor = null;
        }
        ContentValues values = new ContentValues();
        // The message's own id goes into message_id, not the mesage_id primary key;
        // updateTypedPushRead matches on message_id.
        values.put("message_id", Integer.valueOf(pushMessage.messageId));
        values.put("message_type", Integer.valueOf(pushMessage.messageType));
        values.put("message_son_type", Integer.valueOf(pushMessage.sonType));
        values.put("mesage_res", pushMessage.res);
        values.put("mesage_ct", pushMessage.ct);
        // The time is stored as text in mesage_push_time, which getPushList parses back with
        // Long.parseLong.
        values.put("mesage_push_time", Long.valueOf(pushMessage.pushTime));
        values.put("mesage_des", pushMessage.des);
        values.put("mesage_exp", pushMessage.extra);
        values.put("mesage_isread", Integer.valueOf(pushMessage.isRead));
        values.put("mesage_title", pushMessage.title);
        values.put("phone", pushMessage.phone);
        this.database.insert(table, null, values);
    }

    /**
     * Uses the same 11 to 14 type-to-table mapping as insertTypedPush and sets mesage_isread on
     * every row of that table whose message_id matches; an id that was never inserted changes
     * nothing, and the handle stays open.
     */
    public void updateTypedPushRead(PushMessage pushMessage) {
        this.database = getWritableDb();
        String table = "";
        switch (pushMessage.messageType) {
            case 11:
                table = "push_investment_secretary_table";
                break;
            case 12:
                table = "push_trading_assistant_table";
                break;
            case 13:
                table = "push_new_tips_table";
                break;
            case 14:
                table = "push_system_news_table";
                break;
        }
        ContentValues values = new ContentValues();
        values.put("mesage_isread", Integer.valueOf(pushMessage.isRead));
        this.database.update(table, values, "message_id = ?", new String[]{String.valueOf(pushMessage.messageId)});
    }

    /**
     * Once push_public_table holds 100 rows or more, the first row the unordered query returns is
     * deleted by public_id, and then the new message is inserted. type is a byte stored as an
     * integer and cast back to byte by the readers. Failures are not caught, and the handle is
     * left open.
     */
    public void insertPublicPush(PublicPushMessage publicPushMessage) {
        this.database = getWritableDb();
        this.cursor = this.database.query("push_public_table", null, null, null, null, null, null, null);
        if (this.cursor != null && this.cursor.getCount() >= 100) {
            if (this.cursor.moveToFirst()) {
                this.database.delete("push_public_table", "public_id = ?", new String[]{this.cursor.getString(0)});
            }
        }
        if (this.cursor != null) {
            this.cursor.close();
            this.cursor = null;
        }
        ContentValues values = new ContentValues();
        values.put("public_message_id", Integer.valueOf(publicPushMessage.messageId));
        values.put("public_name", publicPushMessage.name);
        values.put("public_code", publicPushMessage.code);
        // Byte.valueOf stores the byte as an integer; the readers restore it with a (byte) cast on
        // getInt.
        values.put("public_type", Byte.valueOf(publicPushMessage.type));
        values.put("public_param", publicPushMessage.param);
        values.put("pubic_message", publicPushMessage.message);
        values.put("public_push_time", Long.valueOf(publicPushMessage.pushTime));
        values.put("phone", publicPushMessage.phone);
        this.database.insert("push_public_table", null, values);
    }

    /**
     * Pages through one typed table, newest mesage_push_time first, using the same 11 to 14 type
     * mapping as insertTypedPush. With startId and topId both 0 every row is returned; otherwise
     * they become SQLite's LIMIT offset,count. Example: startId 20 and topId 10 skip the 20 newest
     * rows and return the next 10; startId 0 and topId 10 return the first 10; startId 10 and
     * topId 0 return nothing.
     */
    public List<PushMessage> getPushList(int fType, int startId, int topId) {
        this.database = getReadableDb();
        String table = "";
        switch (fType) {
            case 11:
                table = "push_investment_secretary_table";
                break;
            case 12:
                table = "push_trading_assistant_table";
                break;
            case 13:
                table = "push_new_tips_table";
                break;
            case 14:
                table = "push_system_news_table";
                break;
        }
        List<PushMessage> pushMessages = new ArrayList();
        try {
            boolean moveable;
            if (startId == 0 && topId == 0) {
                this.cursor = this.database.query(table, null, null, null, null, null, "mesage_push_time DESC");
            } else {
                // The LIMIT text puts the offset first and the row count second, so startId is how
                // many rows to skip and topId how many to return.
                this.cursor = this.database.query(table, null, null, null, null, null, "mesage_push_time DESC", startId + "," + topId);
            }
            if (this.cursor != null) {
                moveable = this.cursor.moveToFirst();
                while (moveable) {
                    PushMessage pushMessage = new PushMessage();
                    pushMessage.messageId = this.cursor.getInt(1);
                    pushMessage.messageType = this.cursor.getInt(2);
                    pushMessage.sonType = this.cursor.getInt(3);
                    pushMessage.res = this.cursor.getString(4);
                    pushMessage.ct = this.cursor.getString(5);
                    pushMessage.pushTime = Long.parseLong(this.cursor.getString(6));
                    pushMessage.des = this.cursor.getString(7);
                    pushMessage.extra = this.cursor.getString(8);
                    try {
                        // isRead and title come from the typed table's mesage_isread and
                        // mesage_title columns, looked up by name with the same fallbacks of 1 and
                        // an empty string.
                        pushMessage.isRead = this.cursor.getInt(this.cursor.getColumnIndex("mesage_isread"));
                    } catch (Exception e) {
                        pushMessage.isRead = 1;
                    }
                    try {
                        pushMessage.title = this.cursor.getString(this.cursor.getColumnIndex("mesage_title"));
                    } catch (Exception e) {
                        pushMessage.title = "";
                    }
                    try {
                        pushMessage.phone = this.cursor.getString(this.cursor.getColumnIndex("phone"));
                    } catch (Exception e) {
                        pushMessage.phone = "";
                    }
                    pushMessages.add(pushMessage);
                    moveable = this.cursor.moveToNext();
                }
            }
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            // By this point the cursor is null and the database closed, so this second cleanup
            // changes nothing.
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            return pushMessages;
        } catch (Throwable th) {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            throw th;
        }
    }

    /**
     * Loads every public push, newest public_push_time first. Columns 1 to 7 are read by position
     * with public_type cast to byte, and only phone is looked up by name, defaulting to an empty
     * string. Any Exception, for example a NULL time rejected by Long.parseLong, is swallowed and
     * the rows read so far are returned after the cursor and handle are closed.
     */
    public List<PublicPushMessage> getPublicPushes() {
        this.database = getReadableDb();
        List<PublicPushMessage> list = new ArrayList();
        try {
            this.cursor = this.database.query("push_public_table", null, null, null, null, null, "public_push_time DESC");
            if (this.cursor != null) {
                boolean moveable = this.cursor.moveToFirst();
                while (moveable) {
                    PublicPushMessage publicPushMessage = new PublicPushMessage();
                    publicPushMessage.messageId = this.cursor.getInt(1);
                    publicPushMessage.name = this.cursor.getString(2);
                    publicPushMessage.code = this.cursor.getString(3);
                    publicPushMessage.type = (byte) this.cursor.getInt(4);
                    publicPushMessage.param = this.cursor.getString(5);
                    publicPushMessage.message = this.cursor.getString(6);
                    publicPushMessage.pushTime = Long.parseLong(this.cursor.getString(7));
                    try {
                        publicPushMessage.phone = this.cursor.getString(this.cursor.getColumnIndex("phone"));
                    } catch (Exception e) {
                        publicPushMessage.phone = "";
                    }
                    list.add(publicPushMessage);
                    moveable = this.cursor.moveToNext();
                }
            }
            if (this.cursor == null) {
                closeCursorAndDatabase();
                return list;
            }
            this.cursor.close();
            this.cursor = null;
            closeCursorAndDatabase();
            return list;
        } catch (Exception e) {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
                closeCursorAndDatabase();
                return list;
            }
            closeCursorAndDatabase();
            return list;
        } catch (Throwable th) {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            throw th;
        }
    }

    /**
     * Same as getPublicPushes limited to rows whose public_type equals type; the byte is bound as
     * its decimal text and the INTEGER column compares it as a number, so a type of -1 matches
     * rows stored as -1.
     */
    public List<PublicPushMessage> getPublicPushesByType(byte type) {
        this.database = getReadableDb();
        List<PublicPushMessage> list = new ArrayList();
        try {
            this.cursor = this.database.query("push_public_table", null, "public_type = ?", new String[]{String.valueOf(type)}, null, null, "public_push_time DESC");
            if (this.cursor != null) {
                boolean moveable = this.cursor.moveToFirst();
                while (moveable) {
                    PublicPushMessage publicPushMessage = new PublicPushMessage();
                    publicPushMessage.messageId = this.cursor.getInt(1);
                    publicPushMessage.name = this.cursor.getString(2);
                    publicPushMessage.code = this.cursor.getString(3);
                    publicPushMessage.type = (byte) this.cursor.getInt(4);
                    publicPushMessage.param = this.cursor.getString(5);
                    publicPushMessage.message = this.cursor.getString(6);
                    publicPushMessage.pushTime = Long.parseLong(this.cursor.getString(7));
                    try {
                        publicPushMessage.phone = this.cursor.getString(this.cursor.getColumnIndex("phone"));
                    } catch (Exception e) {
                        publicPushMessage.phone = "";
                    }
                    list.add(publicPushMessage);
                    moveable = this.cursor.moveToNext();
                }
            }
            if (this.cursor == null) {
                closeCursorAndDatabase();
                return list;
            }
            this.cursor.close();
            this.cursor = null;
            closeCursorAndDatabase();
            return list;
        } catch (Exception e) {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
                closeCursorAndDatabase();
                return list;
            }
            closeCursorAndDatabase();
            return list;
        } catch (Throwable th) {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            throw th;
        }
    }

    /**
     * The complement of getPublicPushesByType, with one exception: a row whose public_type is NULL
     * satisfies neither = nor <> in SQL, so it appears in neither list. Failures are printed and
     * the partial list is returned, unlike getPublicPushes, which returns silently.
     */
    public List<PublicPushMessage> getPublicPushesExcludingType(byte type) {
        this.database = getReadableDb();
        List<PublicPushMessage> list = new ArrayList();
        try {
            this.cursor = this.database.query("push_public_table", null, "public_type <> ?", new String[]{String.valueOf(type)}, null, null, "public_push_time DESC");
            if (this.cursor != null) {
                boolean moveable = this.cursor.moveToFirst();
                while (moveable) {
                    PublicPushMessage publicPushMessage = new PublicPushMessage();
                    publicPushMessage.messageId = this.cursor.getInt(1);
                    publicPushMessage.name = this.cursor.getString(2);
                    publicPushMessage.code = this.cursor.getString(3);
                    publicPushMessage.type = (byte) this.cursor.getInt(4);
                    publicPushMessage.param = this.cursor.getString(5);
                    publicPushMessage.message = this.cursor.getString(6);
                    publicPushMessage.pushTime = Long.parseLong(this.cursor.getString(7));
                    try {
                        publicPushMessage.phone = this.cursor.getString(this.cursor.getColumnIndex("phone"));
                    } catch (Exception e) {
                        publicPushMessage.phone = "";
                    }
                    list.add(publicPushMessage);
                    moveable = this.cursor.moveToNext();
                }
            }
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            // With the cursor already null and the database closed, this repeated cleanup does
            // nothing.
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            return list;
        } catch (Throwable th) {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            throw th;
        }
    }

    /**
     * Returns the newest public push, or null for an empty table. It still asks SQLite for the
     * whole table in time order and maps only the first row, so its cost grows with the row count
     * that the trimming in insertPublicPush holds near 100.
     */
    public PublicPushMessage getLatestPublicPush() {
        this.database = getReadableDb();
        try {
            this.cursor = this.database.query("push_public_table", null, null, null, null, null, "public_push_time DESC");
            if (this.cursor != null && this.cursor.moveToFirst()) {
                PublicPushMessage publicPushMessage = new PublicPushMessage();
                publicPushMessage.messageId = this.cursor.getInt(1);
                publicPushMessage.name = this.cursor.getString(2);
                publicPushMessage.code = this.cursor.getString(3);
                publicPushMessage.type = (byte) this.cursor.getInt(4);
                publicPushMessage.param = this.cursor.getString(5);
                publicPushMessage.message = this.cursor.getString(6);
                publicPushMessage.pushTime = Long.parseLong(this.cursor.getString(7));
                try {
                    publicPushMessage.phone = this.cursor.getString(this.cursor.getColumnIndex("phone"));
                } catch (Exception e) {
                    publicPushMessage.phone = "";
                }
                if (this.cursor != null) {
                    this.cursor.close();
                    this.cursor = null;
                }
                closeCursorAndDatabase();
                // The finally block runs after this return and finds the cursor null and the
                // database closed.
                return publicPushMessage;
            } else if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            return null;
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
        }
    }

    /**
     * Same trim-then-insert pattern on push_warn_table: once 100 or more rows are stored, the
     * first row the unordered query returns is deleted by warn_id. warn_time is a long stored as
     * text. Failures are not caught, and the handle stays open.
     */
    public void insertWarnPush(WarnPushMessage warnPushMessage) {
        this.database = getWritableDb();
        this.cursor = this.database.query("push_warn_table", null, null, null, null, null, null);
        if (this.cursor != null && this.cursor.getCount() >= 100) {
            if (this.cursor.moveToFirst()) {
                this.database.delete("push_warn_table", "warn_id = ?", new String[]{this.cursor.getString(0)});
            }
        }
        if (this.cursor != null) {
            this.cursor.close();
            this.cursor = null;
        }
        ContentValues values = new ContentValues();
        values.put("warn_message_id", Integer.valueOf(warnPushMessage.messageId));
        values.put("warn_name", warnPushMessage.name);
        values.put("warn_code", warnPushMessage.code);
        values.put("warn_message", warnPushMessage.message);
        values.put("warn_time", Long.valueOf(warnPushMessage.time));
        values.put("phone", warnPushMessage.phone);
        this.database.insert("push_warn_table", null, values);
    }

    /**
     * Loads every warning, newest warn_time first; columns 1 to 5 are read by position and phone
     * by name with an empty-string fallback. Exceptions, such as a NULL time rejected by
     * Long.parseLong, close the cursor and handle and then reach the caller.
     */
    public List<WarnPushMessage> getWarnPushes() {
        this.database = getReadableDb();
        List<WarnPushMessage> list = new ArrayList();
        try {
            this.cursor = this.database.query("push_warn_table", null, null, null, null, null, "warn_time DESC");
            if (this.cursor != null) {
                boolean moveable = this.cursor.moveToFirst();
                while (moveable) {
                    WarnPushMessage warnPushMessage = new WarnPushMessage();
                    warnPushMessage.messageId = this.cursor.getInt(1);
                    warnPushMessage.name = this.cursor.getString(2);
                    warnPushMessage.code = this.cursor.getString(3);
                    warnPushMessage.message = this.cursor.getString(4);
                    warnPushMessage.time = Long.parseLong(this.cursor.getString(5));
                    try {
                        warnPushMessage.phone = this.cursor.getString(this.cursor.getColumnIndex("phone"));
                    } catch (Exception e) {
                        warnPushMessage.phone = "";
                    }
                    list.add(warnPushMessage);
                    moveable = this.cursor.moveToNext();
                }
            }
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            return list;
        } catch (Throwable th) {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            throw th;
        }
    }

    /**
     * Same mapping as getWarnPushes filtered by phone in SQL; unlike getPushAllByPhone, failures,
     * including a null phone rejected at binding, are rethrown after cleanup.
     */
    public List<WarnPushMessage> getWarnPushesByPhone(String phone) {
        this.database = getReadableDb();
        List<WarnPushMessage> list = new ArrayList();
        try {
            this.cursor = this.database.query("push_warn_table", null, "phone = ?", new String[]{phone}, null, null, "warn_time DESC");
            if (this.cursor != null) {
                boolean moveable = this.cursor.moveToFirst();
                while (moveable) {
                    WarnPushMessage warnPushMessage = new WarnPushMessage();
                    warnPushMessage.messageId = this.cursor.getInt(1);
                    warnPushMessage.name = this.cursor.getString(2);
                    warnPushMessage.code = this.cursor.getString(3);
                    warnPushMessage.message = this.cursor.getString(4);
                    warnPushMessage.time = Long.parseLong(this.cursor.getString(5));
                    try {
                        warnPushMessage.phone = this.cursor.getString(this.cursor.getColumnIndex("phone"));
                    } catch (Exception e) {
                        warnPushMessage.phone = "";
                    }
                    list.add(warnPushMessage);
                    moveable = this.cursor.moveToNext();
                }
            }
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            return list;
        } catch (Throwable th) {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            throw th;
        }
    }

    /**
     * Returns the newest warning or null for an empty table; the mapping matches getWarnPushes,
     * and a bad stored time propagates after the finally block has cleaned up.
     */
    public WarnPushMessage getLatestWarnPush() {
        this.database = getReadableDb();
        try {
            this.cursor = this.database.query("push_warn_table", null, null, null, null, null, "warn_time DESC");
            if (this.cursor != null && this.cursor.moveToFirst()) {
                WarnPushMessage warnPushMessage = new WarnPushMessage();
                warnPushMessage.messageId = this.cursor.getInt(1);
                warnPushMessage.name = this.cursor.getString(2);
                warnPushMessage.code = this.cursor.getString(3);
                warnPushMessage.message = this.cursor.getString(4);
                warnPushMessage.time = Long.parseLong(this.cursor.getString(5));
                try {
                    warnPushMessage.phone = this.cursor.getString(this.cursor.getColumnIndex("phone"));
                } catch (Exception e) {
                    warnPushMessage.phone = "";
                }
                if (this.cursor != null) {
                    this.cursor.close();
                    this.cursor = null;
                }
                closeCursorAndDatabase();
                return warnPushMessage;
            } else if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            return null;
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
        }
    }

    /**
     * The limit applies per template_message_type: only rows of this message's type are counted,
     * and the first of them is deleted once that type holds 100 or more. Example: with 100 rows of
     * type 3 and 5 of type 4, inserting a type 4 message deletes nothing, while inserting a type 3
     * message first deletes one type 3 row. Failures are not caught, and the handle stays open.
     */
    public void insertTemplatePush(TemplatePushMessage templatePushMessage) {
        this.database = getWritableDb();
        this.cursor = this.database.query("push_template_table", null, "template_message_type = ?", new String[]{String.valueOf(templatePushMessage.messageType)}, null, null, null);
        if (this.cursor != null && this.cursor.getCount() >= 100) {
            if (this.cursor.moveToFirst()) {
                this.database.delete("push_template_table", "template_id = ?", new String[]{this.cursor.getString(0)});
            }
        }
        if (this.cursor != null) {
            this.cursor.close();
            this.cursor = null;
        }
        ContentValues values = new ContentValues();
        values.put("template_message_id", Integer.valueOf(templatePushMessage.messageId));
        values.put("template_redirect", templatePushMessage.redirect);
        // The int type goes into the TEXT column template_type as decimal text; the readers get it
        // back with getInt through SQLite's conversion.
        values.put("template_type", Integer.valueOf(templatePushMessage.type));
        values.put("template_url", templatePushMessage.url);
        values.put("template_code", templatePushMessage.code);
        values.put("template_message", templatePushMessage.message);
        values.put("template_message_type", Integer.valueOf(templatePushMessage.messageType));
        values.put("template_time", Long.valueOf(templatePushMessage.time));
        values.put("phone", templatePushMessage.phone);
        this.database.insert("push_template_table", null, values);
    }

    /**
     * Matches on message type and message id together, so the same id under another type keeps its
     * time. Only template_time changes, which moves the row within the time-descending order of
     * the readers.
     */
    public void updateTemplatePushTime(TemplatePushMessage templatePushMessage) {
        this.database = getWritableDb();
        ContentValues values = new ContentValues();
        values.put("template_time", Long.valueOf(templatePushMessage.time));
        this.database.update("push_template_table", values, "template_message_type = ? and template_message_id = ?", new String[]{String.valueOf(templatePushMessage.messageType), String.valueOf(templatePushMessage.messageId)});
    }

    /**
     * Loads one message type's templates, newest template_time first. Columns 1 to 8 are read by
     * position, with column 7 restoring messageType and column 8 parsed as the time; phone is read
     * by name with an empty-string fallback. Failures close the cursor and handle and reach the
     * caller.
     */
    public List<TemplatePushMessage> getTemplatePushes(int msgType) {
        this.database = getReadableDb();
        List<TemplatePushMessage> list = new ArrayList();
        try {
            this.cursor = this.database.query("push_template_table", null, "template_message_type = ?", new String[]{String.valueOf(msgType)}, null, null, "template_time DESC");
            if (this.cursor != null) {
                boolean moveable = this.cursor.moveToFirst();
                while (moveable) {
                    TemplatePushMessage templatePushMessage = new TemplatePushMessage();
                    templatePushMessage.messageId = this.cursor.getInt(1);
                    templatePushMessage.redirect = this.cursor.getString(2);
                    templatePushMessage.type = this.cursor.getInt(3);
                    templatePushMessage.url = this.cursor.getString(4);
                    templatePushMessage.code = this.cursor.getString(5);
                    templatePushMessage.message = this.cursor.getString(6);
                    templatePushMessage.messageType = this.cursor.getInt(7);
                    templatePushMessage.time = Long.parseLong(this.cursor.getString(8));
                    try {
                        templatePushMessage.phone = this.cursor.getString(this.cursor.getColumnIndex("phone"));
                    } catch (Exception e) {
                        templatePushMessage.phone = "";
                    }
                    list.add(templatePushMessage);
                    moveable = this.cursor.moveToNext();
                }
            }
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            return list;
        } catch (Throwable th) {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            throw th;
        }
    }

    /**
     * Like getTemplatePushes but also filtered by phone in SQL; both conditions must hold, and
     * failures propagate after cleanup.
     */
    public List<TemplatePushMessage> getTemplatePushesByPhone(int msgType, String phone) {
        this.database = getReadableDb();
        List<TemplatePushMessage> list = new ArrayList();
        try {
            // The selection text ?and still parses in SQLite, because the ? placeholder ends its
            // token before the keyword and.
            this.cursor = this.database.query("push_template_table", null, "template_message_type = ?and phone = ?", new String[]{String.valueOf(msgType), phone}, null, null, "template_time DESC");
            if (this.cursor != null) {
                boolean moveable = this.cursor.moveToFirst();
                while (moveable) {
                    TemplatePushMessage templatePushMessage = new TemplatePushMessage();
                    templatePushMessage.messageId = this.cursor.getInt(1);
                    templatePushMessage.redirect = this.cursor.getString(2);
                    templatePushMessage.type = this.cursor.getInt(3);
                    templatePushMessage.url = this.cursor.getString(4);
                    templatePushMessage.code = this.cursor.getString(5);
                    templatePushMessage.message = this.cursor.getString(6);
                    templatePushMessage.messageType = this.cursor.getInt(7);
                    templatePushMessage.time = Long.parseLong(this.cursor.getString(8));
                    try {
                        templatePushMessage.phone = this.cursor.getString(this.cursor.getColumnIndex("phone"));
                    } catch (Exception e) {
                        templatePushMessage.phone = "";
                    }
                    list.add(templatePushMessage);
                    moveable = this.cursor.moveToNext();
                }
            }
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            return list;
        } catch (Throwable th) {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            closeCursorAndDatabase();
            throw th;
        }
    }

    /**
     * Returns the newest template of one message type or null. It returns straight from the try
     * block without calling closeCursorAndDatabase, and the finally block closes only the cursor,
     * so the handle stays open for the next call.
     */
    public TemplatePushMessage getLatestTemplatePush(int msgType) {
        this.database = getReadableDb();
        try {
            this.cursor = this.database.query("push_template_table", null, "template_message_type = ?", new String[]{String.valueOf(msgType)}, null, null, "template_time DESC");
            if (this.cursor != null && this.cursor.moveToFirst()) {
                TemplatePushMessage templatePushMessage = new TemplatePushMessage();
                templatePushMessage.messageId = this.cursor.getInt(1);
                templatePushMessage.redirect = this.cursor.getString(2);
                templatePushMessage.type = this.cursor.getInt(3);
                templatePushMessage.url = this.cursor.getString(4);
                templatePushMessage.code = this.cursor.getString(5);
                templatePushMessage.message = this.cursor.getString(6);
                templatePushMessage.messageType = this.cursor.getInt(7);
                templatePushMessage.time = Long.parseLong(this.cursor.getString(8));
                try {
                    templatePushMessage.phone = this.cursor.getString(this.cursor.getColumnIndex("phone"));
                } catch (Exception e) {
                    templatePushMessage.phone = "";
                }
                return templatePushMessage;
            } else if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            return null;
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        }
    }

    /**
     * Works on the handle its caller passes in and also stores that handle in database, which lets
     * saveReadMark close it afterwards. It counts the marks of one news_type and, only when the
     * count exceeds 300, runs a single DELETE over that type; otherwise it just logs the count.
     */
    public void cleanReadMarks(SQLiteDatabase db, int type) {
        this.database = db;
        this.cursor = this.database.query("read_marks", null, "news_type =?", new String[]{String.valueOf(type)}, null, null, null);
        // The count is taken and the cursor closed before the DELETE runs, so no cursor is held
        // open on read_marks while rows are removed.
        if (this.cursor != null) {
            int itemCount = this.cursor.getCount();
            this.cursor.close();
            this.cursor = null;
            // Keep only the 300 newest marks of this type
            if (itemCount > 300) {
                Functions.log(">>> cleanExpiredRecord");
                // The inner query picks the 300 _id values with the largest time for this type and
                // the outer one deletes the rest of the same type. Example: 305 marks of type 2
                // leave 300 and delete 5; rows with equal time at the boundary are split by the
                // order SQLite returns them in. type is an int, so concatenating it yields a plain
                // number in the SQL.
                db.execSQL("DELETE FROM read_marks WHERE news_type = " + type + " and _id NOT IN "
                        + " (SELECT _id FROM read_marks where news_type = " + type + " ORDER BY time DESC LIMIT 300)");
            } else {
                // With 300 marks or fewer nothing is deleted and only the count is logged.
                Functions.log(">>> RmsAdapter type " + type + " items number: " + itemCount);
            }
        }
    }

    /**
     * True when at least one read_marks row has this news_type and item_id. The helper's handle is
     * left open; only the local cursor is closed. Any exception, for example a null itemID
     * rejected when binding, is printed and the result is false.
     */
    public boolean isReadMark(int type, String itemID) {
        try {
            this.database = this.helper.getReadableDatabase();
            Cursor cur = this.database.query("read_marks", null, "news_type = ? and item_id = ?", new String[]{String.valueOf(type), itemID}, null, null, null, null);
            if (cur != null) {
                cur.moveToFirst();
                int count = cur.getCount();
                cur.close();
                if (count <= 0) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Upserts one mark, then trims its news_type. The update matches item_id alone, so an existing
     * row with the same item_id under another news_type is rewritten to this type and time rather
     * than duplicated; only when no row carries the item_id is a new row inserted. Failures are
     * not caught.
     */
    public void saveReadMark(int type, String itemID, int time) {
        ContentValues values = new ContentValues();
        values.put("news_type", Integer.valueOf(type));
        values.put("item_id", itemID);
        values.put("time", Integer.valueOf(time));
        this.database = this.helper.getWritableDatabase();
        // update returns how many rows it changed; 0 means the item is not stored yet.
        if (this.database.update("read_marks", values, "item_id=?", new String[]{itemID}) == 0) {
            this.database.insert("read_marks", null, values);
        }
        cleanReadMarks(this.database, type);
        // The handle is closed directly rather than through closeCursorAndDatabase, so this close
        // happens on whatever thread calls it.
        this.database.close();
    }

    /**
     * Upsert keyed by key: update the existing row and insert only when no row changed, which
     * keeps one row per key as long as dzh_table is written only through these put methods. value
     * must not be null because data is NOT NULL. A byte array keeps its blob form under SQLite's
     * dynamic typing, and getBlob reads it back. The handle stays open until commit or another
     * close.
     */
    public void putBlob(String key, byte[] value) {
        this.database = this.helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        String[] where = new String[]{key};
        values.put("key", key);
        values.put("data", value);
        if (this.database.update("dzh_table", values, "key = ?", where) == 0) {
            this.database.insert("dzh_table", null, values);
        }
    }

    /**
     * Same upsert as putBlob. The int goes into the TEXT column and is stored as its decimal text;
     * getInt reads it back through SQLite's conversion. Unlike the other put methods, any
     * exception is printed and swallowed, so a failed write is silent to the caller.
     */
    public void putInt(String key, int value) {
        try {
            this.database = this.helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            String[] where = new String[]{key};
            values.put("key", key);
            values.put("data", Integer.valueOf(value));
            if (this.database.update("dzh_table", values, "key = ?", where) == 0) {
                this.database.insert("dzh_table", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same upsert as putBlob; the long is stored as decimal text and getLong converts it back.
     * Failures are not caught.
     */
    public void putLong(String key, long value) {
        this.database = this.helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        String[] where = new String[]{key};
        values.put("key", key);
        values.put("data", Long.valueOf(value));
        if (this.database.update("dzh_table", values, "key = ?", where) == 0) {
            this.database.insert("dzh_table", null, values);
        }
    }

    /**
     * Same upsert as putBlob; value must not be null because data is NOT NULL, and a later
     * getString returns it unchanged.
     */
    public void putString(String key, String value) {
        this.database = this.helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        String[] where = new String[]{key};
        values.put("key", key);
        values.put("data", value);
        if (this.database.update("dzh_table", values, "key = ?", where) == 0) {
            this.database.insert("dzh_table", null, values);
        }
    }

    /**
     * Example: {"a", "b", "c"} is stored as a|b|c$ and {"x"} as x$. An empty array stores an empty
     * string, which getStringArray reads back as null. Items must not contain | or $, since
     * getStringArray splits on | and stops at the first $.
     */
    public void putStringArray(String key, String[] value) {
        this.database = this.helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Items are separated by '|' and the last one is terminated by '$'
        StringBuffer sb = new StringBuffer();
        // A null array throws NullPointerException here, before anything is written.
        for (int i = 0; i < value.length; i++) {
            sb.append(value[i]);
            // Only the last item gets the terminator; every earlier item is followed by the
            // separator.
            if (i == value.length - 1) {
                sb.append("$");
            } else {
                sb.append("|");
            }
        }
        String sbValue = sb.toString();
        String[] where = new String[]{key};
        values.put("key", key);
        values.put("data", sbValue);
        if (this.database.update("dzh_table", values, "key = ?", where) == 0) {
            this.database.insert("dzh_table", null, values);
        }
    }

    /**
     * Returns the data of the first row with this key, or null when there is no such row or the
     * query fails. The value is read before the finally block closes the cursor; the handle is
     * left open.
     */
    public String getString(String key) {
        try {
            this.database = this.helper.getReadableDatabase();
            this.cursor = this.database.query("dzh_table", new String[]{"_id", "key", "data"}, "key=?", new String[]{key}, null, null, null);
            int idx = this.cursor.getColumnIndex("data");
            // On an empty cursor moveToFirst just returns false, and the check below then sees a
            // count of 0.
            this.cursor.moveToFirst();
            if (this.cursor.getCount() == 0) {
                return null;
            }
            String data = this.cursor.getString(idx);
            return data;
        } catch (Exception ex) {
            Functions.log(ex.toString());
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        }
        return null;
    }

    public int getInt(String key) {
        // A missing key reads as 0, the same as a stored 0; the two-argument form lets a caller
        // tell them apart.
        return getInt(key, 0);
    }

    /**
     * Returns defaultValue when the key is absent or the read throws. A value stored as text is
     * converted by SQLite when getInt reads it, and text that is not a number converts to 0 rather
     * than to defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        try {
            this.database = this.helper.getReadableDatabase();
            this.cursor = this.database.query("dzh_table", new String[]{"_id", "key", "data"}, "key=?", new String[]{key}, null, null, null);
            int idx = this.cursor.getColumnIndex("data");
            this.cursor.moveToFirst();
            if (this.cursor.getCount() == 0) {
                return defaultValue;
            }
            int data = this.cursor.getInt(idx);
            return data;
        } catch (Exception ex) {
            Functions.log(ex.toString());
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        }
        return defaultValue;
    }

    /**
     * Returns 0 for a missing key or a failed query, so those cases look the same as a stored 0.
     */
    public long getLong(String key) {
        try {
            this.database = this.helper.getReadableDatabase();
            this.cursor = this.database.query("dzh_table", new String[]{"_id", "key", "data"}, "key=?", new String[]{key}, null, null, null);
            int idx = this.cursor.getColumnIndex("data");
            this.cursor.moveToFirst();
            if (this.cursor.getCount() == 0) {
                return 0;
            }
            long data = this.cursor.getLong(idx);
            return data;
        } catch (Exception ex) {
            Functions.log(ex.toString());
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        }
        return 0;
    }

    /**
     * Returns null for a missing key or a failed query; otherwise the stored bytes of the first
     * row with this key.
     */
    public byte[] getBlob(String key) {
        try {
            this.database = this.helper.getReadableDatabase();
            this.cursor = this.database.query("dzh_table", new String[]{"_id", "key", "data"}, "key=?", new String[]{key}, null, null, null);
            int idx = this.cursor.getColumnIndex("data");
            this.cursor.moveToFirst();
            if (this.cursor.getCount() == 0) {
                return null;
            }
            byte[] data = this.cursor.getBlob(idx);
            return data;
        } catch (Exception ex) {
            Functions.log(ex.toString());
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        }
        return null;
    }

    /**
     * Parses the format written by putStringArray. Example: a|b|c$ yields {"a", "b", "c"} and x$
     * yields {"x"}. If no $ is found, as with a stored empty string, groups stays null and null is
     * returned; anything after the first $ is ignored. A missing key or a failed query also gives
     * null.
     */
    public String[] getStringArray(String key) {
        try {
            this.database = this.helper.getReadableDatabase();
            this.cursor = this.database.query("dzh_table", new String[]{"_id", "key", "data"}, "key=?", new String[]{key}, null, null, null);
            int idx = this.cursor.getColumnIndex("data");
            this.cursor.moveToFirst();
            if (this.cursor.getCount() == 0) {
                return null;
            }
            String values = this.cursor.getString(idx);
            String[] groups = null;
            Vector<String> v = new Vector();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < values.length(); i++) {
                // Reaching $ adds the last item, builds the array and ends the scan.
                if (values.charAt(i) == '$') {
                    v.addElement(sb.toString());
                    groups = new String[v.size()];
                    v.toArray(groups);
                    break;
                } else if (values.charAt(i) == '|') {
                    // A | adds the current item and starts a fresh buffer; an empty item, as in
                    // a||b$, becomes an empty string.
                    v.addElement(sb.toString());
                    sb = new StringBuffer();
                } else {
                    sb.append(values.charAt(i));
                }
            }
            // The cursor is closed here before returning; the finally block then finds it null.
            if (this.cursor == null) {
                return groups;
            }
            this.cursor.close();
            this.cursor = null;
            return groups;
        } catch (Exception ex) {
            Functions.log(ex.toString());
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        }
        return null;
    }

    /**
     * Ends a run of writes: each put is stored at once, so this only closes the database until
     * the next use.
     */
    public void commit() {
        closeCursorAndDatabase();
    }

    /**
     * Closes the shared cursor and handle, but only on the thread recorded by getInstance; on any
     * other thread it logs and returns, leaving both open. After a close, the helper's next
     * getReadableDatabase or getWritableDatabase opens the file again, so closing releases the
     * handle rather than ending use of the database.
     */
    public void closeCursorAndDatabase() {
        if (mainThread != Thread.currentThread()) {
            Log.w("mhw", "close database error");
            return;
        }
        if (this.cursor != null) {
            this.cursor.close();
            this.cursor = null;
        }
        // isOpen skips a handle that is already closed, which is why the repeated cleanup blocks
        // in the query methods do nothing the second time.
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
        }
    }

    /**
     * Returns the helper's database, opening the file and running onCreate or onUpgrade the first
     * time; while that object stays open, later calls return it again.
     */
    public SQLiteDatabase getWritableDb() {
        return this.helper.getWritableDatabase();
    }

    /**
     * SQLiteOpenHelper opens the database for writing here when it can and falls back to read-only
     * only if that fails, so in practice this is usually the same object getWritableDb returns.
     */
    public SQLiteDatabase getReadableDb() {
        return this.helper.getReadableDatabase();
    }

    /**
     * Plain insert with no duplicate check: inserting the same quanshang_name and code twice
     * leaves two rows, and updateOfflineCapital or deleteOfflineCapital then act on both. code
     * must not be null because the column is NOT NULL; SQLiteDatabase.insert reports such a
     * failure by returning -1 rather than throwing.
     */
    public void insertOfflineCapital(OfflineCapital offlineCapital) {
        this.database = getWritableDb();
        if (this.database != null) {
            ContentValues cv = new ContentValues();
            cv.put("quanshang_name", offlineCapital.getQuanshangName());
            cv.put("name", offlineCapital.getName());
            cv.put("code", offlineCapital.getCode());
            cv.put("cost", offlineCapital.getCost());
            cv.put("amount", Integer.valueOf(offlineCapital.getAmount()));
            cv.put("available_amount", Integer.valueOf(offlineCapital.getAvailableAmount()));
            cv.put("type", Integer.valueOf(offlineCapital.getType()));
            cv.put("profitorloss", offlineCapital.getProfitOrLoss());
            cv.put("profitorloss_deviation", offlineCapital.getProfitOrLossDeviation());
            this.database.insert("offline_capital", null, cv);
        }
    }

    /**
     * Removes every row matching both quanshang_name and code; other codes of the same
     * quanshang_name stay.
     */
    public void deleteOfflineCapital(String quanshangName, String code) {
        this.database = getWritableDb();
        if (this.database != null) {
            this.database.delete("offline_capital", "quanshang_name = ? and code = ? ", new String[]{quanshangName, code});
        }
    }

    /**
     * Removes the key from dzh_table, after which getString, getBlob and getStringArray return
     * null and getInt or getLong their default.
     */
    public void deleteDzhKey(String key) {
        this.database = getWritableDb();
        if (this.database != null) {
            this.database.delete("dzh_table", "key = ?", new String[]{key});
        }
    }

    /**
     * Removes every row of this quanshang_name, whatever its code or type.
     */
    public void deleteOfflineCapitalByQuanshang(String quanshangName) {
        this.database = getWritableDb();
        if (this.database != null) {
            this.database.delete("offline_capital", "quanshang_name = ? ", new String[]{quanshangName});
        }
    }

    /**
     * Clears offline_capital and returns what SQLiteDatabase.delete reports, or 0 when no handle
     * was obtained.
     */
    public long deleteAllOfflineCapital() {
        this.database = getWritableDb();
        if (this.database != null) {
            return this.database.delete("offline_capital", null, null);
        }
        return 0;
    }

    /**
     * Each row is added at index 0, so the list is the query's order reversed. Columns 1 to 9 go
     * positionally into the OfflineCapital constructor in schema order: quanshang_name, name,
     * code, cost, amount, available_amount, type, profitorloss, profitorloss_deviation. Failures
     * are printed and the rows read so far returned; the handle is left open.
     */
    public ArrayList<OfflineCapital> getAllOfflineCapitals() {
        ArrayList<OfflineCapital> arrayList = new ArrayList();
        try {
            this.database = getReadableDb();
            if (this.database != null) {
                this.cursor = this.database.query("offline_capital", null, null, null, null, null, null, null);
                if (this.cursor != null) {
                    boolean moveable = this.cursor.moveToFirst();
                    while (moveable) {
                        arrayList.add(0, new OfflineCapital(this.cursor.getString(1), this.cursor.getString(2), this.cursor.getString(3), this.cursor.getString(4), this.cursor.getInt(5), this.cursor.getInt(6), this.cursor.getInt(7), this.cursor.getString(8), this.cursor.getString(9)));
                        moveable = this.cursor.moveToNext();
                    }
                }
            }
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.cursor == null) {
                return arrayList;
            }
            this.cursor.close();
            this.cursor = null;
            return arrayList;
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        }
    }

    /**
     * Filters on quanshang_name and type; type is bound as text and compared as a number by the
     * INTEGER column. The order is reversed and the column mapping is the same as in
     * getAllOfflineCapitals, and failures give the rows read so far.
     */
    public Vector<OfflineCapital> getOfflineCapitalsByQuanshangAndType(String quanshangName, int type) {
        Vector<OfflineCapital> vCapitals = new Vector();
        try {
            this.database = getReadableDb();
            if (this.database != null) {
                this.cursor = this.database.query("offline_capital", null, "quanshang_name = ? and type = ?", new String[]{quanshangName, String.valueOf(type)}, null, null, null);
                if (this.cursor != null) {
                    boolean moveable = this.cursor.moveToFirst();
                    while (moveable) {
                        vCapitals.add(0, new OfflineCapital(this.cursor.getString(1), this.cursor.getString(2), this.cursor.getString(3), this.cursor.getString(4), this.cursor.getInt(5), this.cursor.getInt(6), this.cursor.getInt(7), this.cursor.getString(8), this.cursor.getString(9)));
                        moveable = this.cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        }
        return vCapitals;
    }

    /**
     * Same as getOfflineCapitalsByQuanshangAndType without the type condition, so every type of
     * this quanshang_name is returned, in reversed order.
     */
    public Vector<OfflineCapital> getOfflineCapitalsByQuanshang(String quanshangName) {
        Vector<OfflineCapital> vCapitals = new Vector();
        try {
            this.database = getReadableDb();
            if (this.database != null) {
                this.cursor = this.database.query("offline_capital", null, "quanshang_name = ? ", new String[]{quanshangName}, null, null, null);
                if (this.cursor != null) {
                    boolean moveable = this.cursor.moveToFirst();
                    while (moveable) {
                        vCapitals.add(0, new OfflineCapital(this.cursor.getString(1), this.cursor.getString(2), this.cursor.getString(3), this.cursor.getString(4), this.cursor.getInt(5), this.cursor.getInt(6), this.cursor.getInt(7), this.cursor.getString(8), this.cursor.getString(9)));
                        moveable = this.cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        }
        return vCapitals;
    }

    /**
     * Returns the first row with this quanshang_name and code, or null. moveToNext on a fresh
     * cursor lands on the first row, so it acts like moveToFirst here. If several rows match, as
     * insertOfflineCapital allows, only the first returned is used; failures are printed and give
     * null.
     */
    public OfflineCapital getOfflineCapital(String quanshangName, String code) {
        try {
            OfflineCapital offlineCapital;
            new ContentValues();
            this.database = getReadableDb();
            if (this.database != null) {
                this.cursor = this.database.query("offline_capital", null, "quanshang_name = ? and code = ?", new String[]{quanshangName, code}, null, null, null);
                if (this.cursor != null) {
                    if (this.cursor.moveToNext()) {
                        offlineCapital = new OfflineCapital(this.cursor.getString(1), this.cursor.getString(2), this.cursor.getString(3), this.cursor.getString(4), this.cursor.getInt(5), this.cursor.getInt(6), this.cursor.getInt(7), this.cursor.getString(8), this.cursor.getString(9));
                        if (this.cursor != null) {
                            this.cursor.close();
                            this.cursor = null;
                        }
                        return offlineCapital;
                    }
                }
            }
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.cursor == null) {
                return null;
            }
            this.cursor.close();
            this.cursor = null;
            return null;
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        }
    }

    /**
     * Matches on name alone and rewrites every column with the object's values, name included, so
     * every row with that name ends up identical apart from its id.
     */
    public void updateOfflineEntrust(OfflineEntrust offlineEntrust) {
        this.database = getWritableDb();
        if (this.database != null) {
            ContentValues values = new ContentValues();
            values.put("name", offlineEntrust.getName());
            values.put("entrust_state", offlineEntrust.getEntrustState());
            values.put("entrust_time", offlineEntrust.getEntrustTime());
            values.put("entrust_account", offlineEntrust.getEntrustAccount());
            values.put("keyongzijin", offlineEntrust.getKeyongzijin());
            values.put("dangriyingkui_deviation", offlineEntrust.getDangriyingkuiDeviation());
            values.put("dangriyingkui_deviation_type", offlineEntrust.getDangriyingkuiDeviationType());
            this.database.update("offline_entrust", values, "name = ?", new String[]{offlineEntrust.getName()});
        }
    }

    /**
     * Plain insert with no check for an existing name; getOfflineEntrust then returns only the
     * first of several rows with the same name.
     */
    public void insertOfflineEntrust(OfflineEntrust offlineEntrust) {
        this.database = getWritableDb();
        if (this.database != null) {
            ContentValues cv = new ContentValues();
            cv.put("name", offlineEntrust.getName());
            cv.put("entrust_state", offlineEntrust.getEntrustState());
            cv.put("entrust_time", offlineEntrust.getEntrustTime());
            cv.put("entrust_account", offlineEntrust.getEntrustAccount());
            cv.put("keyongzijin", offlineEntrust.getKeyongzijin());
            cv.put("dangriyingkui_deviation", offlineEntrust.getDangriyingkuiDeviation());
            cv.put("dangriyingkui_deviation_type", offlineEntrust.getDangriyingkuiDeviationType());
            this.database.insert("offline_entrust", null, cv);
        }
    }

    /**
     * Rows come back in the query's order reversed, each built from columns 1 to 7 in schema
     * order; failures are printed and the rows read so far returned.
     */
    public ArrayList<OfflineEntrust> getAllOfflineEntrusts() {
        ArrayList<OfflineEntrust> arrayList = new ArrayList();
        try {
            this.database = getReadableDb();
            if (this.database != null) {
                this.cursor = this.database.query("offline_entrust", null, null, null, null, null, null, null);
                if (this.cursor != null) {
                    boolean moveable = this.cursor.moveToFirst();
                    while (moveable) {
                        arrayList.add(0, new OfflineEntrust(this.cursor.getString(1), this.cursor.getString(2), this.cursor.getString(3), this.cursor.getString(4), this.cursor.getString(5), this.cursor.getString(6), this.cursor.getString(7)));
                        moveable = this.cursor.moveToNext();
                    }
                }
            }
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.cursor == null) {
                return arrayList;
            }
            this.cursor.close();
            this.cursor = null;
            return arrayList;
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        }
    }

    /**
     * Clears offline_entrust and returns what SQLiteDatabase.delete reports, or 0 when no handle
     * was obtained.
     */
    public long deleteAllOfflineEntrusts() {
        this.database = getWritableDb();
        if (this.database != null) {
            return this.database.delete("offline_entrust", null, null);
        }
        return 0;
    }

    /**
     * Returns the first row whose name matches exactly, or null when none matches or the query
     * fails.
     */
    public OfflineEntrust getOfflineEntrust(String name) {
        try {
            this.database = getReadableDb();
            if (this.database != null) {
                this.cursor = this.database.query("offline_entrust", null, "name = ?", new String[]{name}, null, null, null);
                if (this.cursor != null && this.cursor.moveToFirst()) {
                    OfflineEntrust offlineEntrust = new OfflineEntrust(this.cursor.getString(1), this.cursor.getString(2), this.cursor.getString(3), this.cursor.getString(4), this.cursor.getString(5), this.cursor.getString(6), this.cursor.getString(7));
                    if (this.cursor != null) {
                        this.cursor.close();
                        this.cursor = null;
                    }
                    return offlineEntrust;
                }
            }
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.cursor == null) {
                return null;
            }
            this.cursor.close();
            this.cursor = null;
            return null;
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        }
    }

    /**
     * Prefix search: name plus % matches every stored name that starts with name. Example: "AB"
     * matches "AB", "ABC" and, because SQLite's LIKE ignores ASCII case by default, "abd". A % or
     * _ inside name also acts as a wildcard. Unlike the other list readers, rows keep the query's
     * order.
     */
    public List<OfflineEntrust> getOfflineEntrustsLike(String name) {
        List<OfflineEntrust> list = new ArrayList();
        try {
            this.database = getReadableDb();
            if (this.database != null) {
                this.cursor = this.database.query("offline_entrust", null, "name like ?", new String[]{name + "%"}, null, null, null);
                // moveToNext from the position before the first row visits every row, starting
                // with the first.
                while (this.cursor.moveToNext()) {
                    list.add(new OfflineEntrust(this.cursor.getString(1), this.cursor.getString(2), this.cursor.getString(3), this.cursor.getString(4), this.cursor.getString(5), this.cursor.getString(6), this.cursor.getString(7)));
                }
            }
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.cursor == null) {
                return list;
            }
            this.cursor.close();
            this.cursor = null;
            return list;
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        }
    }

    /**
     * Removes every entrust row with exactly this name.
     */
    public void deleteOfflineEntrust(String name) {
        this.database = getWritableDb();
        if (this.database != null) {
            this.database.delete("offline_entrust", "name = ? ", new String[]{name});
        }
    }

    /**
     * Plain insert with no duplicate check; every column is TEXT, including price and amount.
     */
    public void insertOfflineDrcj(OfflineDrcj offlineDrcj) {
        this.database = getWritableDb();
        if (this.database != null) {
            ContentValues cv = new ContentValues();
            cv.put("buy_or_sell", offlineDrcj.getBuyOrSell());
            cv.put("name", offlineDrcj.getName());
            cv.put("price", offlineDrcj.getPrice());
            cv.put("amount", offlineDrcj.getAmount());
            cv.put("code", offlineDrcj.getCode());
            this.database.insert("offline_drcj", null, cv);
        }
    }

    /**
     * Returns the rows for one name in the query's order reversed, built from columns 1 to 5:
     * buy_or_sell, name, price, amount, code. Failures are printed and the rows read so far
     * returned.
     */
    public ArrayList<OfflineDrcj> getOfflineDrcjs(String name) {
        ArrayList<OfflineDrcj> arrayList = new ArrayList();
        try {
            this.database = getReadableDb();
            if (this.database != null) {
                this.cursor = this.database.query("offline_drcj", null, "name = ?", new String[]{name}, null, null, null);
                if (this.cursor != null) {
                    boolean moveable = this.cursor.moveToFirst();
                    while (moveable) {
                        arrayList.add(0, new OfflineDrcj(this.cursor.getString(1), this.cursor.getString(2), this.cursor.getString(3), this.cursor.getString(4), this.cursor.getString(5)));
                        moveable = this.cursor.moveToNext();
                    }
                }
            }
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.cursor == null) {
                return arrayList;
            }
            this.cursor.close();
            this.cursor = null;
            return arrayList;
        } finally {
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        }
    }

    /**
     * Removes every drcj row with exactly this name.
     */
    public void deleteOfflineDrcj(String name) {
        this.database = getWritableDb();
        if (this.database != null) {
            this.database.delete("offline_drcj", "name = ? ", new String[]{name});
        }
    }

    /**
     * Compares with the stored flag before writing and calls TradeSession.onAgreementChanged only
     * when the value actually changes; that call runs before the new value is stored, so isAgreed
     * still returns the old value during it. The flag is then written under YSXY as 1 or 0, and
     * Prefs is refreshed last. Example: stored 0, setAgreed(true) notifies, stores 1, refreshes; a
     * second setAgreed(true) skips the notification but still stores and refreshes.
     */
    public void setAgreed(boolean isAgreed) {
        boolean oldAgree = isAgreed();
        if (oldAgree != isAgreed) {
            TradeSession.onAgreementChanged();
        }
        getInstance().putInt("YSXY", isAgreed ? 1 : 0);
        Prefs.getInstance().refresh();
    }

    /**
     * A missing YSXY key reads as the default 0, so the result is false until setAgreed(true) has
     * stored 1; any stored value other than 1 also gives false.
     */
    public boolean isAgreed() {
        return getInstance().getInt("YSXY", 0) == 1;
    }
}
