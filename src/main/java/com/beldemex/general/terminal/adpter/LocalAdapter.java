/*
 * Base list adapter that reads an exchange rate once at construction and gives subclasses amount
 * conversion and date reformatting; on its own it shows an empty list. The context must be a
 * BaseActivity, because the rate is read through a DynamicData built from it.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.beldemex.general.terminal.Tools;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.common.DynamicData;

public class LocalAdapter extends BaseAdapter
{	
	public Context mContext = null;
	public long exchRate;
	public DynamicData dyData;
	
	public LocalAdapter(Context context)
	{
		mContext = context;
		init();
	}
	
	public void init()
	{
		getRate();
	}
	
	//获取汇率
	private void getRate()
	{
		dyData = new DynamicData((BaseActivity)mContext);
		exchRate = dyData.getExchangeRate();
	}
	
	/**
	 * 按汇率换算金额
	 * @param value 原始金额
	 * @return 换算后用于显示的金额
	 */
	public String getRealValue(String value)
	{
		// value must be a whole-number string. It is divided by the rate as doubles and then
		// formatted by Tools. Example: with a rate of 100, "12345" becomes 123.45 before
		// formatting.
		String amount = Tools.showTheTypeOfMoney1((double)Long.parseLong(value)/(double)exchRate);
		return amount;
	}
	
	@Override
	public int getCount()
	{
		return 0;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return null;
	}
	
	/**
	 * Reads year from chars 0-3, month from 5-6 and day from 8 onward, so YYYY-MM-DD becomes
	 * DD/MM/YYYY; any text after the day stays attached to it.
	 */
	public String	parseDate(String sourceDate)  
	{
		String year = sourceDate.substring(0, 4);
		String mouth = sourceDate.substring(5, 7);
		String day = sourceDate.substring(8);
		
		String date = day+"/"+mouth+"/"+year;
		return date;
	}
	
	/**
	 * Takes chars 0-1, 3-4, and 5 onward, and outputs chars 3-4, "/", chars 0-1, then the rest
	 * with no separator. Example: "AB-CDxyz" gives "CD/ABxyz".
	 */
	public String	parseDateMDO(String sourceDate)  
	{
		String year = sourceDate.substring(0, 2);
		String mouth = sourceDate.substring(3, 5);
		String day = sourceDate.substring(5);
		
		String date = mouth+"/"+year+day;
		return date;
	}
	
	/**
	 * Day is chars 8-9. Any text from index 10 on, such as a time, is appended unchanged after the
	 * year.
	 */
	public String	parseDateYMDO(String sourceDate)  
	{
		String year = sourceDate.substring(0, 4);
		String mouth = sourceDate.substring(5, 7);
		String day = sourceDate.substring(8,10);
		String time = sourceDate.substring(10);
		
		String date = day+"/"+mouth+"/"+year+time;
		return date;
	}
}
