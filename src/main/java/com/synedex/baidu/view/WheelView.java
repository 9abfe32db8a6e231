/*
 * Draws a vertical picker wheel of text items from a WheelAdapter, with an optional label to the
 * right of the items. Drawing uses StaticLayouts built on demand: one multi-line layout for the
 * items around currentIndex, one for the selected item and one for the label. resetLayouts clears
 * the first two whenever the index, adapter or scroll state changes. Touches go through a
 * GestureDetector to WheelGestureListener, and ScrollHandler steps the Scroller animation; both
 * share currentIndex, scrollOffset and lastScrollY with this class. justify snaps the wheel to a
 * whole item when motion ends, and change listeners run each time setCurrentIndex moves to a new
 * index.
 */
package com.synedex.baidu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.synedex.baidu.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class WheelView extends View 
{
    /**
     * Subtracted from the height computed in onMeasure.
     */
    private static final int ADDITIONAL_ITEM_HEIGHT = 15; // 额外占位
    private int textSize = 16; 
    /**
     * Computed once at construction, giving 3 for the default size of 16; setLargeFont does not
     * change it.
     */
    private int itemPadding = textSize / 5;
    private static final int ADDITIONAL_X_PADDING = 8;
    private static final int SHADOWS_COLORS[] = new int[] { 0xFF111111,0x00AAAAAA, 0x00AAAAAA };
    // 私有值
	private Drawable centerDrawable;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    /**
     * Null until setAdapter; most methods return early or draw nothing while it is null.
     */
    WheelAdapter adapter = null;
    private int visibleItems = 5;
    private int itemWidth = 0;
    /**
     * Cached on first use once the items layout has more than two lines and never cleared
     * afterwards.
     */
    private int itemHeight = 0;
    private TextPaint valuePaint;
    private TextPaint labelPaint;
    
    // 可见value的layout
    private StaticLayout labelLayout;// label的layout
    private StaticLayout itemsLayout;
    private StaticLayout selectedLayout;
    private String label;
    private int labelWidth = 0;
   
    boolean isCyclic = false;
    boolean isScrolling;
    private List changeListeners = new LinkedList(); ;
    int currentIndex = 0;
    /**
     * Pixel offset of the items from their resting position within the current item; drags and
     * scroller steps add to it, and index steps subtract whole item heights.
     */
    int scrollOffset;// 滚动偏移
    final int scrollMessage = 1;
    /**
     * Message codes for scrollHandler: a justify chain ends in justify, and a scroll chain ends in
     * finishScrolling.
     */
    final int justifyMessage = 0;
    Scroller scroller;// 滚动惯性
    int lastScrollY;
    List scrollListeners = new LinkedList();
    private GestureDetector gestureDetector;
    /**
     * Field initializers run before the constructor body, so init can hand this listener to the
     * GestureDetector.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new WheelGestureListener( this );
    
    Handler scrollHandler = new ScrollHandler( this );
    
   public WheelView(Context context, AttributeSet attrs, int defStyle) 
   {
		super(context, attrs, defStyle);
		this.init( context );
    }
    
    public WheelView( Context context, AttributeSet attrs) 
    {
		super(context, attrs);
		this.init( context );
    }
    
    public final void setVisibleItems( int count )
    {
    	// Only invalidates; the items layout keeps its old line count until the next resetLayouts,
    	// while the shadows and the fallback item height use the new count at once.
    	this.visibleItems = count;
    	this.invalidate();
    }
     
    public final void addChangeListener( ValueChangedListener changeListener ) 
    {
        this.changeListeners.add( changeListener );
    }
 
    public final void setAdapter( WheelAdapter adapter ) 
    {
        // currentIndex is not clamped to the new adapter, so callers set the index again
        // afterward, as DatePicker does.
        this.adapter = adapter;
        this.resetLayouts();
        this.invalidate();
    }
    
    public final void setLabel( String newLabel ) 
    {
        // An unchanged label keeps the existing label layout.
        if ( this.label == null || !this.label.equals( newLabel ) ) 
        {
            this.label = newLabel;
            labelLayout = null;
            this.invalidate();
        }
    }
    
    public final void setItemPadding()
    {
    	itemPadding = 4;
    }
    
    public final void setCurrentItem( int index )
    {
    	setCurrentIndex( index );
    }
    
	public final int getCurrentIndex()
    {
    	return currentIndex;
    }
    
    public final void setCyclic()
    {
    	// There is no setter to turn wrapping off again.
    	isCyclic = true;
        invalidate();
        resetLayouts();
    }
    
    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
 
        if ( null == itemsLayout ) 
        {
            // Before the first measure, itemWidth is 0, so the layouts are built against the
            // current width as if it were exact.
            if (itemWidth == 0) 
            {
                measureWidth( getWidth(), MeasureSpec.EXACTLY );
            } 
            else 
            {
                createLayouts( itemWidth, labelWidth );
            }
        }
 
        if (itemWidth > 0) // 不为0，则mesure完毕
        {
            canvas.save();
            // 偏移，显示上下不完整的区域
            int top = -itemPadding;
            // Moves the content 10 px right and up by itemPadding so the partly hidden rows at the
            // top and bottom show as cut off.
            canvas.translate( 10, top );
            
            // 绘制数字布局
            canvas.save();
            canvas.translate( 0, -itemsLayout.getLineTop( 1 ) + scrollOffset );
            valuePaint.setColor(Color.BLACK);
            valuePaint.drawableState = getDrawableState();
            itemsLayout.draw( canvas );
            canvas.restore();

            labelPaint.setColor(0xF0000000);
            labelPaint.drawableState = getDrawableState();
            
            // 绘制label
            Rect bounds = new Rect();
            itemsLayout.getLineBounds( visibleItems/2, bounds );
            if( null != labelLayout ) // label布局
            {
                canvas.save();
                canvas.translate( itemsLayout.getWidth() + ADDITIONAL_X_PADDING, bounds.top);
                labelLayout.draw(canvas);
                canvas.restore();
            }
 
            // 绘制选中项
            if ( null != selectedLayout ) 
            {
                canvas.save();
                canvas.translate( 0, bounds.top + scrollOffset );
                selectedLayout.draw( canvas );
                canvas.restore();
            }
 
            canvas.restore();
        }
 
        // 当前竖直中心显示区域
        int center = getHeight() / 2;
        int offset = getItemHeight() / 2;
        // The highlight band is one item high and centred vertically.
        centerDrawable.setBounds( 0, center - offset, getWidth(), center + offset );  
        centerDrawable.draw( canvas );
 
        // 上下阴影效果
        topShadow.setBounds( 0, 0, getWidth(), getHeight() / visibleItems );
        topShadow.draw( canvas );
 
        bottomShadow.setBounds(0,getHeight()-getHeight()/visibleItems,getWidth(),getHeight());
        bottomShadow.draw(canvas);
    }

    private int measureWidth( int widthSize, int mode )
    {
        int width;
        int desiredWidth;
 
        // Paints and drawables are created on the first measure, so textSize changes only take
        // effect before then.
        if ( null == valuePaint )
        {
            valuePaint = new TextPaint( TextPaint.ANTI_ALIAS_FLAG | TextPaint.FAKE_BOLD_TEXT_FLAG );
            valuePaint.setTextSize( textSize );
        }
        
        if ( null == labelPaint )
        {
            labelPaint = new TextPaint(TextPaint.DITHER_FLAG | TextPaint.ANTI_ALIAS_FLAG | TextPaint.FAKE_BOLD_TEXT_FLAG);
            labelPaint.setTextSize( textSize );
            labelPaint.setShadowLayer( 0.1F, 0.0F, 0.1F, 0xFFC0C0C0);
        }
 
        if( null == centerDrawable )
        {
            centerDrawable = this.getContext().getResources().getDrawable( R.drawable.wheel_val );
        }
 
        if( null == topShadow ) 
        {
            topShadow = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS );
        }
 
        if( null == bottomShadow )
        {
            bottomShadow = new GradientDrawable( GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS );
        } 
        
        setBackgroundResource( R.drawable.wheel_bg );
 
        int maxLength = getMaxItemLength();
        
        if( maxLength > 0 ) 
        {
            float padding = Layout.getDesiredWidth( "0", valuePaint );
            // The width is the longest item length times the rounded-up width of the digit "0";
            // for example, 4 characters at 9.2 px give 40, and the 10 added below gives 50.
            itemWidth = (int) ( maxLength * FloatMath.ceil( padding ) );
        } 
        else 
        {
            itemWidth = 0;
        }
        
        itemWidth += 10;
 
        labelWidth = 0;
        
        if ( label != null && label.length() > 0 ) 
        {
            labelWidth = (int) FloatMath.ceil( Layout.getDesiredWidth( label, labelPaint ) ); 
        }
        
        boolean recalculate = false;//重新计算
        
        if( mode == MeasureSpec.EXACTLY ) 
        {
            width = widthSize;
            recalculate = true;
        } 
        else
        {
            // Unconstrained width is items plus label plus 20 px, plus ADDITIONAL_X_PADDING when a
            // label is shown.
            desiredWidth = itemWidth + labelWidth + 20;
            
            if( labelWidth > 0 ) 
            {
                desiredWidth += ADDITIONAL_X_PADDING;
            }
 
            // check against minimum width
            desiredWidth = Math.max( desiredWidth, getSuggestedMinimumWidth() );
 
            if( mode == MeasureSpec.AT_MOST && widthSize < desiredWidth ) 
            {
                width = widthSize;
                recalculate = true;
            } 
            else 
            {
                width = desiredWidth;
            }
        }
 
        // 大小改变，需要重新计算
        if( recalculate )
        { 
            int max = widthSize - ADDITIONAL_X_PADDING - 20;
 
            if( max <= 0 ) 
            {
                labelWidth = 0;
                itemWidth = 0;
            }
 
            // The space left is split in proportion to the measured widths; a width of 128 leaves
            // 100, and items of 50 with a label of 25 become 66 and 34.
            if( labelWidth > 0 ) 
            {
                itemWidth = (int) ( (double) itemWidth * max / ( itemWidth + labelWidth ) );
                labelWidth = max - itemWidth;
            } 
            else 
            {
                // With no label, the items take the whole width minus 20.
                itemWidth = max + ADDITIONAL_X_PADDING;
            }
        }
 
        if( itemWidth > 0 )
        {
            createLayouts( itemWidth, labelWidth );
        }
 
        return width;
    }
    
    private String buildItemsText( boolean addCurrent )
    {
        StringBuilder sb = new StringBuilder();
        
        // With 5 visible items, last is 3, so the text has 7 lines, from currentIndex-3 to
        // currentIndex+3.
        int last = visibleItems / 2 + 1; // 上下各多显示1个
        
        for( int i = currentIndex - last; i <= currentIndex + last; i++ )
        {
            if ( addCurrent || i != currentIndex ) 
            {
                String text = getItemText( i );
                // A null text for an out-of-range row still gets its newline, so every item keeps
                // its line position.
                if ( text != null ) 
                {
                    sb.append( text );
                }
            }
            
            if( i < currentIndex + last )
            {
                sb.append( "\n" );
            }
        }
        
        return sb.toString();
    }
 
    private void init( Context context )
    {
        gestureDetector = new GestureDetector( context, gestureListener );
        gestureDetector.setIsLongpressEnabled( false );
        scroller = new Scroller( context );
    }
    
    private void createLayouts( int widthItems, int widthLabel ) 
    {
        // An existing layout is only widened, never narrowed. Its text is not rebuilt here, which
        // relies on resetLayouts nulling it whenever the content changes.
        if ( itemsLayout != null && itemsLayout.getWidth() <= widthItems ) 
        {
            itemsLayout.increaseWidthTo( widthItems );
        } 
        else
        {
            // Items align to the label side when there is a label and centre otherwise; each line
            // gets 15 px of extra spacing.
            itemsLayout = new StaticLayout( buildItemsText(isScrolling), valuePaint, widthItems,
                    widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER, 1, 15, false);
        }
 
        // 是否显示中间的数字
        if( !isScrolling && ( selectedLayout == null || selectedLayout.getWidth() > widthItems ) )
        {
            String text = adapter != null ? adapter.getItem( currentIndex ) : null;
            if ( text == null ) 
            {
                text = "";
            }
            selectedLayout = new StaticLayout( text, labelPaint, widthItems, 
            		widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER, 1, 15, false );
        } 
        else if( isScrolling ) 
        {
            selectedLayout = null;
        } 
        else 
        {
            // Reached only when not scrolling and the existing selected layout fits, so it is
            // non-null here.
            selectedLayout.increaseWidthTo( widthItems );
        }
 
        if ( widthLabel > 0 ) 
        {
            if ( labelLayout != null && labelLayout.getWidth() <= widthLabel ) 
            {
            	labelLayout.increaseWidthTo(widthLabel);
            } 
            else 
            {
            	labelLayout = new StaticLayout( label, labelPaint, widthLabel, Layout.Alignment.ALIGN_NORMAL, 1, 15, false );
            }
        }
    }
 
    final void setCurrentIndex( int index )
    {
        // Ignored with no adapter or an empty one.
        if ( adapter == null || adapter.getCount() == 0 )
        {
            return;
        }
 
        int newIndex = index;
 
        if( newIndex < 0 || newIndex >= adapter.getCount() ) 
        {
            // A cyclic wheel wraps the index; with 12 items, -1 becomes 11 and 13 becomes 1. A
            // non-cyclic wheel ignores out-of-range indexes.
            if ( isCyclic ) 
            {
                while (newIndex < 0) 
                {
                    newIndex += adapter.getCount();
                }
                newIndex %= adapter.getCount();
            } 
            else
            {
                return;
            }
        }
 
        if ( newIndex != this.currentIndex )
        {
        	// resetLayouts zeroes scrollOffset, so the gesture and scroll code saves the offset
        	// before calling this. Listeners run after the new index is stored, so they read it
        	// through getCurrentIndex.
        	this.resetLayouts();
        	this.currentIndex = newIndex;
 
            Iterator<ValueChangedListener> it = changeListeners.iterator();
            while (it.hasNext()) {
                it.next().onValueChanged();
            }
 
            invalidate();
        }
    }
 
    private String getItemText( int index ) 
    {
        if ( adapter == null || adapter.getCount() == 0 ) 
        {
            return null;
        }
        
        int count = adapter.getCount();

        // Returns null for an out-of-range row on a non-cyclic wheel; otherwise it wraps the index
        // the same way as setCurrentIndex.
        if ( (index < 0 || index >= count) && !isCyclic ) 
        {
            return null;
        } 
        else
        {
            while (index < 0) 
            {
                index += count;
            }
        }
        
        index %= count;
 
        return adapter.getItem( index );
    }
 
    final void postScrollMessage( int message )
    {
        // Pending messages are removed first, so only one message chain drives the scroller.
        cancelScrollMessages();
        scrollHandler.sendEmptyMessage( message );
    }
 
	private void resetLayouts()
    {
        itemsLayout = null;
        selectedLayout = null;
        scrollOffset = 0;
    }
    
    private int getMaxItemLength() 
    {
        if ( adapter == null ) 
        {
            return 0;
        }
 
        // The adapter's own maximum is used when it is positive; otherwise the longest text in the
        // window from currentIndex-visibleItems/2 to currentIndex+visibleItems is measured.
        int origLength = adapter.getMaxLength();// 最大长度
        if (origLength > 0) {
            return origLength;
        }
 
        String maxText = null;
        int first = visibleItems / 2;
        int start = Math.max(currentIndex - first, 0);
        int end = Math.min(currentIndex + visibleItems, adapter.getCount());
 
        for (int i = start; i < end; i++) 
        {
            String text = adapter.getItem(i);
            if (text != null && (maxText == null || maxText.length() < text.length())) 
            {
                maxText = text;
            }
        }
 
        return maxText != null ? maxText.length() : 0;
    }
    
	final int getItemHeight()
    {
        if (itemHeight != 0) 
        {
            return itemHeight;
        } 
        else if (itemsLayout != null && itemsLayout.getLineCount() > 2) 
        {
            // The gap between line tops 1 and 2 includes the 15 px line spacing.
            itemHeight = itemsLayout.getLineTop( 2 ) - itemsLayout.getLineTop( 1 );
            return itemHeight;
        }
 
        // Before the items layout exists, falls back to an equal share of the view height.
        return getHeight() / visibleItems;
    }
    
	final void cancelScrollMessages()
    {
		scrollHandler.removeMessages( justifyMessage );
        scrollHandler.removeMessages( scrollMessage );
    }
	
	/**
	 * Snaps to the nearest item. If the wheel is more than half an item off, and is cyclic or has
	 * an item that way, it travels one item plus 1 px further. With an item height of 40 and an offset of -30, the scroll is 11: the
	 * offset reaches -41, the index steps, and -1 remains.
	 */
	final void justify()
	{
		if ( adapter == null ) 
        {
            return;
        }

        // startScroll below starts at y 0, so ScrollHandler's first delta must also be measured
        // from 0.
        lastScrollY = 0;
        int offset = scrollOffset;
        int itemHeight = getItemHeight();
        boolean needToIncrease = offset > 0 ? currentIndex > 0
                : currentIndex < adapter.getCount() - 1;
        
        if ( (isCyclic || needToIncrease) && Math.abs( (float) offset ) > ( (float) itemHeight / 2 ) )
        {
            if ( offset < 0 )
            {
                offset += itemHeight + 1;
            } 
            else 
            {
                offset -= itemHeight + 1;
            }
        }
        
        if( Math.abs( offset ) > 1 ) 
        {
            scroller.startScroll( 0, 0, 0, offset, 400 ); // 400ms滚动完成
            // A scroll message makes the chain end in finishScrolling, whose resetLayouts clears
            // any 1 px left after the snap.
            postScrollMessage( scrollMessage );
        } 
        else 
        {
            finishScrolling(); // 停止滚动
        }
	}
	
	final void finishScrolling()
	{
		if ( isScrolling ) 
        {
            // 遍历滚动监听器，不做处理
            for ( Object listener : scrollListeners )
            {
            } 
            // Clearing the flag lets the next createLayouts build the selected layout again and
            // leave the current line blank in the items text.
            isScrolling = false;
        }
        
        this.resetLayouts();
        this.invalidate();
	}
	
	 public final void setLargeFont()
	 {
	     // Affects only paints not yet created, so call it before the first measure; the padding
	     // stays at the value computed from the default size.
	     textSize = 23;
	 }

	 /**
	  * Measure the view size
	  * 
	  * @param widthMeasureSpec The width requirements for this view
	  * @param heightMeasureSpec The height requirements for this view
	  */
	 @Override
	 protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	 {
		int widthMode = MeasureSpec.getMode( widthMeasureSpec);
	    int heightMode = MeasureSpec.getMode( heightMeasureSpec );
	    int widthSize = MeasureSpec.getSize( widthMeasureSpec );
	    int heightSize = MeasureSpec.getSize( heightMeasureSpec );
	    
	    int width = measureWidth( widthSize, widthMode ); // 计算宽度，包含阴影
	 
	    int height;
	    
	    if( heightMode != MeasureSpec.EXACTLY ) 
	    {
	    	if( itemsLayout == null) 
	    	{
	    		height = 0;
	    	} 
	    	else 
	    	{
	    		// 计算高度
	    		height = Math.max( this.getItemHeight() * visibleItems - itemPadding * 2 - ADDITIONAL_ITEM_HEIGHT, getSuggestedMinimumHeight() );
	    	}
	        
	        if( heightMode == MeasureSpec.AT_MOST )
	        {
	        	height = Math.min(height, heightSize);
	        }
	    } 
	    else 
	    {
	        height = heightSize;
	    }
	 
	    setMeasuredDimension( width, height );  
	 }

	 /**
	  * Triggered by a motion event.
	  * 
	  * @param event The motion event.
	  */
	 @Override
	 public boolean onTouchEvent( android.view.MotionEvent event ) 
	 {
	    // justify runs on release only when the detector did not handle the event; after a fling,
	    // the justify message posted by the gesture listener does the snap instead. Returning true
	    // keeps the rest of the gesture coming to this view.
	    if( adapter != null && !gestureDetector.onTouchEvent( event ) && event.getAction() == MotionEvent.ACTION_UP ) 
	    {
	        justify();
	    }
	 
	    return true;
	 }
}
