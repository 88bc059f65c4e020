/*
 * Static helpers for a camera app: external storage checks and free space, unique file names, file
 * reading and writing, NV21-to-JPEG encoding, turning content or document URIs into file paths,
 * and small UI and orientation helpers. The storage checks build on each other:
 * isExternSdcardMounted calls getSDCardAvailableSize, which calls hasStorage, which may probe the
 * folder through checkFsWritable. Path lookup goes from getPath to getPathForKitKat and then to
 * getDataColumn, which reads the MediaStore "_data" column. saveImageFile creates the folder with
 * addDirectory before it writes. The class holds no state apart from its constants.
 */
package com.arcsoft.camera.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.arcsoft.camera.debug.LogUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JUtils {
	
	/**
	 * Milliseconds that isEnableClick requires between two accepted clicks.
	 */
	public static final int TIME_INTERVAL = 800;
	/**
	 * These negative codes can never be a byte count, so callers of getSDCardAvailableSize can
	 * tell them apart from a real size.
	 */
	public static final int MRESULT_SDCARD_NOT_EXIST = -1;
	public static final int MRESULT_SDCARD_CHECK_EXCEPTION = -2;
	private static LogUtil.Tag TAG = new LogUtil.Tag(JUtils.class.getSimpleName());
	private JUtils() {
	}
	
	/**
	 * A read-write mount counts only if the camera folder probe passes, when write access is
	 * required. A read-only mount counts only when it is not required. Any other state returns
	 * false.
	 */
	public static boolean hasStorage(boolean requireWriteAccess) {
		boolean bSuccess = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (requireWriteAccess) {
				bSuccess = checkFsWritable();
			} else {
				bSuccess = true;
			}
		} else if (!requireWriteAccess
				&& Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			bSuccess = true;
		}

		return bSuccess;
	}
	
/**
 * A null path returns false instead of building a File.
 */
public static boolean isFileExist(String filepath)
{
 boolean bret = false;

 if(filepath==null)
 {
  bret = false;
 }
 else
 {
  bret = false;
  File fp = new File(filepath);
  if(fp.exists())
  {
   bret = true;
  }
 }
 
 return bret;
}


/**
 * Deletes depth first, so each subfolder is emptied before it is removed; an argument that is not
 * a directory is left alone.
 */
