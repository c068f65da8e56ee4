/*
 * Holds the message codes that callers put in Message.what and that DataProcessHandler switches on
 * to choose an upload.
 */
package com.peldevo.www.logical;

/**
 * Codes are matched only by equality, so each must stay unique. Values are not contiguous: 120003,
 * 120013, 120016 and 120018 have no constant here.
 */
public class DataProceeTag {

	public static final int INIT_MSG = 120001; // init事件
	public static final int SENDAGENTATTRIBUTE_MSG = 120002; // 给服务器发送归因事件
	/** login用户登录 */
	public static final int LOGEVENT_LOGIN_MSG = 120004;
	/** register用户注册 */
	public static final int LOGEVENT_REGIST_MSG = 120005;
	/** purchase：支付 */
	public static final int LOGEVENT_PURCHASE_MSG = 120006;
	/** completed_tutorial完成教程 */
	public static final int LOGEVENT_TUTORIAL_MSG = 120007;
	/** 自定义事件 */
	public static final int LOGEVENT_CUSTOM_MSG = 120008;
	/** 生命周期 onResume（用户进入游戏） */
	public static final int	LIFECYCLE_ONRESUME = 120009;
	/** 生命周期 onPause (用户离开游戏) */
	public static final int	LIFECYCLE_ONPAUSE = 120010;
	/** setTags **/
	public static final int SET_TAGS = 120011;
	/** trackad **/
	public static final int TRACKAD = 120012;
	/** trackloading **/
	public static final int TRACKLOADING = 120014;
	/** tracklevel **/
	public static final int TRACKLEVEL = 120015;

	/**
	 * Handled by forwarding to FTDHttpAgency.trackProduct.
	 */
	public static final int TRACKPRODUCT = 120017;

	/**
	 * Handled by the new-user case, which reports at most once per stored flag.
	 */
	public static final int NEWUSER = 120019;

	public static final int TRACKCCPA = 120020;
}
