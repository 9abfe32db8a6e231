/*
 * Turns touch gestures on a WheelView into wheel motion by editing the wheel's package-private
 * scroll state. A press during scrolling stops the scroller and drops queued scroll messages. A
 * drag moves the offset directly and steps the current index one item at a time. A fling starts
 * the wheel's Scroller and posts a justify message, so ScrollHandler animates the motion and then
 * snaps.
 */
package com.synedex.baidu.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener 
{
	private WheelView wheelView;

	WheelGestureListener( WheelView wheelView )
	{
		super();
		this.wheelView = wheelView;
	}
	
	@Override
	public final boolean onDown( MotionEvent e ) 
	{   //当前为滚动状态，则停止当前绘制
		if( wheelView.isScrolling ) 
		{
			wheelView.scroller.forceFinished( true );
			wheelView.cancelScrollMessages();
		    return true;
		}
		  
		// When the wheel is idle, the press is left unhandled here.
		return false;
	}
	@Override
	public final boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) 
	{
		// Starts the fling from the absolute position, so the first delta in ScrollHandler is
		// measured from where the fling began.
		wheelView.lastScrollY = wheelView.currentIndex * wheelView.getItemHeight() + wheelView.scrollOffset;
		// A non-cyclic wheel may fling only across the list's total height; a cyclic one is
		// effectively unbounded in both directions.
		int maxY = wheelView.isCyclic ? Integer.MAX_VALUE : wheelView.adapter.getCount() * wheelView.getItemHeight();
		int minY = wheelView.isCyclic ? -maxY : 0;
		
		// 惯性动画，根据松手时initial speed，滑动过一段时间，渐渐减速停滑
		wheelView.scroller.fling( 0, wheelView.lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY );
		wheelView.postScrollMessage( wheelView.justifyMessage );
		
		return true;
	}
	  
	@Override
	public final boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY )
	{
		if( !wheelView.isScrolling )
		{
			// Setting this flag makes the next createLayouts include the current item in the items
			// text and drop the separate selected layout.
			wheelView.isScrolling = true;
		
			// 遍历滚动监听器，不做处理
			for( Object listener : wheelView.scrollListeners ) 
			{
			}
		} 

		// distanceY is the previous y minus the current y, so a downward finger move becomes a
		// positive offset; with an item height of 40, an offset of 50 steps back one item and
		// leaves 10.
		int distance = (int) -distanceY;
	   
		wheelView.scrollOffset += distance;
		int curCount = wheelView.scrollOffset / wheelView.getItemHeight();
	 
		int pos = wheelView.currentIndex - curCount;// 当前item
		
		if( wheelView.isCyclic && wheelView.adapter.getCount() > 0 ) 
		{
			while ( pos < 0 ) // 调整pos至正范围
		    {
		        pos += wheelView.adapter.getCount();
		    }
			pos %= wheelView.adapter.getCount();
		} 
		else if( wheelView.isScrolling ) 
		{
			if( pos < 0 )
			{
				curCount = wheelView.currentIndex;
				pos = 0;
			} 
			else if( pos >= wheelView.adapter.getCount() )
			{
				curCount = wheelView.currentIndex - wheelView.adapter.getCount()+1;
				pos = wheelView.adapter.getCount()-1;
			}
		} 
		else
		{
			pos = Math.min(Math.max( pos, 0 ), wheelView.adapter.getCount() - 1 );
		}
	   
		// Saved because setCurrentIndex resets the layouts, which zeroes scrollOffset.
		int offset = wheelView.scrollOffset;
		if( pos != wheelView.currentIndex ) 
		{
			wheelView.setCurrentIndex( pos );
		} 
		else
		{
			wheelView.invalidate();// 只是修改不同item的y值
		}
	   
		wheelView.scrollOffset = offset - wheelView.getItemHeight() * curCount;
		if( wheelView.scrollOffset > wheelView.getHeight() )
		{
			wheelView.scrollOffset = wheelView.scrollOffset % wheelView.getHeight() + wheelView.getHeight();
		}
	   
		return true;
	}
}
