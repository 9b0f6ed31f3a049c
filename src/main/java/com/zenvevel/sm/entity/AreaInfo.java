package com.zenvevel.sm.entity;

/**
 * A node of the sales-area tree (province, city ...) a factory distributes goods to.
 */
public class AreaInfo extends EntityInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * 区域名称
	 */
	private String name;

	/**
	 * 上级区域ID
	 */
	private String parentId;

	/**
	 * 节点类型
	 */
	private String nodeType;

	private String createTime;

	private String updateTime;

	public AreaInfo() {}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
