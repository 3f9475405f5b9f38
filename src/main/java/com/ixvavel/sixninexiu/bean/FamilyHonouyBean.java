/*
 * Family honor response: inherits the common result fields from BaseResultInfo and adds a data
 * block holding anchor count, wealth and member count, all kept as Strings.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyHonouyBean extends BaseResultInfo implements Serializable{

	private FamilyHonouyData data;

	public FamilyHonouyData getData() {
		return data;
	}

	public void setData(FamilyHonouyData data) {
		this.data = data;
	}
	
	/**
	 * An inner (non-static) class, so creating one in code needs an enclosing bean, as in bean.new
	 * FamilyHonouyData().
	 */
	public class FamilyHonouyData{
		
		private String anchorNums;//String 主播数量
		private String consume;//String 财富
		private String richNums;//String 人数
		public String getAnchorNums() {
			return anchorNums;
		}
		public String getConsume() {
			return consume;
		}
		public String getRichNums() {
			return richNums;
		}
		public void setAnchorNums(String anchorNums) {
			this.anchorNums = anchorNums;
		}
		public void setConsume(String consume) {
			this.consume = consume;
		}
		public void setRichNums(String richNums) {
			this.richNums = richNums;
		}
		
	}
	
	
	

}
