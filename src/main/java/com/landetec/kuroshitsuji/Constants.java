/*
 * Shared tuning values: the alpha and picture size limits, speed levels for size, rotation, alpha
 * and background switching, and the integer codes that pick a background switch effect.
 */
package com.landetec.kuroshitsuji;

public class Constants {
	// 随机图片的时间
	public static final long RANDOMPICTIME = 10000;
	
	// 透明度的最小值和最大值
	public static final int MAX_ALPHA = 255;
	public static final int MIN_ALPHA = 0;
	
	// 显示在墙纸上的书签图片的最大和最小尺寸
	public static final int MAX_SIZE_BITMAP = 300;
	public static final int MIN_SIZE_BITMAP = 0;
	

	// 背景图片尺寸变化的速度
	public static int MAX_SPEED_SIZE = 4;
	/**
	 * None of the speed fields in these groups are final, so any code can reassign them at run
	 * time.
	 */
	public static int MIDDLE_SPEED_SIZE = 3;
	public static int MIN_SPEED_SIZE = 2;
	// 背景图片旋转变化的速度
	public static int MAX_SPEED_ROTATE = 3;
	public static int MIDDLE_SPEED_ROTATE = 2;
	public static int MIN_SPEED_ROTATE = 1;
	// 背景图片透明度变化的速度
	public static int MAX_SPEED_ALPHA = 4;
	public static int MIDDLE_SPEED_ALPHA = 3;
	public static int MIN_SPEED_ALPHA = 2;

	// 背景图片切换的变化速度
	public static long MAX_BACKGROUND_SWITCH_SPEED = 120000;
	public static long MIDDLE_BACKGROUND_SWITCH_SPEED = 60000;
	public static long MIN_BACKGROUND_SWITCH_SPEED = 30000;
	

	// 背景图片切换时的效果
	public static final int BACKGROUND_SWITCH_EFFECTS_RANDOM = 0;
	public static final int BACKGROUND_SWITCH_EFFECTS_SCALE = 1;
	public static final int BACKGROUND_SWITCH_EFFECTS_ALPHA = 2;
	public static final int BACKGROUND_SWITCH_EFFECTS_FLY = 3;
}
