package com.zenvevel.sm.entity;

/**
 * A salesman of the factory, listed for choosing whom a customer or a plan belongs to.
 */
public class SaleManInfo extends EntityInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * 业务员名称
	 */
	private String iusername;

	public SaleManInfo() {}

	public String getIusername() {
		return iusername;
	}

	public void setIusername(String iusername) {
		this.iusername = iusername;
	}
}
