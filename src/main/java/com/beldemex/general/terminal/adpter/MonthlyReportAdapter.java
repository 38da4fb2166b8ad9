/*
 * Shows one row per settlement record from a JSON array, with a date and ten money columns. For
 * each row, getView parses each amount field as a whole number and stores it in a field. It then
 * converts the value with getRealValue from LocalAdapter and shows it. The date goes through a
 * year-month override of parseDate. The money fields only hold the last bound row.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.beldemex.general.terminal.R;

public class MonthlyReportAdapter extends LocalAdapter
{
	/**
	 * Scratch values for the row being bound; each getView call overwrites them.
	 */
	private long topUp;
	private long tradeDate;
	private long withdraw;
	private long payout;
	private long sales;
	private long comSales;
	private long comPay;
	private long return1;
	private long comReturn;
	private long withdrawCancel;
	private long comCancel;
	
	private JSONArray ary = null;

	public MonthlyReportAdapter(Context context,JSONArray jsonary)
	{
		super(context);
		ary = jsonary;
	}

	@Override
	public int getCount()
	{
		// The array must not be null; its size is the row count.
		return ary.size();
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
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		ViewHolder mViewHolder = null;
		View tView = convertView;
		// Inflate only when there is no view to recycle, storing the holder in the view's tag so
		// later calls reuse the looked-up views.
		if(convertView == null)
		{
			mViewHolder = new ViewHolder();
			tView = LayoutInflater.from(mContext).inflate(R.layout.item_settlement,null);
			
			mViewHolder.topUp = (TextView)tView.findViewById(R.id.topUp);
			mViewHolder.tradeDate = (TextView)tView.findViewById(R.id.date);
			mViewHolder.withdraw = (TextView)tView.findViewById(R.id.withdraw);
			mViewHolder.payout = (TextView)tView.findViewById(R.id.payout);
			mViewHolder.sales = (TextView)tView.findViewById(R.id.sales);
			mViewHolder.comSales = (TextView)tView.findViewById(R.id.comSales);
			mViewHolder.comPay = (TextView)tView.findViewById(R.id.comPay);
			mViewHolder.return1 = (TextView)tView.findViewById(R.id.return1);
			mViewHolder.comReturn = (TextView)tView.findViewById(R.id.comReturn);
			mViewHolder.withdrawCancel = (TextView)tView.findViewById(R.id.withdrawCancel);
			mViewHolder.comCancel = (TextView)tView.findViewById(R.id.comCancel);
			tView.setTag(mViewHolder);
		}
		else
			mViewHolder = (ViewHolder)convertView.getTag();
		
		// Long.parseLong throws on a missing or non-numeric value, so each of these keys must hold
		// a whole number for every record.
		topUp = Long.parseLong(ary.getJSONObject(position).getString("topup"));
		withdraw = Long.parseLong(ary.getJSONObject(position).getString("withdraw"));
		payout = Long.parseLong(ary.getJSONObject(position).getString("payout"));
		comSales = Long.parseLong(ary.getJSONObject(position).getString("saleCommission"));
		comPay = Long.parseLong(ary.getJSONObject(position).getString("payoutCommission"));
		return1 = Long.parseLong(ary.getJSONObject(position).getString("returned"));
		comReturn = Long.parseLong(ary.getJSONObject(position).getString("cancelCommission"));
		withdrawCancel = Long.parseLong(ary.getJSONObject(position).getString("withdrawCancel"));
		sales = Long.parseLong(ary.getJSONObject(position).getString("sale"));
		comCancel = Long.parseLong(ary.getJSONObject(position).getString("cancelCommission"));

		
		// Each value goes back to a string because getRealValue parses its argument. Example: with
		// a rate of 100, a topup of 250 becomes 2.5 before Tools formats it.
		mViewHolder.topUp.setText(getRealValue(""+topUp));
		// tradeDate is read as text and passed to the year-month parseDate override below, not the
		// day-month-year one in LocalAdapter.
		mViewHolder.tradeDate.setText(parseDate(ary.getJSONObject(position).getString("tradeDate"))  );
		mViewHolder.withdraw.setText(getRealValue(""+withdraw));
		mViewHolder.payout.setText(getRealValue(""+payout));
		mViewHolder.sales.setText(getRealValue(""+sales));
		mViewHolder.comSales.setText(getRealValue(""+comSales));
		mViewHolder.comPay.setText(getRealValue(""+comPay));
		mViewHolder.return1.setText(getRealValue(""+return1));
		mViewHolder.comReturn.setText(getRealValue(""+comReturn));
		mViewHolder.withdrawCancel.setText(getRealValue(""+withdrawCancel));
		mViewHolder.comCancel.setText(getRealValue(""+comCancel));
		
		return tView;
	}


	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
	
	@Override
	public String parseDate(String sourceDate)  
	{
		String year = sourceDate.substring(0, 4);
		String mouth = sourceDate.substring(5);
		
		String date = mouth+"/"+year;
		return date;
	}
	
	/**
	 * Holds the eleven views of one item_settlement row; they are found once per inflated view and
	 * kept in its tag.
	 */
	public class ViewHolder
	{
		TextView		topUp;
		TextView		tradeDate;
		TextView		withdraw;
		TextView		payout;
		TextView		sales;
		TextView		comSales;	
		TextView		comPay;
		TextView		return1;
		TextView		comReturn;
		TextView		withdrawCancel;
		TextView		comCancel;

	}

}
