/*
 * Loads the native libraries when the class is first used and offers public wrappers that pass
 * their arguments straight to private native colour-format converters. The results are byte arrays
 * or a Bitmap. Format codes such as MPAF_OTHERS_NV21 and the RGB constants are passed as the
 * source and target formats. If loading fails, the error is only printed, so the failure shows up
 * later when a native method is first called.
 */
package com.arcsoft.camera.utils;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class JniPP {

	static {
        try {
        	System.loadLibrary("mpbase");
            // "mpbase" is loaded first, ahead of "pp".
            System.loadLibrary("pp");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

    } 

	
	private native static void SetLogLevel(int iLogLevel);
	private native static byte[] ConvertCS(byte[] data, int srcWidth, int srcHeight, int pitch0,int srcColorFormat, int dstWidth, int dstHeight, int dstColorFormat);
	private native static byte[] ConvertCSEx(ByteBuffer[] data, int srcWidth, int srcHeight, int srcColorFormat, int dstWidth, int dstHeight, int dstColorFormat);
	private native static byte[] ConvertCSExx(long data, int dstWidth, int dstHeight, int dstColorFormat);
	private native static Bitmap ConvertCS2Bitmap(byte[] data, int srcWidth, int srcHeight,int pitch0 , int srcColorFormat,int dstWidth, int dstHeight, int dstColorFormat, int degree);
	
	private JniPP() {
	}
	/**
	 * Stores the red component's bit count minus one in bits 8 to 11, e.g. 5 gives 0x400.
	 */
	public static final int MPAF_MAKE_R(int n) {
			return ((n - 1) << 8);
	}
	/**
	 * Stores the green bit count minus one in bits 4 to 7, e.g. 6 gives 0x50.
	 */
	public static final int MPAF_MAKE_G(int n) {
			return ((n - 1) << 4);
	}
	/**
	 * Stores the blue bit count minus one in bits 0 to 3, e.g. 5 gives 4.
	 */
	public static final int MPAF_MAKE_B(int n) {
			return (n - 1);
	}

	public static final int MPAF_RGB_BASE         = 0x10000000;
	public static final int MPAF_BGR	          = 0x1000 ;
	public static final int MPAF_16BITS	          = 0x05000000 ;
	public static final int MPAF_32BITS	          = 0x07000000 ;
	/**
	 * Works out to 0x10000000 | 0x05000000 | 0x400 | 0x50 | 0x4 = 0x15000454.
	 */
	public static final int MPAF_RGB16_R5G6B5     = (MPAF_RGB_BASE | MPAF_16BITS | MPAF_MAKE_R(5) | MPAF_MAKE_G(6) | MPAF_MAKE_B(5)) ;	
	/**
	 * MPAF_RGBA_BASE is declared below but is a constant reached by its qualified name, so this
	 * uses 0x30000000: 0x30000000 | 0x07000000 | 0x777 = 0x37000777.
	 */
	public static final int MPAF_RGB32_A8R8G8B8   = (JniPP.MPAF_RGBA_BASE | MPAF_32BITS | MPAF_MAKE_R(8) | MPAF_MAKE_G(8) | MPAF_MAKE_B(8)) ;		
	/**
	 * Adds the BGR bit to the value above, giving 0x37001777.
	 */
	public static final int MPAF_RGB32_B8G8R8A8   = (MPAF_RGB32_A8R8G8B8 | MPAF_BGR);//BGRA
	public static final int MPAF_RGBA_BASE  	  = 0x30000000;
	public static final int MPAF_OTHERS_NV21      = 0x70000002 ; //NV21 Y plane + VU plane
	
	public static byte[] convertCSExx(long data, int dstWidth, int dstHeight, int dstColorFormat){
		return ConvertCSExx(data, dstWidth, dstHeight, dstColorFormat);
	}
	
	public static byte[] convertCSEx(ByteBuffer[] data, int srcWidth, int srcHeight, int srcColorFormat, int dstWidth, int dstHeight, int dstColorFormat, boolean bap){
		return ConvertCSEx(data, srcWidth, srcHeight, srcColorFormat, dstWidth, dstHeight, dstColorFormat);
	}
	
	
	public static Bitmap convertCS2Bitmap(byte[] data, int srcWidth, int srcHeight,int pitch0 ,int srcColorFormat,
			int dstWidth, int dstHeight, int dstColorFormat, int orientation){
		return ConvertCS2Bitmap(data, srcWidth, srcHeight, pitch0, srcColorFormat, dstWidth, dstHeight, dstColorFormat, orientation);

	}
	public static byte[] convertCS(byte[] data, int srcWidth, int srcHeight,int pitch0, int srcColorFormat,
			int dstWidth, int dstHeight, int dstColorFormat) {
		return ConvertCS(data, srcWidth, srcHeight, pitch0, srcColorFormat, dstWidth, dstHeight, dstColorFormat);
	}	
}
