/*
 * Builds a date picker from three wheels for year, month and day, with the year range read from
 * styled attributes. setDate moves the year and month wheels and then calls updateDayWheel, which
 * builds a new day adapter whenever the chosen month has a different number of days. getDate reads
 * the three indexes back and parses them into a Date. The day wheel has no adapter until
 * updateDayWheel first runs.
 */
package com.synedex.baidu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.synedex.baidu.R;
import com.synedex.baidu.ResourceIds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePicker extends LinearLayout
{
	private WheelView yearWheel;  
	private WheelView monthWheel;  
	WheelView dayWheel;  
	private View rootView;
	private int minYear;
	private int maxYear;
	private int maxDay = 0;
	/**
	 * Registered on the year and month wheels only, not on the day wheel.
	 */
	private ValueChangedListener changeListener = new DatePickerListener(this);
    
    public DatePicker( Context context, AttributeSet attrs )
    {
    	super(context,attrs);
    	
		TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.statusAttrs);
		// Attribute indexes 0 and 1 give the first and last year, defaulting to 1900 and 3000;
		// index 0 of the year wheel stands for minYear.
		minYear = array.getInt( 0, 1900 );
		maxYear = array.getInt( 1, 3000 );
		array.recycle();
		
		Log.e( "", "mMinYear:"+minYear+", mMaxYear:"+maxYear );
		
    	rootView = LayoutInflater.from( context ).inflate( R.layout.date_picker_cn, this, true );
    	
    	yearWheel = (WheelView)findViewById( R.id.wv_datepicker_year );
    	yearWheel.setAdapter( new NumericWheelAdapter( minYear, maxYear ) );
    	yearWheel.setLabel( context.getResources().getString(R.string.datepicker_year) );
    	yearWheel.setCyclic();
    	yearWheel.setVisibleItems( 3 );
    	yearWheel.addChangeListener( changeListener );

    	monthWheel = (WheelView)findViewById( R.id.wv_datepicker_month );
    	monthWheel.setAdapter( new NumericWheelAdapter( 1, 12, "%02d" ) );
    	monthWheel.setLabel( context.getResources().getString(R.string.datepicker_month) );
    	monthWheel.setCyclic();
    	monthWheel.setVisibleItems( 3 );
    	monthWheel.addChangeListener( changeListener );
    	
    	dayWheel = (WheelView)findViewById( R.id.wv_datepicker_day );
    	dayWheel.setLabel( context.getResources().getString(R.string.datepicker_day) );
    	dayWheel.setCyclic();
    	dayWheel.setVisibleItems( 3 );
    }
    
    // 更新day的最大值
    void updateDayWheel( int day )
    {
    	int year = yearWheel.getCurrentIndex() + minYear;
    	int month = monthWheel.getCurrentIndex()+1;
    	
    	Calendar calendar = Calendar.getInstance();
    	calendar.set( Calendar.YEAR, year );
    	calendar.set( Calendar.MONTH, month-1 );
    	// Setting the day to 1 keeps a current day such as the 31st from rolling the calendar into
    	// the next month before the month length is read.
    	calendar.set( Calendar.DATE, 1 );
    	
		int dayNum = calendar.getActualMaximum( Calendar.DATE );
    	
		Log.e( "", "dayNum:"+dayNum+", day:"+day );
		
		// maxDay starts at 0 and every month has at least 28 days, so the first call always builds
		// the adapter; later calls build one only when the length changes.
		if ( dayNum != maxDay )
    	{
    		maxDay = dayNum;
    		dayWheel.setAdapter( new NumericWheelAdapter( 1, maxDay, "%02d" ) );
    	}
		
		// Clamps the wanted day to the month; for example, day 31 in February 2024 (29 days)
		// selects index 28.
		day = day > maxDay ? maxDay : day;
    	dayWheel.setCurrentItem( day-1 );
    }
    
    public final void setVisibleItems()
    {
    	yearWheel.setVisibleItems(5);
    	monthWheel.setVisibleItems(5);
    	dayWheel.setVisibleItems(5);
    }
    
    public final void setDate( final Date date )
    {
    	// Date.getYear counts from 1900; a year before minYear is clamped to index 0, so 1850 with
    	// minYear 1900 gives -50 and selects 0.
    	int index = date.getYear() + 1900 - minYear;
    	yearWheel.setCurrentItem( index > 0 ? index : 0 );
    	monthWheel.setCurrentItem( date.getMonth() );
    	updateDayWheel( date.getDate() );
    }
    
    public final Date getDate()
    {
    	SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd" );
    	Date date = null;
    	
    	try 
       	{
		    	// Parts are not zero-padded, but the "yyyy-MM-dd" pattern still parses numbers
		    	// such as "2024-2-9"; on a parse failure the method returns null.
		    	date = format.parse(String.format("%d-%d-%d", yearWheel.getCurrentIndex()+minYear, monthWheel.getCurrentIndex()+1, dayWheel.getCurrentIndex()+1));
		}
       	catch (ParseException e) 
       	{
        	e.printStackTrace();
		}
       	
       	return date;
    }
}
