/*
 * Immutable payment request: the role and server fields of WeltaNiaRole plus order number, product
 * name and price, all strings, which the game passes to WeltaNiaChannel.pay.
 */
package com.weltania.android.bean;

public class WeltaNiaPay extends WeltaNiaRole {
	private final String orderNum;
	private final String productName;
	/**
	 * Price is kept as text. The test expects "600" to reach the payment bundle as the number 600.
	 */
	private final String productPrice;

	public WeltaNiaPay(String roleId, String roleName, String roleLevel, String serverId, String serverName,
			String orderNum, String productName, String productPrice) {
		super(roleId, roleName, roleLevel, serverId, serverName);
		this.orderNum = orderNum;
		this.productName = productName;
		this.productPrice = productPrice;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductPrice() {
		return productPrice;
	}
}
