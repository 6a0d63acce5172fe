/*
 * Serializable value object describing one play type and what belongs to it: the type label, its
 * play times, whether it is open, the time slots open under it and the product packages sold under
 * it. Apart from the label-prefix helper, it holds no logic, only getters and setters.
 */
package com.garsano.sports.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BallFieldPlayTypeEntity implements Serializable {

	private static final long serialVersionUID = -4988004295464523575L;
	
	private String playType;
	/**
	 * Stays null unless the two-argument constructor or the setter supplies it, unlike the two
	 * lists below, which start empty.
	 */
	private List<String> playTime;
	private boolean isOpen;
	private List<String> playOpenTime = new ArrayList<String>();
	private List<ProductEntity> goods = new ArrayList<ProductEntity>();
	
	public BallFieldPlayTypeEntity(){};
	
	public BallFieldPlayTypeEntity(String playType){
		this.playType =  playType;
	}
	
	public BallFieldPlayTypeEntity(String playType, List<String> playTime){
		this.playType =  playType;
		this.playTime =  playTime;
	}

	public String getPlayType() {
		return playType;
	}

	/**
	 * Returns the text before the first "人", so "5人制" gives "5". A null or empty playType gives
	 * "". A non-empty label must contain "人", because otherwise indexOf returns -1 and
	 * substring(0, -1) throws.
	 */
	public String getPlayTypeSub() {
		String typeSub = "";
		if (playType != null && playType.length() > 0) {
			int position = playType.indexOf("人");
			typeSub = playType.substring(0, position);
		}
		return typeSub;
	}

	public void setPlayType(String playType) {
		this.playType = playType;
	}

	public List<String> getPlayTime() {
		return playTime;
	}

	public void setPlayTime(List<String> playTime) {
		this.playTime = playTime;
	}

	/**
	 * 此类型是否开放标识
	 * @return
	 */
	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	/**
	 * 此类型下场地开放的时间段
	 * @return
	 */
	public List<String> getPlayOpenTime() {
		return playOpenTime;
	}

	public void setPlayOpenTime(List<String> playOpenTime) {
		this.playOpenTime = playOpenTime;
	}

	/**
	 * 此类型下的产品包。
	 * @return
	 */
	public List<ProductEntity> getGoods() {
		return goods;
	}

	public void setGoods(List<ProductEntity> goods) {
		this.goods = goods;
	}
}
