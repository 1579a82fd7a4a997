/*
 * Stores account IDs with their login-time strings in three SQLite tables ("imaster_account",
 * "cust_account" and "credit_account") through one lazily created shared instance. Each table
 * supports the same four operations: list IDs newest login first, insert, update the login time,
 * and delete by "_id". Every operation opens a database from the helper, does one statement and
 * closes it in a finally block, so no connection is kept between calls. Blank arguments throw
 * InvalidArgumentException before the database is opened, and a null database throws
 * DbNullException. A SQLException is printed and swallowed, so the caller sees an empty list or an
 * unchanged table instead of an error.
 */
package com.obdatro.imaster.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdatro.imaster.account.db.DatabaseHelper;
import com.obdatro.imaster.exception.DbNullException;
import com.obdatro.imaster.exception.InvalidArgumentException;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.utils.DbStateUtils;
import com.torvotra.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountStore 
{

	/**
	 * Volatile so a thread that skips the lock in getInstance still sees a fully constructed
	 * instance.
	 */
	private static volatile AccountStore instance;
	private DatabaseHelper dbHelper;
	
	/**
	 * The helper is built from NetUtils.getContext() when getInstance first runs, and that context
	 * stays in use for the life of the singleton.
	 */
	private AccountStore() 
	{
		dbHelper = new DatabaseHelper(NetUtils.getContext());
	}

	/**
	 * Double-checked locking: the first check avoids taking the class lock once the instance
	 * exists, and the second stops two threads that both saw null from each creating one.
	 */
	public static AccountStore getInstance() 
	{
		if (instance == null) 
		{
			synchronized (AccountStore.class) 
			{
				if (instance == null) 
				{
					instance = new AccountStore();
				}
			}
		}
		return instance;
	}


	/**
	 * Returns every "_id" in "imaster_account", ordered by "_login_time" descending, and hands the
	 * same list to the callback if one is given. An empty table or a swallowed SQLException gives
	 * an empty list.
	 */
	public synchronized List<String> getAllAccountIds(AccountIdsListener callback) 
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (DbStateUtils.isNull(db)) 
		{
			throw new DbNullException();
		}

		Cursor cursor = null;
		List<String> accountIds = new ArrayList<String>();
		try 
		{
		    // 按登录时间降序排序
			cursor = db.query("imaster_account", null,
					null, null, null, null, "_login_time DESC");
			while (cursor.moveToNext()) 
			{
				accountIds.add(cursor.getString(cursor.getColumnIndex("_id")));
			}
		} 
		catch (SQLException e2) 
		{
			e2.printStackTrace();
		} 
		finally 
		{
			if (cursor != null) 
			{
				cursor.close();
			}
			db.close();
		}
		// The callback runs after the cursor and database are closed, on the calling thread, while
		// this instance's lock is still held.
		if (callback != null) 
		{
			callback.onAccountsLoaded(accountIds);
		}
		return accountIds;
	}

	/**
	 * Inserts one row into "imaster_account". SQLiteDatabase.insert returns -1 on failure, for
	 * example a constraint violation, rather than throwing, and that return value is not checked.
	 */
	public synchronized void addAccount(String accountId, String loginTimeStr)
	{
		if (StringUtils.isEmpty(accountId) || com.torvotra.util.StringUtils.isEmpty(loginTimeStr)) 
		{
			throw new InvalidArgumentException();
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (DbStateUtils.isNull(db)) 
		{
			throw new DbNullException();
		}
		try 
		{
			ContentValues values = new ContentValues();
			values.put("_id", accountId);
			values.put("_login_time", loginTimeStr);
			db.insert("imaster_account", null, values);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			db.close();
		}
	}

	/**
	 * Sets "_login_time" on the "imaster_account" row whose "_id" matches. If no row matches,
	 * nothing changes and no error is raised.
	 */
	public synchronized void updateAccountLoginTime(String accountId, String loginTimeStr) 
	{
		if (StringUtils.isEmpty(accountId) || com.torvotra.util.StringUtils.isEmpty(loginTimeStr)) 
		{
			throw new InvalidArgumentException();
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (DbStateUtils.isNull(db)) 
		{
			throw new DbNullException();
		}
		try 
		{
			ContentValues values = new ContentValues();
			values.put("_login_time", loginTimeStr);
			db.update("imaster_account",
					values, "_id=?",
					new String[] { accountId });
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			db.close();
		}
	}

	/**
	 * Deletes the "imaster_account" row with this "_id". Deleting an ID that is not stored affects
	 * zero rows and does not fail.
	 */
	public synchronized void removeAccount(String accountId) 
	{
		if (StringUtils.isEmpty(accountId)) 
		{
			throw new InvalidArgumentException();
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (DbStateUtils.isNull(db)) 
		{
			throw new DbNullException();
		}
		try 
		{
			db.delete("imaster_account",
					"_id=?", new String[] { accountId });
		} catch (SQLException e) 
		{
			e.printStackTrace();
		} finally 
		{
			db.close();
		}
	}
	
	public interface AccountIdsListener 
	{
		void onAccountsLoaded(List<String> accountIds);
	}

	/**
	 * Same listing as getAllAccountIds, but read from "cust_account" through queryAccountIds.
	 */
	public synchronized List<String> getCustAccountIds(AccountIdsCallback callback)
	{
		return queryAccountIds("cust_account", callback);
	}
	
	/**
	 * @param tableName 表名
	 */
	private synchronized List<String> queryAccountIds(String tableName, AccountIdsCallback callback)
	{
		// Shared by the "cust_account" and "credit_account" listings. It follows the same open,
		// query, close and callback order as getAllAccountIds.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (DbStateUtils.isNull(db)) 
		{
			throw new DbNullException();
		}

		Cursor cursor = null;
		List<String> accountIds = new ArrayList<String>();
		try 
		{
		    // 按登录时间降序排序
			cursor = db.query(tableName, null,
					null, null, null, null, "_login_time DESC");
			while (cursor.moveToNext()) 
			{
				// The column index is looked up again for every row. Each "_id" value is read as a
				// string.
				accountIds.add(cursor.getString(cursor.getColumnIndex("_id")));
			}
		} 
		catch (SQLException e2) 
		{
			e2.printStackTrace();
		} 
		finally 
		{
			if (cursor != null) 
			{
				cursor.close();
			}
			db.close();
		}
		if (callback != null) 
		{
			callback.onAccountsLoaded(accountIds);
		}
		return accountIds;
	}
	
	public synchronized List<String> getCreditAccountIds(AccountIdsCallback callback)
	{
		return queryAccountIds("credit_account", callback);
	}
	
	public synchronized void addCustAccount(String accountId, String loginTimeStr)
	{
		insertAccount("cust_account", accountId, loginTimeStr);
	}
	
	/**
	 * Shared insert for the cust and credit tables. Validation happens before the database is
	 * opened, so a blank ID or time never opens a connection.
	 */
	private synchronized void insertAccount(String tableName, String accountId, String loginTimeStr)
	{
		if (StringUtils.isEmpty(accountId) || com.torvotra.util.StringUtils.isEmpty(loginTimeStr)) 
		{
			throw new InvalidArgumentException();
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (DbStateUtils.isNull(db)) 
		{
			throw new DbNullException();
		}
		try 
		{
			ContentValues values = new ContentValues();
			values.put("_id", accountId);
			values.put("_login_time", loginTimeStr);
			db.insert(tableName, null, values);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			db.close();
		}
	}
	
	public synchronized void addCreditAccount(String accountId, String loginTimeStr)
	{
		insertAccount("credit_account", accountId, loginTimeStr);
	}
	
	public synchronized void updateCustAccountLoginTime(String accountId, String loginTimeStr)
	{
		updateAccountLoginTimeInTable("cust_account", accountId, loginTimeStr);
	}
	
	/**
	 * 更新表中某个账号的最后登录时间
	 * @param tableName 表名
	 * @param accountId 账号
	 * @param loginTimeStr 登录时间
	 */
	public synchronized void updateAccountLoginTimeInTable(String tableName, String accountId, String loginTimeStr) 
	{
		if (StringUtils.isEmpty(accountId) || com.torvotra.util.StringUtils.isEmpty(loginTimeStr)) 
		{
			throw new InvalidArgumentException();
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (DbStateUtils.isNull(db)) 
		{
			throw new DbNullException();
		}
		try 
		{
			ContentValues values = new ContentValues();
			values.put("_login_time", loginTimeStr);
			db.update(tableName,
					values, "_id=?",
					new String[] { accountId });
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			db.close();
		}
	}
	
	public synchronized void updateCreditAccountLoginTime(String accountId, String loginTimeStr)
	{
		updateAccountLoginTimeInTable("credit_account", accountId, loginTimeStr);
	}
	
	public synchronized void removeCustAccount(String accountId) 
	{
		deleteFromTable("cust_account", accountId);
	}
	
	public synchronized void removeCreditAccount(String accountId) 
	{
		deleteFromTable("credit_account", accountId);
	}
	
	/**
	 * Public, and deletes by "_id" from whichever table name is passed. Callers in this class pass
	 * only "cust_account" and "credit_account".
	 */
	public synchronized void deleteFromTable(String tableName, String accountId) 
	{
		if (StringUtils.isEmpty(accountId)) 
		{
			throw new InvalidArgumentException();
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (DbStateUtils.isNull(db)) 
		{
			throw new DbNullException();
		}
		try 
		{
			db.delete(tableName, "_id=?", new String[] { accountId });
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			db.close();
		}
	}
	
	/**
	 * Declares the same single method as AccountIdsListener. The cust and credit listings take
	 * this type, while getAllAccountIds takes AccountIdsListener.
	 */
	public interface AccountIdsCallback 
	{
		void onAccountsLoaded(List<String> accountIds);
	}

}
