/*
 * Shows short messages through one shared Toast with a custom layout. The first call inflates the
 * layout and creates the toast; later calls only replace the text and show it again.
 */
package com.synedex.baidu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * toast helper
 *
 */
public final class ToastHelper {

	private static Toast toast;
	private static TextView toastText;
	
	public static void show(final Context context,  
		final String content, final int duration) {
		if(toast == null) {
			toast = new Toast(context);
			// The duration is fixed by the first call, and later calls ignore their duration
			// argument.
			toast.setDuration(duration);
			
			LayoutInflater inflater = (LayoutInflater)context
	 		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
			View parent = inflater.inflate(R.layout.toast_info, null);  
			toastText = (TextView)parent.findViewById(R.id.tv_info_explain);
			toastText.setText(content);
			toast.setView(parent);
		} else {
			// Reuses the TextView kept from the first inflation.
			toastText.setText(content);
		}	
		 
		toast.show();
	}
 
}
