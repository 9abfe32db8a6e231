/*
 * Shows and removes a system notification that reports download progress as a percentage. It
 * always uses the fixed id 3, so each progress call replaces the earlier notification instead of
 * adding another, and cancelling removes it. Tapping the notification opens the login screen.
 */
package com.synedex.baidu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class DownloadNotifier {
	private NotificationManager notificationManager;
    private Context context;
    
    public DownloadNotifier(final Context context) {
    	this.context = context;
    	notificationManager = (NotificationManager)
    		this.context.getSystemService(
    			Context.NOTIFICATION_SERVICE);
    }
        
    public final void cancelNotification(){
		notificationManager.cancel(3);
	}
	
	public final void showProgress(final int percent) {		
		String downloadTitle = context.getResources().getString(R.string.download_title);
		// A fresh Notification is built on every call; its text is the progress string, then the
		// number, then the suffix string, for example progress text + "42" + suffix.
		Notification notification = new Notification(R.drawable.download, downloadTitle, System.currentTimeMillis());
		String downloadContent = context.getResources().getString(R.string.download_progress);
		downloadContent += Integer.toString(percent);
		downloadContent += context.getResources().getString(R.string.download_suffix);
		Intent intent = new Intent(context, LoginActivity.class);
        // FLAG_UPDATE_CURRENT lets every call reuse the same pending intent instead of creating a
        // new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 
        	PendingIntent.FLAG_UPDATE_CURRENT);        
        notification.setLatestEventInfo(context, downloadTitle, downloadContent, pendingIntent);
        notificationManager.notify(3, notification);        
	}
}
