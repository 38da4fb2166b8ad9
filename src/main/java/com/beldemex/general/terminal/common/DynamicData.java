/*
 * Copies fields from a parsed JSON reply into the keyed int, long, string and JSON-array storage
 * of the BaseActivity given at construction, choosing the fields by an int version code. Code 1006
 * stores agency, teller and credit values and then sets the shared currency unit. Code 2001 stores
 * print and display options plus game and icon lists, and 4002 refreshes the credit, balance and
 * sale figures. getExchangeRate reads back what a 1006 reply stored, and any other code stores
 * nothing.
 */
package com.beldemex.general.terminal.common;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.activity.BaseActivity;

public class DynamicData {
	private BaseActivity context;
	
	public DynamicData(final BaseActivity context){
		this.context = context;
	}
	
	/**
	 * Writes a fixed unit string into a static field of CurrencyUnitTextView, so the value is
	 * shared process-wide rather than held per activity.
	 */
	private void setCurrencyUnit() {
		//控制界面货币单位显示
		CurrencyUnitTextView.CurrencyUnit = "GH\uFFE0";
	}
	
	public void setData(JSONObject param,int version) {
		switch (version) {
		case 1006://签到回复
			// tellerType, protectionAmount and isReprint must be present: a missing key yields
			// null, and unboxing it into an int or long throws NullPointerException.
			Integer tellerType = param.getInteger("tellerType");	
			String agencyCode = param.getString("agencyCode");
			String agencyAddress = param.getString("agencyAddress");
			String agencyPhone = param.getString("agencyPhone");
			long protectionAmount = param.getLong("protectionAmount");
			setIntData("tellerType", tellerType);
			setStringData("agencyCode", agencyCode);
			setStringData("agencyAddress", agencyAddress);
			setStringData("agencyPhone", agencyPhone);
			setStringData("lmcId", param.getString("lmcCode"));
			setLongData("protectionAmount", protectionAmount);
			setIntData("isReprint", param.getInteger("isReprint"));
			
			// These three are read as Integer and widened to long, so the reply must send them
			// non-null and within int range.
			long availableCredit = param.getInteger("availableCredit");
			long accountBalance = param.getInteger("accountBalance");
			long marginalCreditLimit = param.getInteger("marginalCreditLimit");
			setLongData("availableCredit", availableCredit);
			setLongData("accountBalance", accountBalance);
			setLongData("marginalCreditLimit", marginalCreditLimit);
			
			setJSONArrayData("areaList", param.getJSONArray("areaList"));
			
			// The test-environment flag is stored under the key isTrain.
			if(param.containsKey("isTestEnv"))
			{
				setIntData("isTrain", param.getIntValue("isTestEnv"));
			}
			if(param.containsKey("areaList")){
				setJSONArrayData("areaList", param.getJSONArray("areaList"));
			}
			if(param.containsKey("exchangeRate")){
				setLongData("exchangeRate", param.getLongValue("exchangeRate"));
			}
			if(param.containsKey("countryCode")){
				setStringData("countryCode", param.getString("countryCode"));
			}
			if(param.containsKey("currencyCode")){
				setStringData("currencyCode", param.getString("currencyCode"));
			}
			setCurrencyUnit();
			break;
		case 2001://获取参数回复
			// Only keys present in the reply overwrite stored options, so earlier values survive a
			// partial reply; printControl is stored as printMode.
			if(param.containsKey("printControl")){
				setIntData("printMode", param.getIntValue("printControl"));
			}
			if(param.containsKey("printLater")){
				setIntData("printLater", param.getIntValue("printLater"));
			}
			if(param.containsKey("tapClaiming")){
				// The boolean is stored as 1 or 0, e.g. true stores 1.
				setIntData("tapClaiming", param.getBooleanValue("tapClaiming")?1:0);
			}
			if(param.containsKey("maxLines")){
				setIntData("maxLines", param.getIntValue("maxLines"));
			}
			if(param.containsKey("maxAmount")){
				setLongData("maxAmount", param.getLongValue("maxAmount"));
			}
			if(param.containsKey("minAmount")){
				setLongData("minAmount", param.getLongValue("minAmount"));
			}
			if(param.containsKey("outletClaimLimit")){
				setLongData("outletClaimLimit", param.getLongValue("outletClaimLimit"));
			}
			
			if(param.containsKey("isPrintPromotion")){
				setIntData("isPrintPromotion", param.getIntValue("isPrintPromotion"));
			}
			if(param.containsKey("isPrintPool")){
				setIntData("isPrintPool", param.getIntValue("isPrintPool"));
			}
			if(param.containsKey("isShowHelp")){
				setIntData("isShowHelp", param.getIntValue("isShowHelp"));
			}
			// These three lists are replaced on every 2001 reply, even when a key is missing and
			// getJSONArray returns null.
			setJSONArrayData("gameList", param.getJSONArray("gameList"));
			setJSONArrayData("weekIcons", param.getJSONArray("weekIcons"));
			setJSONArrayData("icons", param.getJSONArray("icons"));
			break;
		case 4002:
			// These are read with getLong, so a missing key throws NullPointerException on
			// unboxing; control then falls into default, which only breaks.
			long queryScryLimit = param.getLong("availableCredit");
			long queryScryAccountBalance = param.getLong("accountBalance");
			long queryScryMarginalCreditLimit = param.getLong("marginalCreditLimit");
			long queryScrySale = param.getLong("sale");
			setLongData("availableCredit", queryScryLimit);
			setLongData("accountBalance", queryScryAccountBalance);
			setLongData("marginalCreditLimit", queryScryMarginalCreditLimit);
			setLongData("sale", queryScrySale);
		default:
			break;
		}
	}
	
	/**
	 * Returns 0 when no exchange rate has been stored yet, through the default passed in
	 * getLongData.
	 */
	public long getExchangeRate(){
		return getLongData("exchangeRate");
	}
	
	private void setIntData(String key,int val){
		context.setIntData(key, val);
	}
	
	private void setStringData(String key,String val){
		context.setStringData(key, val);
	}
	
	private void setLongData(String key,long val){
		context.setLongData(key, val);
	}
	
	private void setJSONArrayData(String key,JSONArray jsonArray){
		// The old array is removed before the new one is set, so a later reply never leaves an
		// earlier array under the key.
		removeJSONArrayData(key);
		context.setJSONArrayData(key, jsonArray);
	}
	
	private void removeJSONArrayData(String key){
		context.removeJSONArrayData(key);
	}
	
	private long getLongData(String key){
		return context.getLongData(key, 0L);
	}
}
