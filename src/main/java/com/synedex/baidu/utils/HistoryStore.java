/*
 * Records GPS points in the history table of the shared application database and can empty that
 * table. Each point becomes one insert of dateTime, lng, lat and speed, with longitude and
 * latitude written as quoted text and the time and speed as plain numbers. The transaction methods
 * pass straight to DatabaseManager, so a caller batching inserts calls beginTransaction, the
 * inserts, commitTransaction, then endTransaction.
 */
package com.synedex.baidu.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.PowerManager;

import com.synedex.baidu.ECarApp;
import com.synedex.baidu.model.GpsPoint;

/**
 * 
 * @ClassName: HistoryStore
 * @Description: 历史数据操作，插入Gps点信息
 */
public final class HistoryStore
{
	private Context context = null;
	/**
	 * @Fields version : 版本
	 */
	private final int version = 1;
	/**
	 * @Fields database : 数据库
	 */
	private DatabaseManager database;
	/**
	 * @Fields notificationManager : 消息通知
	 */
	private NotificationManager notificationManager = null;
	/**
	 * @Fields wakeLock : 保持唤醒(防止系统休眠)
	 */
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * 构造函数
	 */
	public HistoryStore(Context context)
	{
		this.context = context;
		database = ECarApp.getInstance().getDatabase();
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 清除所有数据
	 */
	public final void clearHistory()
	{
		StringBuilder sql = new StringBuilder();
		sql.append("delete from history");
		// Removes every row. If the database was never opened, execute returns false and nothing
		// changes.
		database.execute(sql.toString());
	}

	/**
	 * @Title insertHistory
	 * @Description 插入一个点
	 * @param point 要插入的点
	 */
	public final void insertHistory(GpsPoint point)
	{
		long dateTime = point.timestamp;
		double longitude = point.longitude;
		double latitude = point.latitude;
		int speed = point.speed;

		StringBuilder sql = new StringBuilder();
		// Example: time 1000, longitude 116.4, latitude 39.9 and speed 30 give insert into
		// history(dateTime,lng,lat,speed) values (1000,'116.4','39.9',30).
		sql.append("insert into history(dateTime,lng,lat,speed) values (");
		sql.append(dateTime);
		sql.append(",'");
		sql.append(longitude);
		sql.append("','");
		sql.append(latitude);
		sql.append("',");
		sql.append(speed);		
		sql.append(")");
		database.execute(sql.toString());
	}
	
	/**
	 * 开启事务
	 */
	public final void beginTransaction()
	{
		database.beginTransaction();
	}	
	
	/**
	 * 提交事务
	 */
	public final void commitTransaction()
	{
		database.commitTransaction();
	}	
	
	/**
	 * 结束事务
	 */
	public final void endTransaction()
	{
		database.endTransaction();
	}	
}
