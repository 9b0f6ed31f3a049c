/*
 * Mutable record for one node of a position tree: a name, an icon, the parent's numeric id, a type
 * code, and flags for whether the node is expanded and whether it has a parent or children. The id
 * itself lives in EntityInfo and is set through setId, and two instances count as equal when those
 * ids match.
 */
package com.zenvevel.sm.entity;

public class PositionInfo extends EntityInfo
{
	private String positionName;
	private String positionIcon;
	private int parentId;
	private int positionType;
	private boolean expanded;
	private boolean mhasParent;
	private boolean mhasChild;


	public PositionInfo() {}
	
	/**
	 * Fills every field at once; the sort argument is stored as positionType, and the id goes
	 * through the inherited setId.
	 */
	public PositionInfo(String id,String positionName,String positionIcon,int parentid,int sort,boolean expanded,boolean hasParent,boolean hasChild){
		super();
		this.setId(id);
		this.positionName = positionName;
		this.positionIcon = positionIcon;
		this.parentId = parentid;
		this.positionType = sort;
		this.expanded = expanded;
		this.mhasParent = hasParent;
		this.mhasChild = hasChild;
	}
	
	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getPositionIcon() {
		return positionIcon;
	}

	public void setPositionIcon(String positionIcon) {
		this.positionIcon = positionIcon;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getPositionType() {
		return positionType;
	}

	public void setPositionType(int positionType) {
		this.positionType = positionType;
	}

	public boolean isMhasParent() {
		return mhasParent;
	}

	public void setMhasParent(boolean mhasParent) {
		this.mhasParent = mhasParent;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public void setMhasChild(boolean mhasChild) {
		this.mhasChild = mhasChild;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * Equality rests on the inherited id alone; the argument is cast to EntityInfo, so it must be
	 * one.
	 */
	@Override
	public boolean equals(Object o) {
		String oId = ((EntityInfo)o).getId();
		return this.getId().equals(oId);
	}

	@Override
	public String toString() {
		return "PositionInfo [positionName=" + positionName + ", positionIcon="
				+ positionIcon + ", parentId=" + parentId + ", positionType="
				+ positionType + ", expanded=" + expanded + ", mhasParent="
				+ mhasParent + ", mhasChild=" + mhasChild + ", id=" + this.getId()
				+ "]";
	}
}
