package com.zendevia.gaming.net.task;

/**
 * PriorityAsyncTask 的优先级
 */
public enum Priority {
	// UI thread 线程中 pri
	UI_TOP,
	UI_NORMAL,
	UI_LOW,
	// 非UI thread 线程中 pri
	DEFAULT,
	/**
	 * Ordinals follow declaration order, so inserting a constant shifts every later one.
	 */
	BG_TOP, // background thread
	BG_NORMAL,
	BG_LOW
}
