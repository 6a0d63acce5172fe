package com.garsano.sports.base;

import android.content.Context;

/**
 * 基类接口
 */
public interface BaseInterface {
	/**
	 * 上下文
	 */
	Context getContext();

	/**
	 * View初始化
	 */
	void initView();

	/**
	 * 设置监听器
	 */
	void initListener();

	/**
	 * 结果返回
	 * 
	 * @param params
	 */
	void resultBack(Object... params);
}
