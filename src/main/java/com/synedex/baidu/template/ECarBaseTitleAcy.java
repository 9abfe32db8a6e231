/*
 * Base activity that hides the system title bar, loads a shared layout with a title text, a back
 * button and a save button, and lets subclasses put their own layout into the content area below
 * it. onCreate must run before any other method, because it fills the three view fields that the
 * rest read. Clicks on either button come back through onClick and reach the subclass as
 * onTitleAction, with code 1 for back or 3 for save.
 */
package com.synedex.baidu.template;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synedex.baidu.R;

public abstract class ECarBaseTitleAcy extends Activity implements View.OnClickListener
{
	private TextView			m_titleText;									// 顶部标题
	private Button				m_backButton;									// 返回按钮
	private Button				m_saveButton;									// 保存按钮

	/**
	 * 设置返回按钮的背景
	 */
	protected final void setBackButtonBackground()
	{
		m_backButton.setBackgroundResource(R.drawable.title_back);
	}

	/**
	 * 
	 * 方法名称： onTitleAction 方法描述： 标题栏按钮响应
	 * 
	 * @param :
	 *            type 动作（1：返回，3：保存）
	 */
	protected abstract void onTitleAction(int type);

	/**
	 * 
	 * 方法名称： setTitleText 方法描述： 设置标题
	 * 
	 * @param :
	 *            text 要显示的标题文字
	 */
	public final void setTitleText(CharSequence text)
	{
		m_titleText.setText(text);
		// 按编码后的字节数估算标题长度，过长时缩小字号
		int count = 0;
		try
		{
			// The "Unicode" charset writes a two-byte byte order mark first, which is why the loop
			// starts at index 2. Zero bytes are skipped, so for ASCII text such as "Hello" (each
			// char encoded as 00 xx) count comes to 5, one per character.
			byte[] b = ((String) text).getBytes("Unicode");
			for (int i = 2; i < b.length; i++)
			{
				if (b[i] > 160 || b[i] == 0)
					continue;
				count++;
			}
		}
		catch (Exception ex)
		{
			// Any failure, such as text that is not a String or is null, resets count to 0, so the
			// larger 22 size is used.
			count = 0;
		}
		// More than 10 counted bytes picks the smaller size: an 11-letter ASCII title gets 18, a
		// 10-letter one gets 22.
		if (count > 10)
			m_titleText.setTextSize(18);
		else
			m_titleText.setTextSize(22);

	}

	/**
	 * 隐藏保存按钮
	 */
	protected final void hideSaveButton()
	{
		m_saveButton.setVisibility(View.GONE);
	}

	/**
	 * Inflates the layout, stretches it to fill base_content and replaces whatever was there, so a
	 * second call swaps the content rather than stacking it.
	 */
	protected final void setContentLayout(int id)
	{
		final LinearLayout viewGroup = (LinearLayout) findViewById(R.id.base_content);
		final View view = LayoutInflater.from(this).inflate(id, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		viewGroup.removeAllViews();
		viewGroup.addView(view);
	}

	@Override
	public void onClick(View v)
	{
		// Only the two title buttons are registered with this listener in onCreate; any other id
		// falls through unhandled.
		switch (v.getId())
		{
			case R.id.titleBack:
				// 返回
				onTitleAction(1);
				break;
			case R.id.titleSave:
				// 保存
				onTitleAction(3);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The no-title feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 加载BaseView的UI样式，里面顶部有一个包含返回按钮标题栏，
		setContentView(R.layout.base);
		m_titleText = (TextView) findViewById(R.id.titleText);
		m_backButton = (Button) findViewById(R.id.titleBack);
		m_saveButton = (Button) findViewById(R.id.titleSave);
		m_backButton.setOnClickListener(this);
		m_saveButton.setOnClickListener(this);
	}
}
