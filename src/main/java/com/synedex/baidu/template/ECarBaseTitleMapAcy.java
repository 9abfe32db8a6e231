/*
 * Map activity base that hides the system title bar and loads a layout with a TitleBar view above
 * the map, keeping that view in titleBar.
 */
package com.synedex.baidu.template;

import android.os.Bundle;
import android.view.Window;

import com.baidu.mapapi.MapActivity;
import com.synedex.baidu.R;
import com.synedex.baidu.view.TitleBar;

public class ECarBaseTitleMapAcy extends MapActivity
{
	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 加载BaseView的UI样式，里面顶部有一个包含返回按钮标题栏，
		setContentView(R.layout.basetitle_map);

		// 标题栏
		titleBar = (TitleBar) findViewById(R.id.titlebar);
	}

	@Override
	protected boolean isRouteDisplayed()
	{
		// Tells the map framework that no route is being shown.
		return false;
	}

}
