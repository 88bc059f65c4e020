/*
 * Runs a worker thread that takes queued image buffers in FIFO order and passes each one to a
 * listener to be saved. Other threads call addItem, and run removes items under the shared lock.
 * The loop ends when setFlag(true) or destroy sets the stop flag, when the listener is null, or
 * when the saved count reaches the limit from setTotalNum. clearItemList and destroy empty the
 * queue and reset the count.
 */
package com.arcsoft.camera.utils;

import android.os.Looper;

import com.arcsoft.camera.debug.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class ImageDataSaveThread extends Thread{

	private static final String CLASS_NAME_STRING = "ImageDataSaveThread";
	
	private static final LogUtil.Tag TAG = new LogUtil.Tag(CLASS_NAME_STRING);	
	
	/**
	 * Static, so every instance of this thread locks on the same object, and queues of separate
	 * instances wait on each other.
	 */
	private static final Object mLock = new Object();
	
	private int mSavedNum = 0;
	/**
	 * Volatile so that a stop set from another thread is seen by the loop at its next check.
	 */
	private volatile boolean mbStop = false;
	private int mSaveTotalNum = 0;
	
	private final List<ImageItem> mImageDataItemList = new LinkedList<ImageItem>();
	private ImageDataSaveListener mListener = null;
	
	public ImageDataSaveThread(ImageDataSaveListener listener){
		super();
		mListener = listener;
	}
	
	@Override
	public void run() {
		// Gives this thread a Looper so that listener code which needs one, such as building a
		// Handler, does not throw; it is quit after the loop.
		Looper.prepare();
		LogUtil.d(TAG, "ImageDataSaveThread run<---");
		// a total of 0 means "no limit"
		while(!mbStop && (mSaveTotalNum == 0 || mSavedNum < mSaveTotalNum)){
			
			LogUtil.d(TAG, "mbStop = "+mbStop+"mSaveTotalNum = "+mSaveTotalNum+"mSavedNum = "+mSavedNum);
			
			// The save runs while this lock is held, so addItem callers block until the current
			// save returns.
			synchronized (mLock) {
				if(!mImageDataItemList.isEmpty()){
					ImageItem imageDataItem = ((LinkedList<ImageItem>) mImageDataItemList).getFirst();
					((LinkedList<ImageItem>) mImageDataItemList).removeFirst();
					// The head item has already been removed here, so with a null listener that
					// item is dropped as the thread ends.
					if(mListener == null){
						LogUtil.d(TAG, "ImageDataSaveThread run break");
						break;
					}
					mListener.saveImageData(imageDataItem);
					// Counts toward the limit: with a total of 3, the loop exits after the third
					// save even if more items are queued.
					mSavedNum++;
					LogUtil.d(TAG, "ImageDataSaveThread run : " + mSavedNum);
				}
			}
		}
		LogUtil.d(TAG, "ImageDataSaveThread run--->");
		Looper.myLooper().quit(); 
	}
	
	public void setTotalNum (int total){
		LogUtil.d(TAG, "setTotalNum: " + total);
		// A total at or below the current saved count stops the loop at its next check.
		mSaveTotalNum = total;
	}
	
	public void setFlag(boolean stop){
		mbStop = stop;
	}
	
	public void addItem(ImageItem imageItem){
		synchronized (mLock) {
			LogUtil.d(TAG, "addItem :"+imageItem.mIndex);
			((LinkedList<ImageItem>) mImageDataItemList).addLast(imageItem);
		}
	}
	
	/**
	 * Because clear waits on the lock, a save already running finishes first and later items are
	 * dropped.
	 */
	public void destroy(){
		LogUtil.d(TAG, "destroy <---");
		mbStop = true;
		synchronized (mLock) {
			if(mImageDataItemList != null){ 
				mImageDataItemList.clear();
			}
		}
		mSavedNum = 0;
		LogUtil.d(TAG, "destroy --->");
	}
	
	/**
	 * Unlike destroy, this leaves the thread running, and resetting the count restarts the
	 * progress toward any limit.
	 */
	public void clearItemList (){
		synchronized (mLock) {
			if(mImageDataItemList != null){
				mImageDataItemList.clear();
			}
		}
		mSavedNum = 0;
	}
	
	public interface ImageDataSaveListener{
		public void saveImageData(ImageItem imageItem);
	}
	
	/**
	 * An inner (non-static) class, so an instance needs an enclosing ImageDataSaveThread to be
	 * created; mIndex stays 0 with the two-argument constructor.
	 */
	public class ImageItem {
		public byte[] mData; 
		public long mTimestamp;
		public int mIndex;
		
		public ImageItem(byte[] data, long timestamp){
			this.mData = data;
			this.mTimestamp = timestamp;
		}
		
		public ImageItem(byte[] data, int index,long timestamp){
			this.mData = data;
			this.mTimestamp = timestamp;
			this.mIndex = index;
		}
	}
}
