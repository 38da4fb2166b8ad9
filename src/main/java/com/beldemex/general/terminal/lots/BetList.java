/*
 * Lazily created singleton holding the state of one bet: chosen game, issue, deadline, issue count
 * and an ordered list of bet lines. Totals are computed by passing each line through
 * BetLineFactory and reading its bet info. setPlist copies the current lines into a second list
 * that later edits to the main list do not change. clearData resets everything except issueNum,
 * while ClearAll empties only the main list.
 */
package com.beldemex.general.terminal.lots;

import cls.taishan.gamebet.common.Game;
import cls.taishan.gamebet.entity.LineInputParam;
import cls.taishan.gamebet.logic.BetLineFactory;

import java.util.ArrayList;

/**
 * This class represents singleton object that is main store of all data needed in some bet process
 */
public class BetList {
	private static BetList single = null;

	private Game         id = LotsData.getInstance().getDefaultLot();
	private String       issue;
	private int          deadLine;
	private ArrayList<LineInputParam> list = new ArrayList<LineInputParam>();
	/**
	 * Filled only by setPlist; it holds the same LineInputParam objects as list, not copies.
	 */
	private ArrayList<LineInputParam> plist = new ArrayList<LineInputParam>();
	private int          issueNum;

	public int getIssueNum() {
		return issueNum;
	}

	public void setIssueNum(int issueNum) {
		this.issueNum = issueNum;
	}

	public void clearData() {
		list.clear();
		plist.clear();
		id = LotsData.getInstance().getDefaultLot();
		issue = "";
		deadLine = 0;
	}
	private BetList() {
	}

	public static BetList getInstance() {

		// Only the first call creates the instance and sets issueNum to 1, so money totals start
		// as a single issue.
		if(single == null) {single = new BetList();single.setIssueNum(1);}

		return single;
	}

	public Game GetId() {
		return id;
	}

	public void SetId(Game id) {
		this.id = id;
	}

	public String GetIssue() {
		return issue;
	}

	public void SetIssue(String issue) {
		this.issue = issue;
	}

	public int GetDeadLine() {
		return deadLine;
	}

	public void SetDeadLine(int deadLine) {
		this.deadLine = deadLine;
	}

	public void ClearAll() {
		list.clear();
	}

	public void Add(LineInputParam inputParam) {
		list.add(inputParam);
	}

	public void Remove(LineInputParam inputParam) {
		list.remove(inputParam);
	}

	public void Remove(int idx) {
		list.remove(idx);
	}

	/**
	 * remove runs before add, so idx must be below the current size or remove throws
	 * IndexOutOfBoundsException.
	 */
	public void Replace(LineInputParam inputParam, int idx) {
		list.remove(idx);
		list.add(idx, inputParam);
	}

	public String getBetString() {
		return "";
	}

	public boolean IsUptoLimit() {
		return false;
	}

	public boolean IsEmpty() {
		return list.isEmpty();
	}

	/**
	 * Example: line amounts 2 and 4 with issueNum 3 give (2+4)*3 = 18. If any line fails, the
	 * message is printed and the partial sum is returned unmultiplied.
	 */
	public long GetMoney() {
		long result = 0;
		try {
			for (LineInputParam item : list)
				result += BetLineFactory.createInstance(item).getBetInfo().getAmount();
			result *= getIssueNum();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return result;
	}

	/**
	 * Returns the largest single-line betNum, or 0 for an empty list.
	 */
	public long GetMaxLines() {
		long result = 0;
		try {
			for (LineInputParam item : list) {
				long betNum = BetLineFactory.createInstance(item).getBetInfo().getBetNum();
				if (result < betNum)
					result = betNum;
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return result;
	}

	/**
	 * Returns the live list, so changes made through it alter this store.
	 */
	public ArrayList<LineInputParam> getList() {
		return list;
	}
	public ArrayList<LineInputParam> getPlist() {
		return plist;
	}
	public void setPlist() {
		plist.clear();
		for(int tmp  = 0;tmp<list.size();tmp++){
			plist.add(list.get(tmp));
		}
	}
	/**
	 * Out-of-range or empty cases return null rather than throwing.
	 */
	public LineInputParam getItemData(int idx) {
		if ((null == list) || (list.size() == 0))
			return null;
		if ((idx < 0) || (idx >= list.size()))
			return null;
		return list.get(idx);
	}

	public int getBetlinesCount() {
		return list.size();
	}

	/**
	 * Sums betNum over all lines; on failure the partial sum is returned.
	 */
	public int getBetNumber() {
		int result = 0;
		try {
			for (LineInputParam item : list)
				result += BetLineFactory.createInstance(item).getBetInfo().getBetNum();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return result;
	}
}
