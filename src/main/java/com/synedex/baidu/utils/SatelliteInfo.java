package com.synedex.baidu.utils;

/**
 * 
 * @ClassName: SatelliteInfo 
 * @Description: 获取卫星使用率
 */
public final class SatelliteInfo
{
	private GpsMonitor	tracker			= null;
	/**
	 * Both counts start at 0. GpsStatusListener compares fresh counts against these and notifies
	 * only when either one differs.
	 */
	private int			satelliteCount	= 0;						// 卫星数，不是所有的卫星是否可用
	private int			fixedCount		= 0;						// 实际使用的卫星数

	/**
	 * 构造函数
	 * */
	public SatelliteInfo(GpsMonitor tracker)
	{
		this.tracker = tracker;
	}

	/**
	 * @return the satelliteCount
	 */
	public final int getSatelliteCount()
	{
		return satelliteCount;
	}

	/**
	 * @param satelliteCount the satelliteCount to set
	 */
	public final void setSatelliteCount(int satelliteCount)
	{
		this.satelliteCount = satelliteCount;
	}

	/**
	 * @return the fixedCount
	 */
	public final int getFixedCount()
	{
		return fixedCount;
	}

	/**
	 * @param fixedCount the fixedCount to set
	 */
	public final void setFixedCount(int fixedCount)
	{
		this.fixedCount = fixedCount;
	}

}
