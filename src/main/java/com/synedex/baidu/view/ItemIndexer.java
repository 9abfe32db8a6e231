package com.synedex.baidu.view;

/**
 * Receives the value picked in a dialog.
 */
public interface PickCallback 
{    
	int onPicked( Object value );
}
