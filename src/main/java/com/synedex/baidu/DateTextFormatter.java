/*
 * Takes a picked Date, formats it as yyyy-MM-dd and writes it into the date field of the main
 * activity, reached through the owning click listener; the returned index is always 0.
 */
package com.synedex.baidu;

import com.synedex.baidu.view.ItemIndexer;

import java.text.SimpleDateFormat;
import java.util.Date;

final class DateTextFormatter implements ItemIndexer {
	private DateBeginClickListener holder;
	
	DateTextFormatter(final DateBeginClickListener parent) {
		holder = parent;
	}
	@Override
	public final int onPicked(final Object object) {
		Date date = (Date)object;
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
		
		holder.mainActivity.dateEdit.setText(simpleDate.format(date));
		return 0;
	}
}
