/*
 * Asks the media scanner to index one file: initScanner stores the path and connects, the
 * connected callback scans that path, and the completion callback disconnects in a finally block.
 */
package com.arcsoft.camera.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScannerNotifier implements
		MediaScannerConnection.MediaScannerConnectionClient {

	private MediaScannerConnection mConnection;
	private String mSrcPath;
	public void initScanner(Context context, String path){
		mSrcPath = path;
		mConnection = new MediaScannerConnection(context, this);
		mConnection.connect();
	}
	
	public void onMediaScannerConnected() {
		mConnection.scanFile(mSrcPath,null);//指向新的图片的路径，会使本地相册产生变化
	}

	public void onScanCompleted(String path, Uri uri) {
		try {
			mSrcPath = path;
		} finally {
			mConnection.disconnect();
		}
	}
}
