/*
 * Prices a bet line for two play types: getBetInfo sends DG to getDGBetInfo, which takes numbers
 * 01 to 40, and WH to getZXBetInfo, which takes season digits 1 to 4. Each first validates line1
 * with its check method. A single entry then becomes a single (DS) bet, and a comma list becomes a
 * multiple (FS) bet counted by getBetNum. Bet times on the result are rescaled by bet price over
 * unit price, and the season path also fills a readable season string.
 */
package cls.taishan.gamebet.logic;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.LineInputParam;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class TEMABetLine implements IBetLine {

	private LineInputParam lparam;
	
	public TEMABetLine(LineInputParam lparam) {
		this.lparam = lparam;
	}
	
	@Override
	public BetLine getBetInfo() throws Exception {
		if (lparam == null) {
			throw new Exception("Invalid parameter.");
		}
		
		switch(lparam.getPlayType()) {
			case DG:
				return getDGBetInfo();
			case WH:
				return getZXBetInfo();
			default:
				throw new Exception("Invalid game.");
		}
	}
	
	//单个单式和复式
	public BetLine getDGBetInfo() throws Exception {
		BetLine line = new BetLine();
		if(checkString1() == false){
			throw new Exception("Invalid bet line.");
		}
		// Exactly one two-digit entry is a single bet; "07,12" fails this pattern and becomes a
		// multiple bet.
		if(Pattern.matches("^[0-9]{2}$", lparam.getLine1())){
			line.setBetType(BetType.DS.getName());
			line.setCodeStr(lparam.getLine1().trim().concat(lparam.getLine2().trim()));
			line.setSubType(lparam.getPlayType().getName());
			line.setAmount(lparam.getBetPrice() * lparam.getBetTimes());
			line.setBetNum(1);
			line.setTotalBetNum(line.getBetNum());
			// The scaled times are cast to int, dropping any fraction: 2 times at bet price 10
			// with unit price 2 records 10.
			line.setBetTimes((int)(lparam.getBetTimes()*lparam.getBetPrice()/lparam.getUnitPrice()));
		} else {
			line.setBetType(BetType.FS.getName());
			line.setCodeStr(lparam.getLine1().trim().replaceAll(",", "+"));
			line.setSubType(lparam.getPlayType().getName());
			line.setBetNum(getBetNum());
			line.setTotalBetNum(line.getBetNum());
			// Each counted number costs the bet price per time, so "03,17,25" at price 10 and 2
			// times costs 60.
			line.setAmount(line.getBetNum() * lparam.getBetPrice() * lparam.getBetTimes());
			line.setBetTimes((int)(lparam.getBetTimes()*lparam.getBetPrice()/lparam.getUnitPrice()));
		}
		return line;
	}
	//季节单式和复式
	public BetLine getZXBetInfo() throws Exception {
		BetLine line = new BetLine();
		if(checkString2() == false){
			throw new Exception("Invalid bet line.");
		}
		if(Pattern.matches("^[1-4]{1}$", lparam.getLine1())){
			line.setBetType(BetType.DS.getName());
			line.setCodeStr(lparam.getLine1().trim());
			line.setSubType(lparam.getPlayType().getName());
			line.setAmount(lparam.getBetPrice() * lparam.getBetTimes());
			line.setBetNum(1);
			line.setTotalBetNum(line.getBetNum());
			line.setBetTimes((int)(lparam.getBetTimes()*lparam.getBetPrice()/lparam.getUnitPrice()));
		} else {
			line.setBetType(BetType.FS.getName());
			line.setCodeStr(lparam.getLine1().trim().replaceAll(",", "+"));
			line.setSubType(lparam.getPlayType().getName());
			line.setBetNum(getBetNum());
			line.setTotalBetNum(line.getBetNum());
			line.setAmount(line.getBetNum() * lparam.getBetPrice() * lparam.getBetTimes());
			line.setBetTimes((int)(lparam.getBetTimes()*lparam.getBetPrice()/lparam.getUnitPrice()));
		}
		String str1 = lparam.getLine1().trim();
		String str2 = "";
		// Appends a season name and a space for each digit of line1, skipping commas, so "1,3"
		// builds "Spring Autumn ".
		for(int i=0;i<str1.length();i++){
			char ch = str1.charAt(i);
			if(ch=='1'){
				str2 = str2 + "Spring ";
			}else if(ch=='2'){
				str2 = str2 + "Summer ";
			}else if(ch=='3'){
				str2 = str2 + "Autumn ";
			}else if(ch=='4'){
				str2 = str2 + "Winter ";
			}
		}
		
		// Drops the trailing space the loop leaves, giving "Spring Autumn".
		line.setCodeStr2(str2.length()>1 ? str2.substring(0, str2.length()-1) : str2);
		return line;
	}
	//检查单个投注号码
	public boolean checkString1(){
		boolean flag=false;
		// Needs comma-separated two-digit entries, each between 1 and 40: "05,40" passes, while
		// "00", "41" or "5" fail. The flag turns true only when the last entry is reached without
		// a break.
		if ((StringUtils.isBlank(lparam.getLine1()) == false)&&(Pattern.matches("^[0-9]{2}(,[0-9]{2}){0,}$", lparam.getLine1()))){
			String strArr[] = lparam.getLine1().split(",");
			int tempFlag = 0;
			for(int i=0;i<strArr.length;i++){
				tempFlag = Integer.parseInt(strArr[i]);
				if(tempFlag<1||tempFlag>40){
					break;
				}else{
					if(i==(strArr.length-1)){
						flag = true;
					}
				}
			}
		}
		return flag;
	}
	
	//检查季节投注号码
	public boolean checkString2(){
		boolean flag=false;
		// Only digits 1 to 4 separated by single commas pass, such as "1,4". Null or blank input
		// fails before the regex runs.
		if ((StringUtils.isBlank(lparam.getLine1()) == false)&&(Pattern.matches("^[1-4]{1}(,[1-4]{1}){0,}$", lparam.getLine1()))){
			flag=true;
		}
		return flag;
	}
	
	//返回注数
	public int getBetNum() {
		int num = 0;
		// A line containing * counts as 40 for DG and 4 for any other play type. Otherwise blank
		// pieces are skipped, so "3,,4" counts 2.
		if (lparam.getLine1().contains("*") == true) {
			num = lparam.getPlayType()==PlayType.DG?40:4;
		} else {
			String[] strArr = lparam.getLine1().split(",");
			for (int i=0;i<strArr.length;i++)  {
				if (StringUtils.isBlank(strArr[i]) != true) {
					num++;
				}
			}
		}
		return num;
	}

}
