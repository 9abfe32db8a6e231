/*
 * Steps a WheelView's Scroller animation one message at a time. Each message advances the
 * scroller, turns the change in y into whole-item index steps plus a leftover pixel offset, and
 * then reposts itself until the scroller finishes. It reads and writes the wheel's package-private
 * scroll state directly. When the scroller finishes, a justify message makes the wheel snap to an
 * item, and any other message ends scrolling.
 */
package com.synedex.baidu.view;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler 
{
	private WheelView wheelView;

	ScrollHandler( WheelView wheelView )
	{
		super();
		this.wheelView = wheelView;
	}
	
	@Override
    public final void handleMessage(Message msg) 
    {
        wheelView.scroller.computeScrollOffset();
        int currY = wheelView.scroller.getCurrY(); // 当前值
        // The delta is the previous y minus the current y, so a growing scroller y moves the
        // content upward.
        int delta = wheelView.lastScrollY - currY; // 偏移量（主要根据惯性增量，惯性边快，offset增加的越快）
        wheelView.lastScrollY = currY;
        if( delta != 0 )
        { // 调整indexScroll一个item高度 
            wheelView.scrollOffset += delta;
            // Integer division truncates toward zero; with an offset of 95 and an item height of
            // 40, count is 2 and 15 px remain.
            int count = wheelView.scrollOffset / wheelView.getItemHeight();
            
            int pos = wheelView.currentIndex - count;//向上滚动，取负index值；向下滚动，得到正index值
            if( wheelView.isCyclic && wheelView.adapter.getCount() > 0 ) 
            {
            	while ( pos < 0 )
            	{
            		pos += wheelView.adapter.getCount();
            	}
                pos %= wheelView.adapter.getCount();
            } 
            else if ( wheelView.isScrolling )
            {
                // A non-cyclic wheel stops at either end, and count is reduced to the steps
                // actually taken, so the overshoot stays in scrollOffset.
                if (pos < 0)
                {
                    count = wheelView.currentIndex;
                    pos = 0;
                }
                else if( pos >= wheelView.adapter.getCount() ) 
                {
                    count = wheelView.currentIndex - wheelView.adapter.getCount() + 1;
                    pos = wheelView.adapter.getCount() - 1;
                }
            } 
            else
            {
                pos = Math.min(Math.max(pos, 0), wheelView.adapter.getCount() - 1);
            }
 
            // Saved because setCurrentIndex calls resetLayouts, which zeroes scrollOffset.
            int offset = wheelView.scrollOffset;
            
            if( pos != wheelView.currentIndex )
            {
            	wheelView.setCurrentIndex( pos );
            } 
            else 
            {
            	wheelView.invalidate();
            }
            
            wheelView.scrollOffset = offset - wheelView.getItemHeight()*count;
            // After more than one view height has built up, the offset is cut back to the
            // remainder plus one height.
            if( wheelView.scrollOffset > wheelView.getHeight() )
            {// 一屏，去一个余数
                wheelView.scrollOffset = wheelView.scrollOffset % wheelView.getHeight()+wheelView.getHeight();
            }
        }

        // 当前偏移量，减去最终偏移量，绝对值比较
        int distance = currY - wheelView.scroller.getFinalY(); // 目标
        if (Math.abs(distance) <= 0)
        {
        	wheelView.scroller.getFinalY();
        	wheelView.scroller.forceFinished(true);// finish drawing list
        }
			
        if( !wheelView.scroller.isFinished() ) 
        {
        	// Reposting the same what makes a justify chain end in justify and a scroll chain end
        	// in finishScrolling.
        	wheelView.scrollHandler.sendEmptyMessage( msg.what );// scrolling
        }
        else if( msg.what == wheelView.justifyMessage )
        {
        	wheelView.justify();
        } 
        else
        {
        	wheelView.finishScrolling();// 停止滚动
        }
    }
}
