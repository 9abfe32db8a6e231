package com.synedex.baidu.view;

/**
 * Receives the value picked in a dialog.
 */
public interface ItemIndexer 
{    
	int onPicked( Object value );
}
