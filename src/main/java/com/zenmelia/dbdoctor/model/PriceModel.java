/*
 * Read-only holder for the consultation price and the two contact numbers, all kept as strings.
 */
package com.zenmelia.dbdoctor.model;

import java.io.Serializable;

/**
 * 放号费用及联系方式: telephone 为 "区号-号码"
 */
public class PriceModel implements Serializable {
	private String price;
	private String mobile;
	private String telephone;

	public String getPrice() {
		return price;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTelephone() {
		return telephone;
	}

}
