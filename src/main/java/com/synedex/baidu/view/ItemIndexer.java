package com.synedex.baidu.view;

/**
 * Maps an item object to its index in a list.
 */
public interface ItemIndexer 
{    
	int getItemIndex( Object obj );
}
