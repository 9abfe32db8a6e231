/*
 * A title bar layout with a title text and four buttons. The constructor inflates the layout and
 * then shows the outer buttons and sets their backgrounds or tags from styled attributes. A static
 * field keeps the most recently built bar, which getInstance returns, or null before any bar is
 * built. The setters change backgrounds, visibility and text, and setTitle shortens long titles by
 * display width.
 */
package com.synedex.baidu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synedex.baidu.R;
import com.synedex.baidu.ResourceIds;

import java.io.UnsupportedEncodingException;

/**
 * 标题栏定义
 * 
 */
public class TitleBar extends LinearLayout 
{
    private Button leftButton;
    private Button rightButton;
    private Button leftInnerButton;
    private Button rightInnerButton;
    private TextView titleView;
    /**
     * Each new TitleBar replaces this reference.
     */
    private static TitleBar instance = null;
    
    public TitleBar( Context context, AttributeSet attrs ) 
    {
    	super(context, attrs);
    	instance = this;
    	
    	View view = LayoutInflater.from(context).inflate( R.layout.titlebar, this, true);
    	leftButton = (Button)view.findViewById(R.id.bt_title_left);
    	rightButton = (Button)view.findViewById(R.id.bt_title_right);
    	leftInnerButton = (Button)view.findViewById(R.id.bt_title_left_inner);
    	rightInnerButton = (Button)view.findViewById(R.id.bt_title_right_inner);
    	titleView = (TextView)view.findViewById(R.id.tv_title);
    	
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.itemAttrs);
        // A missing resource attribute returns the -1 default. Indexes 2 and 3 give the left and
        // right backgrounds, and 4 and 5 give strings stored as the button tags; any value that is
        // present also makes its button visible.
        if( -1 != a.getResourceId( 2, -1 ) )
        {
        	leftButton.setVisibility(View.VISIBLE);
        	leftButton.setBackgroundResource( a.getResourceId( 2, -1 ) );
        }
        if( null != a.getString( 4 ))
        {
        	leftButton.setVisibility(View.VISIBLE);
        	leftButton.setTag( a.getString( 4 ) );
        }
        if( -1 != a.getResourceId( 3, -1 ) )
        {
        	rightButton.setVisibility(View.VISIBLE);
        	rightButton.setBackgroundResource( a.getResourceId( 3, -1 ));
        }
        if( null != a.getString( 5 ))
        {
        	rightButton.setVisibility(View.VISIBLE);
        	rightButton.setTag( a.getString( 5 ) );
        }
        // Index 1 is the title text; when that attribute is unset, getString returns null.
        titleView.setText( a.getString(1) );
        a.recycle();
    }
    
    public static TitleBar getInstance()
    {
    	return instance;
    }
    
    public final void setLeftBackground(Drawable drawable)
    {
    	leftButton.setBackgroundDrawable(drawable);
    	leftButton.setVisibility(View.VISIBLE);
    }
    
    /**
     * One listener serves all four buttons, so it must tell them apart by view id.
     */
    public final void setButtonClickListener(OnClickListener listener)
    {
    	leftButton.setOnClickListener(listener);
    	leftInnerButton.setOnClickListener(listener);
    	rightButton.setOnClickListener(listener);
    	rightInnerButton.setOnClickListener(listener);
    }
    
    /**
     * Shortens titles by display width. Java's "Unicode" charset yields UTF-16 with a 2-byte
     * byte-order mark, so the loop starts at 2. An ASCII character has one non-zero byte, while a
     * CJK character usually has two, so it counts double. When count reaches 20 before the last
     * character, the title is cut to maxlen characters plus "...". A 25-letter ASCII title keeps
     * 20 letters; a CJK title keeps 10 characters.
     */
    public final void setTitle(String title)
    {
    	int count = 0;
    	int maxlen = 0;
    	String s = title;
    	
    	try {
    		byte[] bytes = title.getBytes( "Unicode" );
        	
        	// Unicode规则，占位则是正常显示的2倍
        	for (int i = 2; i < bytes.length; i++ ) 
        	{
        	    // 非零字节计入显示宽度
        	    if( bytes[ i ] != 0 )
        	    {
        	        count++;
        	    }
        	    
        	    // 偶数位置为每个字符的起始字节
        	    if( ( i % 2 ) == 0 )
        	    {
        	        maxlen++;
        	    } 
        	    
        	    // A title of exactly 20 ASCII letters reaches a count of 20 only when maxlen is
        	    // also 20, equal to its length, so it is shown whole; 21 letters gives 20 letters
        	    // plus "...". Because maxlen counts UTF-16 units, substring cuts on the same
        	    // units.
        	    if( count >= 20 && maxlen < title.length() ) 
        	    {
        	        s = title.substring( 0, maxlen ) + "...";
        	        break;
        	    }
        	}
        	
        	titleView.setText( s );
        	// The size is set only on this path; the constructor leaves the layout's size in
        	// place.
        	titleView.setTextSize( 22 );
        	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }

    public final void setButtonsVisible( boolean leftVisible, boolean rightVisible, boolean reloadVisible )
    {
    	leftButton.setVisibility( leftVisible ? View.VISIBLE : View.INVISIBLE );
    	rightButton.setVisibility( rightVisible ? View.VISIBLE : View.INVISIBLE );
    	// The left inner button is always hidden here, and reloadVisible controls only the right inner
    	// one. INVISIBLE keeps each button's space, so the title does not shift.
    	leftInnerButton.setVisibility( View.INVISIBLE );
    	rightInnerButton.setVisibility( reloadVisible ? View.VISIBLE : View.INVISIBLE );
    }
    
    public final void showReloadButton()
    {
    	// Unlike the other setters, this one uses a fixed drawable from the app's resources.
    	rightInnerButton.setBackgroundResource( R.drawable.title_reload );
    	rightInnerButton.setVisibility( View.VISIBLE );
    }
    
    public final void setRightBackground( Drawable drawable )
    {
    	rightButton.setBackgroundDrawable( drawable );
    	rightButton.setVisibility( View.VISIBLE );
    }
    
    public final void setRightText( int resId )
    {
    	// Changes only the text; the button's visibility stays as it was.
    	rightButton.setText( resId );
    }
    
    public final void setRightInnerBackground( Drawable drawable )
    {
    	rightInnerButton.setBackgroundDrawable( drawable );
    	rightInnerButton.setVisibility( View.VISIBLE );
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
