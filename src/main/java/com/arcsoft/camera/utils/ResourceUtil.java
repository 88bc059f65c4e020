/*
 * Thin wrappers over Android resource lookups for animations, colours, strings and dimensions;
 * most return 0, null or an empty array instead of loading when the context is null or the id is
 * 0.
 */
package com.arcsoft.camera.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ResourceUtil {
	/**
	 * Shared scratch value for getValueFromXML; the lock around it stops concurrent calls from
	 * overwriting each other's result.
	 */
	private static TypedValue mTmpValue = new TypedValue();
	private ResourceUtil(){};
	public static Animation loadAnim(Context context, int id){
		return context == null? null:AnimationUtils.loadAnimation(context,id);
	}
	
	public static int getColor(Context context,int id){
		return (context!=null && id!=0)? context.getResources().getColor(id):0;
	}
	
	public static String getString(Context context,int id){
		return (context!=null && id!=0)? context.getResources().getString(id):null;
	}
	
	public static String[] getStringArray(Context context,int[] ids){
		String[] res;
		if(context!=null && ids!=null){
			int length = ids.length;
			res = new String[length];
			for(int i=0;i<length;i++){
				// Each id goes through getString, so an id of 0 leaves a null slot in the array.
				res[i] = getString(context, ids[i]);
			}
		}else{
			res = new String[0];
		}
		return res;
	}
	
	public static String formatString(Context context,int id, Object... formatArgs){		
		String sName = getString(context, id);
		return formatString(sName, formatArgs);
	}
	
	public static String formatString(String sName, Object... formatArgs){
		return (sName!=null && formatArgs!=null)? String.format(sName, formatArgs):null;
	}
	public static int getValueFromXML(Context context, int id){
		synchronized (mTmpValue) {
			TypedValue value = mTmpValue;
			context.getResources().getValue(id, value, true);
			// Reads data as a complex value and truncates the float toward zero.
			return (int) TypedValue.complexToFloat(value.data);
		}		
	}
	
	public static int getPixValueFromDimenXML(Context context, int id){
		return id==0? 0:context.getResources().getDimensionPixelOffset(id);
	}

}