public static void deleteDirectory(File directory)
{
 if(directory.isDirectory())
 {
  File[] filelist;
  filelist = directory.listFiles(); 
  // listFiles gives null on an I/O error, so that case and an empty folder both go straight to
  // deleting the folder itself.
  if(filelist == null || filelist.length == 0)
  {
   directory.delete();
   return;
  }
  for(File file :filelist )
  {
   if(file.isDirectory())
    deleteDirectory(file);
   else
    file.delete();
  }
  directory.delete();  
 }
}

	/**
	 * Creates DCIM/Camera as a side effect; the result of mkdirs is ignored and isDirectory
	 * decides whether the folder now exists.
	 */
	private static boolean checkFsWritable() { 
		String directoryName = Environment.getExternalStorageDirectory()
				.toString() + "/DCIM/Camera";
		File directory = new File(directoryName); 
		directory.mkdirs(); 
		if (!directory.isDirectory()) {
			return false;
		}

		if (directory.canWrite()) {
			return true;
		} else {

			return false;
		}
	}

	/**
	 * Returns the free bytes, or one of the two negative codes, and turns any exception, including
	 * one from StatFs, into MRESULT_SDCARD_CHECK_EXCEPTION.
	 */
	public static long getSDCardAvailableSize(boolean requireWriteAccess) {
		long availableSize = MRESULT_SDCARD_CHECK_EXCEPTION;
		try {
			if (!hasStorage(requireWriteAccess)) {
				availableSize = MRESULT_SDCARD_NOT_EXIST;
			} else {
				String path = Environment.getExternalStorageDirectory()
						.toString();
				StatFs fsStats = new StatFs(path);
				// The block size is cast to long before multiplying: 3,000,000 blocks of 4096
				// bytes is 12,288,000,000, which would overflow an int product.
				availableSize = (fsStats.getAvailableBlocks() * (long) fsStats
						.getBlockSize());
			}
		} catch (Exception e) {
			availableSize = MRESULT_SDCARD_CHECK_EXCEPTION;
		}
		return availableSize;
	}
	
	
	/**
	 * The directory is joined without a separator, so it must end with one. "kk" gives the hour as
	 * 1 to 24.
	 */
	public static String makeFileName(String directory, String prefix, String appendix) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmssSSS");
		Date currentDate = new Date();
		String dateString = sdf.format(currentDate);
		String filename = directory + prefix + dateString + appendix;
		int offset = 0;
		File file = new File(filename);

		// If "IMG_<stamp>.jpg" already exists, the loop tries "IMG_<stamp>_1.jpg", then "_2", and
		// so on until a name is free.
		while (file.exists()) {
			offset++;
			filename = directory + prefix + dateString+ "_" + offset +  appendix;
			file = new File(filename);
		}
		return filename;
	}
	
	/**
	 * Creates all missing parent folders. An exception is printed and swallowed, and a failed
	 * mkdirs is not reported either.
	 */
	public static void addDirectory(String strTmpFile)
	{
		File testFile = null;
		try {
		    testFile = new File(strTmpFile);
		    if (!testFile.exists()) {
		        testFile.mkdirs();
		    }
		}
		catch(Exception e){
		    e.printStackTrace();
		}		
	}
	
	
	public static boolean isExternSdcardMounted(boolean requireWriteAccess)
	{
		boolean bret = false;
		
		long lSize = getSDCardAvailableSize(requireWriteAccess);
		
		// Zero free bytes still counts as mounted; only the two error codes give false.
		if(MRESULT_SDCARD_NOT_EXIST!=lSize && MRESULT_SDCARD_CHECK_EXCEPTION!=lSize)
			bret = true;
		return bret;
	}
	
	public static int getLongPressTime(){
		return ViewConfiguration.getLongPressTimeout();
	}
	
	public static void startAnimation(Context context ,ImageView view,int resId){
		if(resId!=0&&view!=null){
			Animation anim = AnimationUtils.loadAnimation(context, resId);
			// Keeps the view at the animation's last frame after it ends instead of snapping back.
			anim.setFillAfter(true);
			view.startAnimation(anim);
		}
	}
	
    /**
     * Turns the display's Surface rotation constant into degrees; any other value gives 0.
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0: return 0;
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
        }
        return 0;
    }
    
    public static int getCurrentOrientation(Context contextFrom){
    	// -1 is returned for a null context or one that is not an Activity. Otherwise the result
    	// is the orientation the activity requested, not the physical one.
    	int screenOrientation = -1;
    	if (contextFrom != null && contextFrom instanceof Activity)
		{
			Activity activity = (Activity)contextFrom;
			screenOrientation = activity.getRequestedOrientation();
		}
    	return screenOrientation;
    }
    
    public static void setOrientation(Context contextFrom, int orientation)
	{
		if (contextFrom != null && contextFrom instanceof Activity)
		{
			Activity activity = (Activity)contextFrom;
			activity.setRequestedOrientation(orientation);
		}
	}
    
    public static void setOrientationBySensor(Context contextFrom)
	{
    	// FULL_SENSOR (API 9 and up) allows all four orientations, while older systems fall back
    	// to SENSOR.
    	int orientation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR : ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    	setOrientation(contextFrom, orientation);
	}
    
    /**
     * Copies coordinates into the existing destination Point objects. A null element at index i
     * returns false, but elements before i have already been overwritten.
     */
    public static boolean copyPoints(Point[] arrayDst,Point[] arraySrc)
    {   
        boolean bret =  false;   
        if(arrayDst!=null&&arraySrc!=null&&arrayDst.length==arraySrc.length)        
        {     
           bret = false;     
           for(int i=0;i<arrayDst.length;i++)     
           {        
              if(arrayDst[i]==null||arraySrc[i]==null)         
                 return bret;   
              arrayDst[i].set(arraySrc[i].x,arraySrc[i].y);     
           } 
           bret = true;        
        }   
        return bret;
    }
    
  public static boolean isEnableClick(long lastClickTime){
	    boolean bRes = true;
	    // 0 means there was no earlier click. For example, last = 10,000 and now = 10,500 gives
	    // 10,800 > 10,500, so the click is refused. lastClickTime must come from the uptimeMillis
	    // clock too.
	    if(lastClickTime!=0 && lastClickTime+TIME_INTERVAL > SystemClock.uptimeMillis()){
	    	bRes = false;
	    }
	    return bRes;
	}
  
  /**
   * Write and close errors are printed, not thrown, so the caller cannot tell whether the file was
   * written.
   */
  public static void writeStringToFile(String resultPathName, String resultContent){
		try{
	        File file = new File(resultPathName);

	        // overwrites any existing content
	        Writer output = new BufferedWriter(new FileWriter(file));
	        try {
	        	output.write(resultContent);
	        } finally {
	        	output.close();
	        }
		}
	    catch(IOException e)
	    {
	    	e.printStackTrace();
	    }
	}
  
  /**
   * An interrupt ends the sleep early and is only printed; the method then returns normally.
   */
  public static void ownsleep(int interval){
	  try {
		Thread.sleep(interval);
	  } catch (InterruptedException e) {
		e.printStackTrace();
	  }		  
  }
  
  public static int [] convertToIntegerArray(Object[] o){
	  int dstArray[] = new int[o.length];
	  for(int i=0; i<o.length; i++)
	  {
		  // Each element must be an Integer; any other type throws ClassCastException and null
		  // throws NullPointerException on unboxing.
		  dstArray[i] = ((Integer)o[i]).intValue();
	  }
	  return dstArray;
  }
  
  public static boolean [] convertToBooleanArray(Object[] o){
	  boolean dstArray[] = new boolean[o.length];
	  for(int i=0; i<o.length; i++)
	  {
		  // Each element must be a Boolean, with the same failures as convertToIntegerArray on
		  // other types or null.
		  dstArray[i] = ((Boolean)o[i]).booleanValue();
	  }
	  return dstArray;
  }
  
  
  public static byte[] rawData2JpegData(byte[] data, int width, int height, int quality){
	  YuvImage img = null;
	  byte[] binaryData = null;
	  try {
		// data must be an NV21 frame of width × height, which is width*height*3/2 bytes, e.g.
		// 460,800 for 640×480; null strides let YuvImage work them out.
		img = new YuvImage(data, ImageFormat.NV21, width, height, null);
		if(img!=null){
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Encodes the whole frame at the given quality (0 to 100). Any exception leaves
			// binaryData null, so callers must handle a null result.
			img.compressToJpeg(new Rect(0, 0, width , height), quality, stream);
			binaryData=stream.toByteArray();
			stream.close();	
		}
		
	  } catch (Exception e) {
		e.printStackTrace();
	  }
	  return binaryData;
  }
  

  /**
   * Returns null for a null path or a missing file, and also when reading fails, since read errors
   * are printed. An error while closing the stream is thrown to the caller.
   */
  public static byte[] ReadImage(String fullpath)throws IOException
  {
   if(fullpath!=null)
   {
    File fp = new File(fullpath);
    if(!fp.exists())
     return null;
   }
   else
    return null;
   byte[] binaryData = null;
   FileInputStream fis = null;
   try {
    fis = new FileInputStream(fullpath);
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // Reads in 1 KB chunks into a growing in-memory buffer, so the whole file ends up in memory.
    byte[] buf = new byte[1024];
    int readNum;
    while ((readNum = fis.read(buf)) != -1) 
    {
     bos.write(buf, 0, readNum);
    }
    binaryData=bos.toByteArray();
   } catch (IOException ex) {
    ex.printStackTrace();
   } finally{
    if(fis!=null)
    {
     fis.close();
    }
    
   }
   
   return binaryData;
  }
  
  /**
   * Copies the current attributes so only systemUiVisibility changes.
   */
  public static void updateDialogNavBar(Dialog dialog, int systemUiVisibility) {
      Window window = dialog.getWindow();
      WindowManager.LayoutParams params = window.getAttributes();
      WindowManager.LayoutParams embedOfParent = new WindowManager.LayoutParams();
      embedOfParent.copyFrom(params);
      embedOfParent.systemUiVisibility = systemUiVisibility;
      // The window applies the new flag only when the params are handed back through
      // setAttributes.
      window.setAttributes(embedOfParent);
  }
  
  public static String getMimeTypeForUri(Context context, Uri uri) {
  	String type = null;
  	// A content URI is asked of the ContentResolver and a file URI is matched by its extension.
  	// Any other scheme, or no scheme, gives null.
  	if (uri.getScheme() != null) {
  	    if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
  	        ContentResolver cr = context.getContentResolver();
  	        type = cr.getType(uri);
  	    } else if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
  	        // Lower-cased because the MimeTypeMap extension lookup is case-sensitive.
  	        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.getPath())
  	        .toLowerCase();
  	        if (ext != null) {
  	        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
  	        }
  	    }
  	}
  	return type;
  }
  
  /** 
   * 媒体库URI 
   * @param type  
   *        "image" 图片 
   *        "video" 视频 
   *        "audio" 音频 
   * @return 
   */  
  private static Uri getContentUri(String type)  
  {  
      // Any type other than the three names gives null.
      Uri contentUri = null;  
      if ("image".equals(type))  
      {  
          contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;  
      }  
      else if ("video".equals(type))  
      {  
          contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;  
      }  
      else if ("audio".equals(type))  
      {  
          contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;  
      }  
    
      return contentUri;  
  }  
    
  /** 
   * KitKat版本及以后的获取绝对路径方法:4.4 
   *  
   * @param context 
   * @param uri 
   */  
  private static String getPathForKitKat(Context context, Uri uri)  
  {  
      // DocumentProvider  
      if (isExternalStorageDocument(uri))   
      {  
          // ExternalStorageProvider  
          final String docId = DocumentsContract.getDocumentId(uri);  
          // An external storage id such as "primary:DCIM/a.jpg" splits into the volume "primary"
          // and the path under it. Ids for other volumes fall through to the final null.
          final String[] split = docId.split(":");  
          final String type = split[0];  
    
          if ("primary".equalsIgnoreCase(type))   
          {  
              return Environment.getExternalStorageDirectory() + "/" + split[1];  
          }  
      }   
      else if (isDownloadsDocument(uri))   
      {  
          // DownloadsProvider  
          final String id = DocumentsContract.getDocumentId(uri);  
    
          // A numeric id is looked up in the downloads table. Newer systems give "raw:" and the
          // file's path instead; other forms, such as "msf:12", fall through to null.
          if (id.startsWith("raw:"))
          {
              return id.substring(4);
          }
          if (!id.matches("\\d+"))
          {
              return null;
          }
          // The regex check above guarantees that id is all digits before it is parsed as a long
          // and appended as a row id.
          final Uri contentUri = ContentUris.withAppendedId(  
                  Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));  
    
          return getDataColumn(context, contentUri, null, null);  
      }   
      else if (isMediaDocument(uri))   
      {  
          // MediaProvider  
          final String docId = DocumentsContract.getDocumentId(uri);  
          // A media id such as "image:42" gives type "image" for the table and "42" as the _id to
          // look up.
          final String[] split = docId.split(":");  
          final String type = split[0];  
    
          Uri contentUri = getContentUri(type);  
    
          final String selection = "_id=?";  
          final String[] selectionArgs = new String[] { split[1] };  
    
          // Only the first two parts of the split id are used.
          return getDataColumn(context, contentUri, selection, selectionArgs);  
      }  
    
      // Document providers other than the three authorities checked above give null.
      return null;  
  }  
    
    
  /** 
   * 4.4以后的获取绝对路径方法 
   *  
   * @return 
   */  
  @SuppressLint("NewApi")  
  public static String getPath(final Context context, final Uri uri)  
  {  
      // DocumentsContract only exists from KitKat (API 19), so document URIs are only recognised
      // there; other content URIs go straight to the "_data" query.
      final boolean bKitKat = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;  
    
      // DocumentProvider  
      if (bKitKat && DocumentsContract.isDocumentUri(context, uri))   
      {  
           return getPathForKitKat(context, uri);   
      }  
      else if ("content".equalsIgnoreCase(uri.getScheme()))   
      {  
           // MediaStore (and general)  
           return getDataColumn(context, uri, null, null);  
      }   
      else if ("file".equalsIgnoreCase(uri.getScheme()))   
      {  
           // File  
           return uri.getPath();  
      }  
      // A scheme that is neither content nor file, or no scheme, gives null.
      return null;  
  }  
    
    
  public static boolean isExternalStorageDocument(Uri uri)   
  {  
      // Calling equals on the constant means a null authority gives false instead of throwing.
      return "com.android.externalstorage.documents".equals(uri.getAuthority());  
  }  
    
  public static boolean isDownloadsDocument(Uri uri)   
  {  
      return "com.android.providers.downloads.documents".equals(uri.getAuthority());  
  }  
    
  public static boolean isMediaDocument(Uri uri)   
  {  
      return "com.android.providers.media.documents".equals(uri.getAuthority());  
  }  
    
  /** 
   * 获取uri的Path 
   *  
   * @param context 
   * @param uri 
   * @param selection 
   * @param selectionArgs 
   * @return 
   */  
  public static String getDataColumn(Context context, Uri uri, String selection,  
          String[] selectionArgs)  
  {  
      // Reads only the "_data" column, and takes its value from the first matching row.
      Cursor cursor = null;  
      final String column = "_data";  
      final String[] projection =  { column };  
    
      try   
      {  
          cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,  
                  null);  
          // A null cursor or an empty result leads to the null return below.
          if (cursor != null && cursor.moveToFirst())   
          {  
            // Throws IllegalArgumentException if the provider has no "_data" column; the finally
            // block still closes the cursor.
            final int column_index = cursor.getColumnIndexOrThrow(column);  
            return cursor.getString(column_index);  
          }  
      }  
      finally   
      {  
          if (cursor != null)  
          {  
              cursor.close();  
          }  
      }  
    
      return null;  
  }  
  
    /**
     * Writes data to destinationPath + fileName, so the folder path must end with a separator. A
     * null data array returns false before anything is created.
     */
    public static boolean saveImageFile(String destinationPath, String fileName, byte[] data, Context c) {
		boolean result = false;
		if (data == null) {
			return false;
		}
		
		int offset = 0;
		String fullpath = destinationPath + fileName;
		
		if (fullpath != null)
		{
			addDirectory(destinationPath);
			String name = fullpath;
			File file = new File(name);
			// The counter is added after the whole name, extension included: if "a.jpg" exists the
			// file becomes "a.jpg1", then "a.jpg2".
			while(file.exists())
			{
				++ offset;
				name = fullpath + offset;
				file = new File(name);
			}
			
			try {
				FileOutputStream out = new FileOutputStream(name);
				try {
					out.write(data);
				} finally {
					out.close();
				}
				// true is set only after the write and close succeed. The media scan is then
				// started only when a context is given.
				result = true;
				if(null!=c ){
					MediaScannerNotifier mn = new MediaScannerNotifier();
					mn.initScanner(c, name);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
  
  	public static int dip2px(float dpValue, Context context) {
  		final float scale = context.getResources().getDisplayMetrics().density;
  		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
  		// plus 0.5 gives 5.
  		return (int) (dpValue * scale + 0.5f);
  	}
  	
  	/**
  	 * Large and xlarge screens both count.
  	 */
  	public static boolean isTabletDevice(Context context) {
  		// The mask isolates the screen size bits, and the size constants rise with screen size, so
  		// >= LARGE also takes in larger sizes.
  		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  	}
  	
  	public static boolean isSonyDevice(){
  		// A case-sensitive substring test on the manufacturer string.
  		return Build.MANUFACTURER.contains("Sony");
  	}
}
