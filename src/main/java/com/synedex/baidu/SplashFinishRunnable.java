/*
 * Ends the splash screen with RESULT_OK and returns the activity's customId to the caller under
 * the extra key "mCustomID".
 */
package com.synedex.baidu;

import android.app.Activity;
import android.content.Intent;

final class SplashFinishRunnable implements Runnable {
    	private SplashActivity activity;
    	
    	SplashFinishRunnable(SplashActivity parent) {
    		activity = parent;
    	}
    	
    	@Override
    	public final void run() {
    		final Intent intent = new Intent();
			intent.putExtra("mCustomID", activity.customId);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
    	}
    }
