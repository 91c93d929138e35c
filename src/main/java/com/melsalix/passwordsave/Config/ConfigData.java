/*
 * Process-wide mutable static state shared across the app's screens: the main context, the device
 * id, the entered login password and its key, and foreground, lock, screenshot and backup flags.
 * It also holds a title bar colour with its default and fixed int codes 532 to 537 that tell
 * result paths apart. Fields that are not final can be changed by any caller.
 */
package com.melsalix.passwordsave.Config;

import android.content.Context;

/**
 * 程序内的一些配置标志和变量
 */
public class ConfigData {

	/**
	 * 主activity对象
	 */
	public static Context main_Context;

	/**
	 * 本机手机DeviceID
	 */
	public static String deviceID = "";

	/**
	 * 记录用户输入的登陆密码
	 */
	public static String psd = "";

	/**
	 * 记录用户输入的登陆密码对应的key
	 */
	public static String psdKey = "";

	/**
	 * 表示用户手机前后台(用于进入应用，从后台到前台，如果用户有设置密码就要求输入密码登陆)
	 * <p>
	 * false = 后台 <br>
	 * true = 前台
	 */
	public static boolean isBk = true;

	/**
	 * 启动，从后台切换到前台,页面跳转表示标志
	 */
	public static final int forPsdResault = 534;

	/**
	 * 密码添加成功，列表更新标志
	 */
	public static final int forSaveResault = 532;

	/**
	 * 获取查询数据列表，使数据列表更新
	 */
	public static final int forSelsectResault = 533;

	/**
	 * 查看密码详细信息
	 */
	public static final int forShowXqResault = 535;

	/**
	 * 获取时间修改密码后需要返回主页标识
	 */
	public static final int forChangeResault = 537;

	/**
	 * 标识从回收站返回首页
	 */
	public static final int forRecyResault = 536;

	/**
	 * 标题栏颜色(个性化设置值)
	 */
	public static String titlebar_color = "#FF3A5FCD";
	/**
	 * Starts equal to titlebar_color; as a separate field it keeps the default value when
	 * titlebar_color is changed.
	 */
	public static String titlebar_color_def = "#FF3A5FCD";

	// ====================备份与还原功能标志 START===================================
	/**
	 * 是否绑定服务号(绑定后可以备份到服务器)标志
	 */
	public static boolean bond = false;

	/**
	 * 是否允许截屏标志
	 */
	public static boolean allowScreenShot = false;

	/**
	 * 锁定标志
	 */
	public static boolean locked = false;

	/**
	 * 更多功能页面刷新页面需要标志
	 */
	public static int ref_type = 0;

	/**
	 * 发现备份数据标志
	 */
	public static boolean findBk = false;

	/**
	 * 发现备份数据标志 - 文件路径
	 */
	public static String path = "";
	// ====================备份与还原功能标志 END===================================

}
