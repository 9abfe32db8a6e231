/*
 * Handles the two dialog buttons: OK reads the picker's date, passes it to the callback when one
 * is set, and then dismisses; Cancel cancels the dialog.
 */
package com.synedex.baidu.view;

import android.view.View;

import com.synedex.baidu.R;

import java.util.Date;

final class DialogClickListener implements View.OnClickListener 
{
	private DateTimeDialog dialog;
	
	DialogClickListener( DateTimeDialog dateTimeDialog )
	{
		this.dialog = dateTimeDialog;
	}
	
	@Override
	public final void onClick(View v ) 
    {
		// Clicks from views with any other id are ignored.
		switch ( v.getId() )
		{
			case R.id.bt_datetime_ok:
	    		Date date = dialog.datePicker.getDate();
	    		if( dialog.callback != null )
	    		{
	    			dialog.callback.onPicked( date );
	    		}
				dialog.dismiss();
				break;
				
			case R.id.bt_datetime_cancel:
				dialog.cancel(); 
				break;
		}
    }
}
