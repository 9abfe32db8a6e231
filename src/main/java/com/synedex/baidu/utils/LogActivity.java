/*
 * Screen for choosing which log tags are enabled and whether logs go to a file. onCreate builds
 * one checkable row per LogTag before MAX_LOG_TAG, in declaration order, so row i belongs to the
 * tag with ordinal i. Row taps and the select-all box only change the in-memory list. Nothing
 * reaches the logger until save is pressed, which writes each tag's flag, optionally deletes the
 * log file, sets file output from its box and closes the screen. Back closes without saving.
 */
package com.synedex.baidu.utils;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.synedex.baidu.ECarApp;
import com.synedex.baidu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogActivity extends ListActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private CheckBox	chooseAllBox	= null;
	private CheckBox	saveFileBox		= null;
	private CheckBox	deleteFileBox	= null;
	private Button		saveButton		= null;
	private ListView	listView;									// 日志
	private List<LogFileItem>	logItems;									// 保存日志条目
	private int			itemCount		= 0;
	private LogUtils	logConfig		= null;
	private ECarApp		app				= null;
	private LogFileAdapter adapter;

	@Override
	public void onClick(View v)
	{
		// 选择框全选
		if (v.getId() == chooseAllBox.getId())
		{
			if (chooseAllBox.isChecked())
			{
				// itemCount equals the list size, since onCreate increments it once for each row
				// it adds.
				for (int i = 0; i < itemCount; i++)
					logItems.get(i).checked = true;
			}
			else
			{
				for (int i = 0; i < itemCount; i++)
					logItems.get(i).checked = false;
			}
			adapter.notifyDataSetChanged();
		}

		// 保存
		if (v.getId() == saveButton.getId())
		{
			for (LogTag tag : LogTag.values())
			{
				if (tag == LogTag.MAX_LOG_TAG)
					break;

				// Using the ordinal as the list index works only because the rows were added in
				// the same enum order and stop at the same tag.
				logConfig.setTagEnabled(tag, logItems.get(tag.ordinal()).checked);
			}

			// 删除日志文件
			if (deleteFileBox.isChecked())
			{
				// 暂时关闭文件输出，以便执行删除动作
				boolean wasOutputToFile = false;
				if (logConfig.isOutputToFile())
				{
					// File output is switched off while the file is removed and restored
					// afterwards. The saveFileBox value set below then decides the final setting
					// in either case.
					logConfig.setOutputToFile(false);
					wasOutputToFile = true;
				}

				File file = new File(logConfig.getLogPath());
				// A missing file makes delete return false without throwing.
				file.delete();

				if (wasOutputToFile)
					logConfig.setOutputToFile(true);
			}

			logConfig.setOutputToFile(saveFileBox.isChecked());
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.log_file);
		listView = this.getListView();
		listView.setOnItemClickListener(this);
		chooseAllBox = (CheckBox) findViewById(R.id.log_choose);
		saveFileBox = (CheckBox) findViewById(R.id.log_savefile);
		saveButton = (Button) findViewById(R.id.log_save);
		deleteFileBox = (CheckBox) findViewById(R.id.log_deletefile);

		app = (ECarApp) getApplication();
		logConfig = app.getLogger();
		logItems = new ArrayList<LogFileItem>();
		for (LogTag tag : LogTag.values())
		{
			if (tag == LogTag.MAX_LOG_TAG)
				break;

			LogFileItem item = new LogFileItem();
			item.name = tag.name();
			item.checked = logConfig.isTagEnabled(tag);
			itemCount++;
			logItems.add(item);
		}
		saveFileBox.setChecked(logConfig.isOutputToFile());
		// deleteFileBox gets no listener, because its state is read only when saving.
		saveFileBox.setOnClickListener(this);
		chooseAllBox.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		adapter = new LogFileAdapter(logItems, this);
		listView.setAdapter(adapter);
	}

	/**
	 * 仅仅修改数组中的值 ，然后刷新Adapter显示
	 * */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id)
	{
		if(logItems.get(position).checked)
		{
			logItems.get(position).checked = false;
		}
		else
		{
			logItems.get(position).checked = true;
		}
		
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
		}
		// Returns false for every key, so the event is not marked as consumed.
		return false;
	}
}
