/*
 * Normalizes a free-text bank description to a short bank name by substring search, returning an
 * empty string when no known fragment appears.
 */
package com.bridera.easypay.Util;

public class Card_Util {
		
	/**
	 * Branches are tested top to bottom and the first fragment found wins, so their order decides
	 * inputs that hold several fragments. A match may sit anywhere in the text, and a null
	 * argument throws NullPointerException at the first indexOf.
	 */
	public static String Card_Change(String Card)
	{
		String Bank_Name = "";
		if (Card.indexOf("光大")!= -1) {
			Bank_Name = "光大银行";
		}
		else if (Card.indexOf("中国银行")!= -1) {
			Bank_Name = "中国银行";
		}
		else if (Card.indexOf("招商银行")!= -1) {
			Bank_Name = "招商银行";
		}
		else if (Card.indexOf("建设银行")!= -1) {
			Bank_Name = "建设银行";
		}
		else if (Card.indexOf("华夏")!= -1) {
			Bank_Name = "华夏银行";
		}
		else if (Card.indexOf("平安银行")!= -1) {
			Bank_Name = "平安银行";
		}
		else if (Card.indexOf("农业银行")!= -1) {
			Bank_Name = "农业银行";
		}
		else if (Card.indexOf("广发")!= -1) {
			Bank_Name = "广发银行";
		}
		else if (Card.indexOf("北京银行")!= -1) {
			Bank_Name = "北京银行";
		}
		else if (Card.indexOf("工商银行")!= -1) {
			Bank_Name = "工商银行";
		}
		else if (Card.indexOf("交通银行")!= -1) {
			Bank_Name = "交通银行";
		}
		else if (Card.indexOf("民生银行")!= -1) {
			Bank_Name = "民生银行";
		}
		else if (Card.indexOf("邮储银行")!= -1 || Card.indexOf("邮政储汇")!= -1) {
			Bank_Name = "邮储银行";
		}
		else if (Card.indexOf("浦东发展")!= -1) {
			Bank_Name = "浦发银行";
		}
		else if (Card.indexOf("中信银行")!= -1) {
			Bank_Name = "中信银行";
		}
		else if (Card.indexOf("兴业银行")!= -1) {
			Bank_Name = "兴业银行";
		}
		else if (Card.indexOf("上海银行")!= -1) {
			Bank_Name = "上海银行";
		}
		else if (Card.indexOf("北京农商行")!= -1) {
			Bank_Name = "北京农村商业银行";
		}
		else if (Card.indexOf("南京银行")!= -1) {
			Bank_Name = "南京银行";
		}
		else if (Card.indexOf("杭州银行")!= -1) {
			Bank_Name = "杭州银行";
		}
		else if (Card.indexOf("浙商银行")!= -1 || Card.indexOf("浙商总行")!= -1) {
			Bank_Name = "浙商银行";
		}
		else if (Card.indexOf("渤海银行")!= -1) {
			Bank_Name = "渤海银行";
		}
		else if (Card.indexOf("上海农商行")!= -1) {
			Bank_Name = "上海农村商业银行";
		}
		return Bank_Name;
	}
}
