/*
 * Wraps the single SQLite file ECAR.db, opened through HistoryDatabaseHelper. open must succeed
 * before the other methods act: until then execute returns false, query returns null and the
 * transaction calls are skipped. SQL errors are logged under the Database tag and reported as
 * false or null instead of thrown. Transactions follow the SQLiteDatabase pattern:
 * beginTransaction, the work, commitTransaction to mark success, then endTransaction, which
 * commits only when success was marked.
 */
package com.synedex.baidu.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.synedex.baidu.ECarApp;

/**
 * 
 * @ClassName: DatabaseManager
 * @Description: 对SQL的管理
 */
public final class DatabaseManager
{
	/**
	 * @Fields version : 版本标识
	 */
	private final int version = 1;
	/**
	 * @Fields helper : 数据库帮助类
	 */
	private HistoryDatabaseHelper helper = null;
	/**
	 * @Fields database : 数据库
	 */
	private SQLiteDatabase database = null;

	/**
	 * 构造函数
	 */
	public DatabaseManager(Context context)
	{
		helper = new HistoryDatabaseHelper(this, context, "ECAR.db");
	}

	/**
	 * 类型日志输出
	 */
	static void logDebug(String message)
	{
		ECarApp.getInstance().getLogger().debug(LogTag.Database, message);
	}
	
	/**
	 * 类型日志输出
	 */
	private static void logError(String message)
	{
		ECarApp.getInstance().getLogger().error(LogTag.Database, message);
	}	
	
	/**
	 * 打开数据库
	 */
	public final boolean open()
	{
		try
		{
			// getWritableDatabase may create or upgrade the file through the helper. A
			// SQLiteException leaves database null, so the later calls stay no-ops.
			database = helper.getWritableDatabase();	
			return true;
		} 
		catch (SQLiteException ex)
		{
			logDebug("open error:" + ex.getMessage());
		}
		return false;		
	}

	/**
	 * 执行SQL语句
	 */
	public final boolean execute(String sql)
	{
		if(database == null)
			return false;
		
		try
		{
			database.execSQL(sql);
			return true;
		}
		catch(SQLException sqle)
		{
			logError("exec sql error:" + sqle.getMessage());
			return false;
		}
	}
	
	/**
	 * 通过SQL语句查询数据库
	 */
	public final Cursor query(String sql)
	{
		if(database == null)
			return null;
		
		Cursor cursor = null;
		try
		{
			// The returned cursor belongs to the caller, who must close it.
			cursor = database.rawQuery(sql, null);
			return cursor;
		}
		catch(SQLException sqle)
		{
			logError("exec sql error:" + sqle.getMessage());
			return null;
		}
	}
	
	/**
	 * 开启事务
	 */
	public final void beginTransaction()
	{
		if(database != null)
		{
			database.beginTransaction();
		}
	}
	
	/**
	 * 提交修改
	 */
	public final void commitTransaction()
	{
		if(database != null)
		{
			try
			{
				database.setTransactionSuccessful();
			}
			catch(Exception exception)
			{
				
			}
		}
	}	
	
	/**
	 * 结束事务
	 */
	public final void endTransaction()
	{
		if(database != null)
		{
			database.endTransaction();
		}
	}	
}
