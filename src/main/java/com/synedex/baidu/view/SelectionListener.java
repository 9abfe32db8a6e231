package com.synedex.baidu.view;

import java.util.List;

/**
 * 可展开选择框事件监听接口。
 * @see	{@link ExpandableSelectDialog}
 */
public interface SelectionListener {
	/**
	 * Called on confirm with the list whose devices' checked flags hold the selection.
	 */
	void onItemsConfirmed(List items);
}
