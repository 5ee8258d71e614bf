package com.zendevia.gaming.receiver;

/**
 * <p><b>监听触发刷新页面的接口</b></p>
 */
public interface UpdataUI {
	/**
	 * 更新页面
	 */
	public void doUpdate();


}
