/*
 * Static holder for app-wide view ids, UI notification codes and title bar sizes, plus
 * process-wide screen size and navigation bar height that callers set and read. Two helpers set
 * the window's system UI flags, and overrideImageIds turns a typed array resource into an int
 * array of resource ids for indexed icon lookup.
 */
package com.arcsoft.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import com.arcsoft.camera.engine.def.MSize;
import com.arcsoft.camera.utils.Size;

/* 
 * defined global  variable 
 */
public class UIGlobalDef {

	/**
	 * Private so the class is used only through its static members.
	 */
	private UIGlobalDef() {

	}

	/**
	 * The notification codes below are offsets from this base; for example, PMK_FILM_PLAY_FINISH
	 * is base + 0x34 = 0x07020034.
	 */
	public static final int CAMAPP_UI_NOTIFY_BASE = 0x07020000;
	public static final int CAMAPP_VIEW_ID_BASE = 0x08000000;
	
	public static final int CAMAPP_NOTIFY_PMK_FILM_PLAY_FINISH = CAMAPP_UI_NOTIFY_BASE + 0x34;
	public static final int CAMAPP_NOTIFY_REVIEWTOOLBAR_SHARE_CLICK = CAMAPP_UI_NOTIFY_BASE + 0x20;
	public static final int CAMAPP_NOTIFY_REVIEWTOOLBAR_INFO_CLICK = CAMAPP_UI_NOTIFY_BASE + 0x21;
	public static final int CAMAPP_NOTIFY_REVIEWTOOLBAR_BACK_CLICK = CAMAPP_UI_NOTIFY_BASE + 0x22;
	public static final int CAMAPP_NOTIFY_REVIEWTOOLBAR_APPROVE_CLICK = CAMAPP_UI_NOTIFY_BASE + 0x23;

	public static final int ID_BUTTON_BASE = 0x07C00300;
	public static final int ID_RIGHT_BUTTON_BASE = 0x07C00100;
	public static final int ID_MORE_BAR = 0x07C00003;
	public static final int ID_BTN_SAVE = 0x07C00004;
	public static final int ID_BTN_EDIT = 0x07C00005;
    public static final int ID_BTN_SWITCH = 0x07C00007;
    public static final int ID_BTN_MANUAL = 0x07C00006;
	
	/**
	 * Title bar view ids count up from this base: the back button is 0x07C00001 and the title text
	 * 0x07C00002.
	 */
	public static final int CAMAPP_TITLE_BAR_BASE_VIEW_ID = 0x07C00000;
	public static final int ID_BTN_BACK = CAMAPP_TITLE_BAR_BASE_VIEW_ID + 1;
	public static final int ID_TEXT_TITLE = CAMAPP_TITLE_BAR_BASE_VIEW_ID + 2;
	public static final int TITLE_BAR_HEIGHT = 150;
	public static final int TITLE_BAR_MARGIN = 60;
	public static final int LEFT_BAR_TEXT_SIZE = 35;
	public static final int TITLE_BAR_MAX_RIGHT_BUTTON_NUM = 4;
	public static final int ID_RIGHT_LINE_BASE = 0x07C00200;
	public static final int ID_LINE_BASE = 0x07C00400;
	public static final MSize TITLE_BAR_BUTTON_SIZE = new MSize(144, 144);
    
	public static final int ID_BTN_GALLERY = CAMAPP_VIEW_ID_BASE + 1;

	/**
	 * Shared across the process; screen size is null and the bar height is 0 until their setters
	 * run.
	 */
	private static Size mScreenSize = null;
	private static int mNavigationBarHeight = 0;
	
	public static void setScreenSize(Size screensize) {
		mScreenSize = screensize;
	}
	
	public static Size getScreenSize() {
		return mScreenSize;
	}

	public static void setNavigationBarHeight(int height) {
		mNavigationBarHeight = height;
	}

	public static int getNavigationBarHeight() {
		return mNavigationBarHeight;
	}
	
	public static void setNavigationBarToLowProfileMode(Activity activity) {
		Window window = activity.getWindow();
		// The layout flags let content draw behind the status and navigation bars. LOW_PROFILE
		// also dims the system bar icons, and that flag is the only difference from
		// setNavigationBarToNormal.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		window.setNavigationBarColor(Color.TRANSPARENT);
	}
	
	public static void setNavigationBarToNormal(Activity activity) {
		Window window = activity.getWindow();
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		window.setNavigationBarColor(Color.TRANSPARENT);
	}

	/**
	 * Reads each entry of a typed array resource as a resource id, with 0 for entries that are not
	 * references, so arrays of drawables can be indexed as ints. The array is recycled in finally
	 * even when reading throws.
	 */
	public static int[] overrideImageIds(Context context, int arrayId){
		TypedArray typedArray = null;  
		int[] imageIds = null;
		try {
			typedArray = context.getResources().obtainTypedArray(arrayId);
			imageIds = new int[typedArray.length()];
			for (int i = 0; i < typedArray.length(); i++) {
				imageIds[i] = typedArray.getResourceId(i, 0);
			} 
		} finally {
			if (typedArray != null) {
				typedArray.recycle();  
			}
		}
		return imageIds;  
	}
}
