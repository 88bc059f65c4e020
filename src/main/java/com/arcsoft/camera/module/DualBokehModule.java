/*
 * Runs the dual-camera bokeh mode: it blurs live preview frames and builds bokeh photos from a
 * pair of captured images, one from each camera. Preview frames from both cameras go through
 * onPreviewFrame and onAuxPreviewFrame into PreviewProcessEngine. That engine keeps a small queue
 * per camera and, on its own thread, pairs frames, runs the shared VideoRefocusEngine and draws
 * the result on the GL surface. A capture starts in capture(). Each camera's image arrives through
 * mCaptureCallback and is posted to CaptureProcessHandler, which waits for both images, copies
 * them and hands the pair to the media save service. mIsStartProcessFrame, mIsCaptureProcessing
 * and mPreviewRltData are shared across the main, frame and capture threads, and the preview start
 * and stop hooks decide when frames are accepted.
 */
package com.arcsoft.camera.module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.media.Image;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.arcsoft.camera.app.AppController;
import com.arcsoft.camera.app.CameraAgent;
import com.arcsoft.camera.debug.LogUtil;
import com.arcsoft.camera.exif.ExifInterface;
import com.arcsoft.camera.settings.SettingsManager;
import com.arcsoft.camera.utils.BenchmarkUtil;
import com.arcsoft.camera.utils.FileUtil;
import com.arcsoft.camera.utils.FpsStatistics;
import com.arcsoft.camera.utils.JUtils;
import com.arcsoft.camera.utils.JniPP;
import com.arcsoft.camera.utils.NamedImages;
import com.arcsoft.camera.utils.YuvUtil;
import com.arcsoft.dualcam.refocus.ImageRefocusEngine;
import com.arcsoft.dualcam.refocus.ImageRefocusNativeEngine;
import com.arcsoft.dualcam.refocus.VideoRefocusEngine;
import com.velnenor.addoncamera.dualcameraeffect.Exif;
import com.velnenor.addoncamera.dualcameraeffect.Storage;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * UI work from the worker threads is posted to mMyHandler. Capture images are touched only on the
 * capture thread, and preview frames only pass through the engine's locked queues.
 */
public class DualBokehModule extends PhotoModule {


	/**
	 * Width of the review bitmap shown after a capture. Its height keeps the preview aspect ratio,
	 * so a 1920x1080 preview gives 800 * 1080 / 1920 = 450.
	 */
	public static final int AUTO_PREVIEW_WIDTH      = 800;
	/**
	 * Width of the EXIF and gallery thumbnail. Its height is scaled the same way and then rounded
	 * up to an even number.
	 */
	public static final int THUMBNAIL_WIDTH = 200;

	/**
	 * capture process
	 */
	public static final String BEAUTYSHOT_MODULE_CAPTURE_BENCHMARK = "DualBokehModule Capture";
 
	public static final int  ASVL_PAF_NV12   = 2049; // YUV420 : UV
	public static final int  ASVL_PAF_NV21   = 2050; // YUV420 : VU
	private static final LogUtil.Tag TAG = new LogUtil.Tag(DualBokehModule.class.getSimpleName());
	
	public static final String BEAUTYSHOT_MODULE_STRING_ID  = "DualBokehModule";
	/**
	 * Created on the first dual-camera open and nulled again by uninitCaptureProcessHandler after
	 * a pause. A null value is what lets onDualCameraOpen build a new one.
	 */
	private CaptureProcessHandler	mCaptureProcessHandler	= null;
	private HandlerThread 			mCaptureProcessThread	= null;
	private int						mFormat                  = ASVL_PAF_NV12;
	
	/**
	 * Holds the first image of a capture pair until its partner arrives. Both fields are read and
	 * cleared only on the capture thread, and an Image held here stays open until it is copied or
	 * closed by closeCaptureImage.
	 */
	private Image mPriCaptureImg;
	private Image mAuxCaptureImg;
	
	/**
	 * Blur strength setting, in 0..100 going by the mapping used below. Preview uses it as is,
	 * while captures turn it into an engine level first.
	 */
	private int 					mBlurLevel						= 100;
	private PreviewProcessEngine	mDualCamProcessEngine			= null; 
	/**
	 * Reset to the preview rect center on every preview start and replaced by setBokehPoint. At
	 * capture time it is mapped into capture-image coordinates.
	 */
	private Point					mTouchPoint						= null;				//touch position in preview UI coordinates
	/**
	 * Set by capture() before the picture is requested and cleared by updateCaptureUI(false),
	 * onPreviewStarted or pause. While it is true, refresh() leaves the shutter disabled.
	 */
	private boolean 				mIsCaptureProcessing			= false;
	private ExifInterface  			mExif							= null;
	
	public static final int MSG_MODULE_FINISHED = 2;
	
	/**
	 * Called once per camera for each capture. The image is routed by camera index to the capture
	 * thread, where the two halves are paired.
	 */
	private CameraAgent.CameraCaptureCallback mCaptureCallback = new CameraAgent.CameraCaptureCallback() {
		@Override
		public void onPictureTaken(Image image, int cameraIndex) {
			LogUtil.d(TAG, "xq-check-capture onPictureTaken image = " + image + ", cameraIndex = " + cameraIndex);
			// Once paused, the capture thread only handles the finish message, so the image is
			// closed here and the shutter UI is restored directly.
			if (mPaused) {
				if (image != null) {
					LogUtil.e(TAG, "xq-check-capture onPictureTaken pause close image = " + image);
					image.close();
				}
				refresh();
				updateCaptureUI(false);
			} else if (cameraIndex == CameraAgent.PRIMARY_INDEX) {
				mCaptureProcessHandler.obtainMessage(MSG_NEW_IMG_PRI, image).sendToTarget();
			} else {
				mCaptureProcessHandler.obtainMessage(MSG_NEW_IMG_AUX, image).sendToTarget();
			}
		}

		@Override
		public void onCaptureFailed() {
			LogUtil.e(TAG, "check-captures check-state DualBokehModule onCaptureFailed mState = " + mCameraState);
			// The preview is restarted only while a snapshot is in progress.
			if (mCameraState == SNAPSHOT_IN_PROGRESS) {
				restartPreview(false);
			}
		}

		@Override
		public void onCaptureTimeout() {
			LogUtil.e(TAG, "check-captures check-state DualBokehModule onCaptureTimeout mState = " + mCameraState);
			// Same rule as onCaptureFailed: the preview is restarted only while the snapshot state
			// is still set.
			if (mCameraState == SNAPSHOT_IN_PROGRESS) {
				restartPreview(false);
			}
		}
	};
	
	public DualBokehModule(AppController app) {
		super(app);
		// Starts from the setting's default value. onSettingChanged keeps the value current
		// afterwards.
		mBlurLevel = app.getSettingsManager().getIntegerDefault("pref_beautyshot_blur_strength_key");
	}
	
	@Override
	public void init() {
		super.init();
		mDualCamProcessEngine = new PreviewProcessEngine();
	}
	
	/**
	 * Starts the thread that handles capture images. Both onPictureTaken messages land in one
	 * queue in order, so the pair fields never change from two threads at once. The HandlerThread
	 * argument sets the Android process priority, and setPriority then also raises the Java thread
	 * priority; the two logs show the value before and after.
	 */
	private void initCaptureProcessHandler() {
		mCaptureProcessThread	= new HandlerThread("BokehCaptureProcess",  android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		LogUtil.d(TAG, "init mProcessHanlderThread =" + mCaptureProcessThread.getPriority());
		mCaptureProcessThread.setPriority(Thread.MAX_PRIORITY);
		LogUtil.d(TAG, "init mProcessHanlderThread =" + mCaptureProcessThread.getPriority());
		mCaptureProcessThread.start();
		mCaptureProcessHandler 	= new CaptureProcessHandler(mCaptureProcessThread.getLooper());
		mCaptureProcessHandler.init(mActivity,mCameraAgent);

	}

	@Override
	protected void onPreviewStarted() {
	    super.onPreviewStarted();
	    
	    //update center point
	    mTouchPoint = new Point(mPhotoUI.getPreviewRect().centerX(), mPhotoUI.getPreviewRect().centerY());
	    
	    LogUtil.d(TAG, "xq-chek onPreviewStarted : mIsCaptureProcessing = " + mIsCaptureProcessing);
	    // A capture still marked in progress when the preview restarts is treated as done, so the
	    // shutter and capturing UI are restored on the main thread.
	    if (mIsCaptureProcessing) {
	    	mIsCaptureProcessing = false;
			mMyHandler.post(new Runnable() {
				@Override
				public void run() {
					mAppController.setCameraShutterEnabled(true);
					// Refresh the shutter button if the capture came from a
					// volume key, then reset the flag.
					if (mVolumeButtonClickedFlag) {
						mCameraAppUI.getBottomBar().refreshShutterBtn();
					}
					mCameraAppUI.onCapturing(false);
					mPhotoUI.onCapturing(false);
					mVolumeButtonClickedFlag = false;
				}
			});  
	    }
	    
	    //start DualCam module
	    startDualCamProcessEngine();
	    
	    //reset tochpoint
	    if ( mDualCamProcessEngine != null ) {
	    	mDualCamProcessEngine.setBokehPoint(new Point(mPreviewWidth/2, mPreviewHeight/2));
	    }
	    
	    if (mCameraAppUI != null) {
	    	mCameraAppUI.enableGlSurfaceView(true);
	    }
	    
	    if ( mFpsStatistics != null)
			mFpsStatistics.start();
	    
	    this.mIsStartProcessFrame = true;
	}
	
	@Override
	public void onPreviewUIReady() {
		super.onPreviewUIReady();
	}
	
	@Override
	public void onPreviewUIDestroyed() {
		super.onPreviewUIDestroyed();
	}
	
	/**
	 * Re-enables the shutter only when no capture algorithm is running. The camera state is set to
	 * IDLE in every case.
	 */
	private void refresh(){

  		// processForSM13 calls this while mIsCaptureProcessing is still true, so at that point
  		// only the state goes back to IDLE. The shutter comes back later through
  		// updateCaptureUI(false).
  		if (!onCaptureAlgorithmProcessing()) {
  	        mMyHandler.post(new Runnable() {
  	            @Override
  	            public void run() {
  	                mAppController.setCameraShutterEnabled(true);
  	                mCameraAppUI.onCapturing(false);
  	                mPhotoUI.onCapturing(false);
  	            }
  	        });

  		}
        setCameraState(IDLE);
	}
	
	@Override
    public void onCloseCamera() {
		super.onCloseCamera();
    }
	
	@Override
    public void onShutterButtonClick() {
       super.onShutterButtonClick();		
    }
	
	@Override
    public boolean onBackPressed() {
		return super.onBackPressed();
	}
	
	@Override
	public void resume() {
		LogUtil.d(TAG, "reSume");
		super.resume();
		// A finish message queued by pause() but not yet handled is dropped, so the capture thread
		// keeps running after a quick pause and resume.
		if(mCaptureProcessHandler!=null){
			mCaptureProcessHandler.removeMessages(MSG_MODULE_FINISHED);
		}
	}
	
	@Override
	public void pause() {
		BenchmarkUtil.start("xq-check-onPause super pause");
		super.pause();
		BenchmarkUtil.stop("xq-check-onPause super pause");
		
		BenchmarkUtil.start("xq-check-onPause uninitCaptureProcessHandler");

		if (mCaptureProcessHandler != null) {
			LogUtil.d(TAG, "CaptureProcessHanler-pause : send MSG_MODULE_FINISHED");
			// Pending image messages and any earlier finish request are cleared, then one finish
			// is queued. handleMessage handles that finish even while paused.
			mCaptureProcessHandler.removeMessages(MSG_MODULE_FINISHED);
			mCaptureProcessHandler.removeMessages(MSG_NEW_IMG_PRI);
			mCaptureProcessHandler.removeMessages(MSG_NEW_IMG_AUX);
			mCaptureProcessHandler.sendEmptyMessage(MSG_MODULE_FINISHED);
		}
		BenchmarkUtil.stop("xq-check-onPause uninitCaptureProcessHandler");
		
		if ( mFpsStatistics != null)
			mFpsStatistics.stop();
		
		// Cleared so that refresh() and onCaptureAlgorithmProcessing no longer report a capture
		// once the module is paused.
		mIsCaptureProcessing = false;
		
	}
	
	@Override
	public void onDualCameraOpen(CameraAgent cameraAgent) {
		super.onDualCameraOpen(cameraAgent);
		// Only one capture handler exists at a time. After a pause has torn it down, the field is
		// null again and the next open builds a new one.
		if (mCameraAgent != null && mCaptureProcessHandler == null) {
			LogUtil.d(TAG, "hrh-check-onDualCameraOpen initCaptureProcessHandler ");
			initCaptureProcessHandler();		
		}
	}
	
	/**
	 * Quits the looper and waits for the thread to end. It must not run on the capture thread
	 * itself, because a thread joining itself would wait forever, so the finish message starts a
	 * separate thread for it. If the join is interrupted, the fields keep their old values.
	 */
	private void uninitCaptureProcessHandler() {
		if (mCaptureProcessThread != null) {
			mCaptureProcessThread.quit();
			try {
				mCaptureProcessThread.join();
				mCaptureProcessThread = null;
				mCaptureProcessHandler = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}	

	
	@Override
	public void unInit() {
		super.unInit();
		if ( mFpsStatistics != null) {
			mFpsStatistics.stop();
			mFpsStatistics = null;
		}
		
		if ( mDualCamProcessEngine != null ) {
			mDualCamProcessEngine.close();
			mDualCamProcessEngine = null;
		}
		
	}
	
	@Override
	public void stopPreview() {
		super.stopPreview();
		if ( null != mFpsStatistics) {
			mFpsStatistics.stop();
		}
	}
	
	@Override
	public boolean onCaptureAlgorithmProcessing() {
		return mIsCaptureProcessing;
	}

	/**
	 * The flag changes at once on the calling thread, which may be the capture thread, while
	 * shutter and capturing UI changes are posted to the main thread. The volume-key flag is reset
	 * on every call, in either direction.
	 */
	private void updateCaptureUI(final boolean bCapturing) {
		LogUtil.d(TAG, "xq-check-capture1 updateCaptureUI");
		mIsCaptureProcessing = bCapturing;
		mMyHandler.post(new Runnable() {
			@Override
			public void run() {
				if (bCapturing) {
					mAppController.setCameraShutterEnabled(false);

					mCameraAppUI.onCapturing(true);
					mPhotoUI.onCapturing(true);
				} else {
					mAppController.setCameraShutterEnabled(true);

					// Refresh the shutter button if the capture came from a
					// volume key.
					if (mVolumeButtonClickedFlag) {
						mCameraAppUI.getBottomBar().refreshShutterBtn();
					}

					mCameraAppUI.onCapturing(false);
					mPhotoUI.onCapturing(false);
				}
				mFocusMgr.focusUpdateAfterCapture();
				mVolumeButtonClickedFlag = false;
			}
		});		
	}
	
    @Override
    public boolean capture() {
    	// super.capture() decides whether a capture may start. The processing flag is set before
    	// the async request so that refresh() calls made during the capture keep the shutter
    	// disabled.
    	if (super.capture()) {
			mIsCaptureProcessing = true;
			mAppController.getSettingsManager().getBoolean("default_scope", "pref_shutter_sound_key");
			
			BenchmarkUtil.stop("[capture-KPI] prepare capture");
			BenchmarkUtil.start("[capture-KPI] capturing");
			if (mCameraAgent != null)
				mCameraAgent.takePictureAsync(mCaptureCallback);
			// A name is reserved from the capture start time here. The capture thread takes it
			// later with getNextNameEntity.
			mNamedImages.nameNewImage(mCaptureStartTime);
    		return true;
    	}
        return false;
    }
    
  //-------------------------------------------------------------------------------------------------------------------------------------------
  	//					     CaptureProcessHandler
  	//-------------------------------------------------------------------------------------------------------------------------------------------

  	public static final int MSG_NEW_IMG_PRI			= 0;
  	public static final int MSG_NEW_IMG_AUX			= 1;
  	/**
  	 * Runs on mCaptureProcessThread. It pairs the primary and auxiliary capture images, releases
  	 * capture resources on pause, and tears down its own thread.
  	 */
  	private class CaptureProcessHandler extends Handler {

  		
  		/* The camera that delivers the capture images.*/
  		CameraAgent mAgent					= null;
  		/**
  		 * True only while a capture pair's Images are being read. The finish message skips
  		 * releasing the image reader while it is set.
  		 */
  		boolean 		 mIsProcessing			= false;
  		
  		CaptureProcessHandler(Looper looper) {
  			super(looper);
  		}
  		
  		public void init(Activity activity,CameraAgent agent) {
  			mAgent = agent;
			LogUtil.d(TAG, "CaptureProcessHanler-pause : init mAgent = " + mAgent);

  		}
  		
  		@Override
		public void handleMessage(Message msg) {
  

  			// While paused, only the finish message is handled, and image messages are ignored.
  			if (!mPaused || msg.what ==  MSG_MODULE_FINISHED){
			    if (msg.what == MSG_NEW_IMG_PRI ) {
					processForSM13((Image)msg.obj, true);
			    } else if (msg.what == MSG_NEW_IMG_AUX ){
					processForSM13((Image)msg.obj, false);
			    } else if (msg.what == MSG_MODULE_FINISHED ){
			    	LogUtil.d(TAG, "CaptureProcessHanler-pause    : mIsProcessing = " + mIsProcessing + "mAgent = " + mAgent);
		  			// Held images are closed before the reader that owns their buffers is
		  			// released. Setting mAgent to null marks the release as done, so a second
		  			// finish message does not release the reader again.
		  			if (!mIsProcessing && mAgent != null) {
						closeCaptureImage();
		  				mAgent.releaseCaptureImageReader();
		  				mAgent = null;
		  			}
		  			
					// The thread teardown is handed to a new thread, because
					// uninitCaptureProcessHandler joins this very thread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							uninitCaptureProcessHandler();		
						}
			        }).start();	
			    }
  			}
  		}
  		
		/**
		 * Closes and forgets any half of a pair still waiting for its partner, so those buffers go
		 * back to the reader.
		 */
		private void closeCaptureImage() {
			if (mPriCaptureImg != null) {
				mPriCaptureImg.close();
				mPriCaptureImg = null;
			}

			if (mAuxCaptureImg != null) {
				mAuxCaptureImg.close();
				mAuxCaptureImg = null;
			}
		}


		/**
		 * Pairs the two capture images, runs ImageRefocusEngine on them in this process, encodes
		 * the NV21 result as JPEG with EXIF, and saves it under the next reserved name.
		 */
		private void processForSM23(Image image, boolean isPrimary) {

			
			if (isPrimary) {
				if(mAgent != null) 
					{
				    mExifISO = mAgent.getCaptureIso();
					// ISO written into EXIF is capped at 1600. The exposure time is taken as
					// reported.
					if (mExifISO > 1600) {
						mExifISO = 1600;
					} 
				    mExifExposureTime = mAgent.getCaptureExposureTime();
					}
				LogUtil.d(TAG, "onPictureTaken : Iso " + mExifISO);
				LogUtil.d(TAG, "onPictureTaken: ExposureTime "
						+ mExifExposureTime);
				mPriCaptureImg = image;
			} else {
				mAuxCaptureImg = image;
			}
			
			// The first image of a pair to arrive waits in its field, and processing starts only
			// once both halves are present, whichever arrives first.
			if (mPriCaptureImg == null || mAuxCaptureImg == null)
				return;
			
			BenchmarkUtil.stop("[capture-KPI] capturing");
				
			LogUtil.d(TAG, "start process Capture data!");
			
			refresh();
				
			BenchmarkUtil.start("[capture-KPI] process");

			
			//-----------Thumbnail get and refresh--------------------		

			final Image dataPri =  mPriCaptureImg;
			final Image dataAux =  mAuxCaptureImg;
			// The fields are cleared so that the next capture pairs from scratch. The locals now
			// own both images until they are closed below.
			mPriCaptureImg = null;
			mAuxCaptureImg = null;
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					BenchmarkUtil.start("[capture-KPI] getThumbnail");
					try  
					{
						// The review bitmap and thumbnail come from mPreviewRltData, the last
						// processed preview frame, not from the captured images. Nothing is built
						// if no preview frame has been processed yet.
						if ( mPreviewRltData != null ){
		
							if (mbAutoPhotoView) {
								int autoPreviewWidth    = AUTO_PREVIEW_WIDTH;
								int autoPreviewHeight   = (int)(autoPreviewWidth * 1.0f * mPreviewHeight / mPreviewWidth);		
								final Bitmap autoPreviewBmp = YuvUtil.YuvToJavaBitmap(mPreviewRltData, mPreviewWidth, mPreviewHeight, mPreviewWidth,
										JniPP.MPAF_OTHERS_NV21, autoPreviewWidth, autoPreviewHeight, JniPP.MPAF_RGB16_R5G6B5, 90);							
								mMyHandler.post(new Runnable() {
									@Override
									public void run() {
										if ( autoPreviewBmp != null ) {
											mPhotoUI.updateIntentReview(true, autoPreviewBmp);
										}
									}
								});		
							}

							int thumbNailHeight =(int)( THUMBNAIL_WIDTH * 1.0f * mPreviewHeight / mPreviewWidth);
							// The height is rounded up to an even number. For a 1080x1920 preview,
							// 200 * 1920 / 1080 = 355.5 truncates to 355, which becomes 356.
							if (0 != thumbNailHeight % 2) {
								thumbNailHeight = thumbNailHeight + 1;
							}
							mExifThumbnail = YuvUtil.YuvToJavaBitmap(mPreviewRltData, mPreviewWidth,
									mPreviewHeight, mPreviewWidth, JniPP.MPAF_OTHERS_NV21, THUMBNAIL_WIDTH,
									thumbNailHeight, JniPP.MPAF_RGB16_R5G6B5, mJpegRotation);
							
							refreshGalleryThumbnail(mExifThumbnail);	
							
							BenchmarkUtil.stop("[capture-KPI] getThumbnail");
							BenchmarkUtil.stop("[capture-KPI] total cost");
							updateCaptureUI(false);
						}
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
	        }).run();	

			//----------algorithm init------------------
			int dataWidthPri = dataPri.getWidth();
			int dataHeightPri = dataPri.getHeight(); 
			dataPri.getPlanes()[0].getRowStride();
			mIsProcessing = true;
			ImageRefocusEngine imageRefocusEngine = new ImageRefocusEngine();
			// The engine is given the calibration data, the sizes of both images and bokeh mode
			// before the images are registered.
			imageRefocusEngine.init(1, mCalibrationData);
			imageRefocusEngine.setCameraImageInfo(dataWidthPri, dataHeightPri, dataAux.getWidth(),
					dataAux.getHeight());

			imageRefocusEngine.setProcessMode(ImageRefocusNativeEngine.PROCESS_MODE_BOKEH);
			imageRefocusEngine.registerBayerImage( dataPri);
			imageRefocusEngine.registerMonoImage( dataAux);

			// The preview UI is rotated against the sensor image.
			Rect rectPreview = mPhotoUI.getPreviewRect();
			int previewUIHeight = rectPreview.right - rectPreview.left;
			int previewUIWidth = rectPreview.bottom - rectPreview.top;
			
			LogUtil.d(TAG, "xq-check3 : previewUIWidth = " + previewUIWidth + ", previewUIHeight = " + previewUIHeight); 
			LogUtil.d(TAG, "xq-check3 : TouchX = " + mTouchPoint.x + ", TouchY = " + mTouchPoint.y); 
			
			// The preview is rotated against the sensor, so the UI's vertical axis maps to image x
			// and the distance from the right edge maps to image y. With rect (0,0,1080,1920), a
			// touch at (540,960) and a 4000x3000 image: x = 960 * 4000 / 1920 = 2000 and y = 540 *
			// 3000 / 1080 = 1500, the center.
			int selectX = (int) ((mTouchPoint.y - rectPreview.top) * 1.0f * dataWidthPri / previewUIWidth);
			int selectY = (int) ((rectPreview.right - mTouchPoint.x) * 1.0f * dataHeightPri / previewUIHeight);
			LogUtil.d(TAG, "xq-check3 Process : bokehX = " + selectX + ", bokehY = " + selectY);
			
			int blurLevel = 1;
			// The 0..100 setting becomes the engine level: 100 gives 50 / 3.33 + 35 = 50, 50 gives
			// 35, 49 gives 49 / 1.43 = 34 and 0 gives 0.
			if (mBlurLevel >= 50) {
				blurLevel = (int) ((mBlurLevel - 50) / 3.33 + 35);
			} else {
				blurLevel = (int) (mBlurLevel / 1.43);
			}
			LogUtil.d(TAG, "capture blur level:" + blurLevel);

			imageRefocusEngine.initProcessImage(new Point(selectX, selectY), blurLevel);
			long time = System.currentTimeMillis();
			String debugDirPath = Storage.DCIM + "/Debug/Bokeh/Capture/";
			// Debug dumps happen only when the DCIM/Debug/Bokeh/Capture directory exists on the
			// device.
			boolean bEnableDebugDir = FileUtil.isFileOrDirectoryExist(debugDirPath);
			String focusFlag = mIsFocused ? "focused_" : "unfocused_";
			if (bEnableDebugDir) {
				LogUtil.d(TAG, "xq-check-capture1 dump capture :time = " + time);
				dumpData(debugDirPath, time + "_Capture_PRI_" + focusFlag + selectX + "_" + selectY + "_", dataPri);
				dumpData(debugDirPath, time + "_Capture_AUX_" + focusFlag + selectX + "_" + selectY + "_", dataAux);
			}
			//------------------process Image-------------------
			byte[] resData = null;
			int resWidth = dataWidthPri;
			int resHeight = dataHeightPri; 
			int rltPitch = 0;
			boolean isPPConvert = false;

			resData = imageRefocusEngine.processImage();

			// If the engine returns no result, the unblurred primary image is converted to NV21
			// and saved instead, so the capture still produces a photo.
			if ( resData == null){
				resData = YuvUtil.getDataFromImage(dataPri, YuvUtil.COLOR_FormatNV21);
				LogUtil.d(TAG, "xq-check-capture1 ProcessImage failed!");
			}
			
			if (bEnableDebugDir) {
				dumpCaptureResData(debugDirPath, time + "_Result_" + focusFlag + selectX + "_" + selectY + "_", resData, resWidth, resHeight);
			}

			BenchmarkUtil.stop("[capture-KPI] process");


			// The engine is released before the images it registered are closed.
			imageRefocusEngine.unInit();
				
			dataAux.close();
			dataPri.close();	
			
			LogUtil.d(TAG, "xq-check-capture1 close Image");
			
			mIsProcessing = false;
			
			
			BenchmarkUtil.start("ArcCamera processCaptureData encodeJPEG ");

			int[] strides = new int[dataHeightPri];
			for (int i = 0; i < dataHeightPri; i++) {
				strides[i] = rltPitch;
			}

			byte[] jpegImage = null;
			if ( !isPPConvert) {
				jpegImage = YuvUtil.encodeNv21(resData, resWidth, resHeight, null);
			} else {
				jpegImage = YuvUtil.encodeNv21(resData, resWidth, resHeight, strides);
			}	
			if (jpegImage != null) {
			    // EXIF is read back from the encoded JPEG and then filled in by makeupExif before
			    // saving.
			    mExif = Exif.getExif(jpegImage);
				makeupExif(mExif);
			}	
			BenchmarkUtil.stop("ArcCamera processCaptureData encodeJPEG ");

			NamedImages.NamedEntity name   = mNamedImages.getNextNameEntity();
			saveFinalPhoto(jpegImage, name, mExif);
			
		}	
		
		/**
		 * Handles each capture image on the capture thread. Once both halves are present, it
		 * copies them, closes them, maps the touch point and blur level into capture terms, and
		 * hands everything to mMediaSaveService, which does the bokeh processing and saving.
		 */
		private void processForSM13(Image image, boolean isPrimary) {

			if (isPrimary) {
				if(mAgent != null ){
					mExifISO = mAgent.getCaptureIso();
					if (mExifISO > 1600) {
						mExifISO = 1600;
					}
					mExifExposureTime = mAgent.getCaptureExposureTime();	
				}
				mPriCaptureImg = image;
			} else {
				mAuxCaptureImg = image;
			}
			if (mPriCaptureImg == null || mAuxCaptureImg == null )
				return;
			
			BenchmarkUtil.stop("[capture-KPI] capturing");
		
			LogUtil.e(TAG, "xq-check-capture : process MainImage = " + mPriCaptureImg);
			LogUtil.e(TAG, "xq-check-capture : process AuxImage = " + mAuxCaptureImg);
			// mIsProcessing spans only the time the Images are open, which blocks a finish message
			// from releasing the reader under them.
			mIsProcessing = true;
			final Image imagePri =  mPriCaptureImg;
			mPriCaptureImg = null;
			final Image imageAux =  mAuxCaptureImg;
			mAuxCaptureImg = null;
			
			// mIsCaptureProcessing is still true here, so this only sets the camera state back to
			// IDLE.
			refresh();
			
			final Bitmap autoPreviewBmp ;
			// The review bitmap and thumbnail are built from the last processed preview frame. If
			// no frame exists yet, mExifThumbnail keeps its earlier value.
			if (mPreviewRltData != null){
				BenchmarkUtil.start("[capture-KPI] getThumbnail");
				if (mbAutoPhotoView) {
				   int autoPreviewWidth = AUTO_PREVIEW_WIDTH;
				   int autoPreviewHeight = (int) (autoPreviewWidth * 1.0f * mPreviewHeight / mPreviewWidth);
				   autoPreviewBmp = YuvUtil.YuvToJavaBitmap(mPreviewRltData, mPreviewWidth, mPreviewHeight, mPreviewWidth,
				         JniPP.MPAF_OTHERS_NV21, autoPreviewWidth, autoPreviewHeight, JniPP.MPAF_RGB16_R5G6B5, 90);
				   mMyHandler.post(new Runnable() {
				      @Override
				      public void run() {
				         if (autoPreviewBmp != null) {
				            mPhotoUI.updateIntentReview(true, autoPreviewBmp);
				         }
				      }
				   });
				}
				int thumbNailHeight = (int) (THUMBNAIL_WIDTH * 1.0f * mPreviewHeight / mPreviewWidth);
				if (0 != thumbNailHeight % 2) {
					thumbNailHeight = thumbNailHeight + 1;
				}
				// mExifThumbnail is shared state. It feeds both the gallery thumbnail and the save
				// request below.
				mExifThumbnail = YuvUtil.YuvToJavaBitmap(mPreviewRltData, mPreviewWidth,
						mPreviewHeight, mPreviewWidth, JniPP.MPAF_OTHERS_NV21, THUMBNAIL_WIDTH,
						thumbNailHeight, JniPP.MPAF_RGB16_R5G6B5, mJpegRotation);
				
				
				BenchmarkUtil.stop("[capture-KPI] getThumbnail");
			}
			
			BenchmarkUtil.start("[capture-KPI] getDataFromImage");
			// NV21 copies are taken so that both Images can be closed at once and their buffers
			// returned to the reader before the slow processing.
			final byte[] dataPri = YuvUtil.getDataFromImage(imagePri, YuvUtil.COLOR_FormatNV21);
			final byte[] dataAux = YuvUtil.getDataFromImage(imageAux, YuvUtil.COLOR_FormatNV21);
			final int processWidthPri = imagePri.getWidth();
			final int processHeightPri = imagePri.getHeight(); 
			final int processWidthAux = imageAux.getWidth();
			final int processHeightAux = imageAux.getHeight(); 

			imageAux.close();
			imagePri.close();
			LogUtil.e(TAG, "xq-check-capture : process close MainImage = " + imagePri);
			LogUtil.e(TAG, "xq-check-capture : process close AuxImage = " + imageAux);
			mIsProcessing = false;
			BenchmarkUtil.stop("[capture-KPI] getDataFromImage");

			LogUtil.d(TAG, "xq-check-capture mediaSaveService "+mMediaSaveService);
			// Without a save service the pair is dropped. Even so, the capture UI is restored at
			// the end.
			if (mMediaSaveService != null) {
				// The preview UI is rotated against the sensor image.
				Rect rectPreview = mPhotoUI.getPreviewRect();
				int previewUIHeight = rectPreview.right - rectPreview.left;
				int previewUIWidth = rectPreview.bottom - rectPreview.top;
				// The same rotated mapping as for capture. With rect (0,0,1080,1920), a touch at
				// (270,480) and a 4000x3000 primary image: x = 480 * 4000 / 1920 = 1000 and y =
				// (1080 - 270) * 3000 / 1080 = 2250.
				int selectX = (int) ((mTouchPoint.y - rectPreview.top) * 1.0f * processWidthPri
						/ previewUIWidth);
				int selectY = (int) ((rectPreview.right - mTouchPoint.x) * 1.0f
						* processHeightPri / previewUIHeight);
				Point capturePoint = new Point(selectX, selectY);

				int blurLevel = 1;
				// 0..100 maps to 0..50 as in processForSM23. For example, 80 gives (80 - 50) /
				// 3.33 + 35 = 44.
				if (mBlurLevel >= 50) {
					blurLevel = (int) ((mBlurLevel - 50) / 3.33 + 35);
				} else {
					blurLevel = (int) (mBlurLevel / 1.43);
				}
				Location location = getLocation();
				final NamedImages.NamedEntity name = mNamedImages.getNextNameEntity();

				BenchmarkUtil.start("[capture-KPI] sleep before process");
	
				try {
					// Blocks the capture thread for 1100 ms. Any later message, including a finish
					// request, waits behind it.
					Thread.sleep(1100);
				} catch (InterruptedException e) {
					LogUtil.d(TAG, "xq-check-capture sleep error" + e.toString());
					e.printStackTrace();
				}	
				BenchmarkUtil.stop("[capture-KPI] sleep before process");

				BenchmarkUtil.start("[capture-KPI] Service addImage");
				refreshGalleryThumbnail(mExifThumbnail);				
				// The save service receives the raw NV21 data of both cameras, the calibration
				// data, the bokeh point and level, and the EXIF fields gathered above.
				mMediaSaveService.processAndAddImage(dataPri, processWidthPri, processHeightPri, dataAux,
							processWidthAux, processHeightAux, mCalibrationData, capturePoint,
							blurLevel, name, mExifISO,
							mExifExposureTime, mHeading, mExifThumbnail,
							location, mJpegRotation, mContentResolver);	
				BenchmarkUtil.stop("[capture-KPI] Service addImage");
			}	
			// Clears mIsCaptureProcessing and re-enables the shutter on the main thread.
			updateCaptureUI(false);
			BenchmarkUtil.stop("[capture-KPI] total cost");
		}
  	}
 

	/**
	 * Writes an Image as an NV21 file named title + WxH + ".nv21" in the debug directory.
	 */
	private void dumpData(String path, String title, Image image) {
		LogUtil.d(TAG, "dumpCaptureData +");

		String fileName = title + image.getWidth() + "x" + image.getHeight() + ".nv21";
		byte[] yuvData = YuvUtil.getDataFromImage(image, YuvUtil.COLOR_FormatNV21);
		JUtils.saveImageFile(path, fileName, yuvData, null);
		LogUtil.d(TAG, "dumpCaptureData -");
	}


	/**
	 * Writes an already converted NV21 buffer. The caller supplies the size used in the name.
	 */
	private void dumpCaptureResData(String path, String title, byte[] resData, int w, int h) {
		
		String fileName = title + w + "x" + h + "_.nv21";
		JUtils.saveImageFile(path, fileName, resData, null);
	}
	
	@Override
	public void onSettingChanged(SettingsManager settingsManager, String key) {
		// Only the blur key is handled here. The new value takes effect on the next preview frame
		// and on the next capture.
		if (key.equals("pref_beautyshot_blur_strength_key")) {
			mBlurLevel = settingsManager.getInteger("default_scope", "pref_beautyshot_blur_strength_key");
		} 
		super.onSettingChanged(settingsManager, key);
	}
	
	@Override
	public void startPreview() {
		super.startPreview();
	}
	
	@Override
	protected void onPreviewStopped(boolean needDrawBlackScreen) {
		// The engine is stopped, and its close thread waited for, before the base class stops the
		// preview.
		stopDualCamProcessEngine();
		super.onPreviewStopped(needDrawBlackScreen);
	}

	private void stopDualCamProcessEngine() {
		mIsStartProcessFrame = false;
		if ( null !=  mDualCamProcessEngine) {
			// close() stops the frame thread and releases the engine on a thread of its own. The
			// preview readers close next with the frames it may still read, and the next start()
			// inits the engine again, so that thread is waited for here.
			mDualCamProcessEngine.close();
			try {
				mDualCamProcessEngine.mCloseThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing before init() has created the engine or after unInit() has released it.
	 */
	private void startDualCamProcessEngine() {   
		if ( null !=  mDualCamProcessEngine) {
			mDualCamProcessEngine.start();
		}
	}
	
    /**
     * Maps a touch in preview UI coordinates into preview-frame coordinates for the live engine,
     * using the same rotation as capture. With rect (0,0,1080,1920), a 1920x1080 preview and a
     * touch at (270,480): x = 480 * 1920 / 1920 = 480 and y = (1080 - 270) * 1080 / 1080 = 810.
     */
    @Override
    public void setBokehPoint(int x, int y) {
       
    	LogUtil.d(TAG, "setBokehPoint <---- x = " + x + ", y = " + y);
    	
    	Rect rectPreview = mPhotoUI.getPreviewRect();
    	int previewUIWidth = rectPreview.right - rectPreview.left;
    	int previewUIHeight = rectPreview.bottom - rectPreview.top;
    	
    	int selectX = (int) ((y - rectPreview.top) * 1.0f * mPreviewWidth / previewUIHeight);
    	int selectY = (int) ((rectPreview.right - x) * 1.0f * mPreviewHeight / previewUIWidth);
		
    	if ( null != mDualCamProcessEngine )
    		mDualCamProcessEngine.setBokehPoint(new Point(selectX, selectY));
    	
    	// The raw UI point is kept, because captures map it again against the capture image size.
    	mTouchPoint = new Point(x,y);
    }
    
	@Override
	protected void onPreviewSizeChanged(int previewWidth, int previewHeight) {
		super.onPreviewSizeChanged(previewWidth, previewHeight);
		LogUtil.d(TAG, "onPreviewSizeChanged, width = "+previewWidth+" ,height = "+previewHeight
				+" ,mFormat = "+mFormat);
	}
	
	@Override
	public boolean onPreviewFrame(Image image) {
		// Ownership of the Image passes to this method. Each path either closes it or queues it,
		// and false is returned only while paused.
		if (mPaused) {
			LogUtil.d(TAG, "check-Image Close Image : " + image);
			image.close();
			return false;
		}
		
		// Frames are queued only between the end of onPreviewStarted and the start of
		// stopDualCamProcessEngine. Outside that window they are closed.
		if ( null != mDualCamProcessEngine && this.mIsStartProcessFrame) {
			mDualCamProcessEngine.addFrame(image, PreviewProcessEngine.FRAME_TYPE_PRIMARY);
		} else {
			LogUtil.d(TAG, "check-Image Close Image : " + image);
			image.close();
		} 

		return true;
	}

	@Override
	public void onAuxPreviewFrame(Image image) {
		
		// Same rules as onPreviewFrame for the second camera's frames.
		if (mPaused) {
			image.close();
			return;
		}		
		
		if (null != mDualCamProcessEngine && this.mIsStartProcessFrame) {
			mDualCamProcessEngine.addFrame(image, PreviewProcessEngine.FRAME_TYPE_AUXILIARY);
		} else {
			image.close();
		}
	}
	@Override
	public void onPageOpened() {
		super.onPageOpened();
	}
	
	@Override
	public void onPageClosed() {
		super.onPageClosed();
	}
	
	@Override
	public int getDataFormatInModule() {
		// Both cameras deliver YUV_420_888 images, which are read below by plane.
		return ImageFormat.YUV_420_888;
	}

	/**
	 * May be called off the main thread. The text update is posted, and only when the app is set
	 * to show fps.
	 */
	private final FpsStatistics.OnFpsChangeListener mOnFpsChangeListener = new FpsStatistics.OnFpsChangeListener() {
		@Override
		public void onFpsChanged(final float fps) {
			LogUtil.d(TAG, "Bokeh onFpsChanged: " + fps);
			if ( mAppController.isShowFps())
				mMyHandler.post(new Runnable() {
					@Override
					public void run() {
						if ( null != mCameraAppUI.getBenchmarkView()) {
							mCameraAppUI.getBenchmarkView().setText( fps + " fps");					
						}
					}
				});
		}
	};
	/**
	 * Field initializers run in textual order, so the listener above is already set when it is
	 * passed here.
	 */
	private FpsStatistics mFpsStatistics = new FpsStatistics(mOnFpsChangeListener);
		
	/**
	 * Pairs preview frames from the two cameras and runs VideoRefocusEngine on them on its own
	 * handler thread. start() and close() bracket each preview session.
	 */
	private class PreviewProcessEngine {
		public static final int FRAME_TYPE_PRIMARY     = 0x01;
		public static final int FRAME_TYPE_AUXILIARY   = 0x02;
		/**
		 * Each camera's queue holds at most this many unprocessed frames, and the oldest is
		 * dropped when it is full.
		 */
		private static final int PREVIEW_PROCESS_WAIT_BUFFER = 3;
		
		private Object mPrimaryFramesLock      		= new Object();
		private ArrayDeque<Image> mPrimaryFrames 	= new ArrayDeque<Image>(PREVIEW_PROCESS_WAIT_BUFFER);
		
		private Object mAuxiliaryFramesLock     	= new Object();
		private ArrayDeque<Image> mAuxiliaryFrames 	= new ArrayDeque<Image>(PREVIEW_PROCESS_WAIT_BUFFER);
		
		private static final int MSG_NEW_FRAME             = 0x11;
		private FrameProcessHandler    mProcessHandler;
		private HandlerThread  mProcessHandlerThread;
		private Thread mCloseThread;
		/**
		 * Set from the preview size when the engine is built in init(). start() and close() reset
		 * it to the center again.
		 */
		private Point mBokehPoint = new Point(mPreviewWidth / 2, mPreviewHeight/2);
		
		public PreviewProcessEngine() {
		}
		
		/**
		 * Closes every queued frame, so their buffers go back to the readers, and then empties
		 * both queues. Each queue is handled under its own lock.
		 */
		private void clearData() {
			synchronized (mPrimaryFramesLock) {
				Iterator<Image> iter = mPrimaryFrames.iterator(); // must be in
																// synchronized
																// block
				while (iter.hasNext()) {
					Image image = iter.next();
					image.close();
				}
				mPrimaryFrames.clear();
			}

			synchronized (mAuxiliaryFramesLock) {
				Iterator<Image> iter = mAuxiliaryFrames.iterator(); // must be in
																// synchronized
																// block
				while (iter.hasNext()) {
					Image image = iter.next();
					image.close();
				}
				mAuxiliaryFrames.clear();
			}
		}
		
		/**
		 * A fresh looper thread is created for each start(). mProcessHandler must exist before
		 * addFrame sends messages to it.
		 */
		private void startProcessHandler() {
			mProcessHandlerThread = new HandlerThread("BokehFrameProcess");
			mProcessHandlerThread.start();
			mProcessHandler = new FrameProcessHandler(mProcessHandlerThread.getLooper());
		}
		
		/**
		 * Pending frame messages are removed first so that none runs after the quit. The join
		 * waits until the thread has finished any process() call already running.
		 */
		private void stopProcessHandler() {
			if (null != mProcessHandler) {
				mProcessHandler.removeMessages(MSG_NEW_FRAME);
			}
			if (null != mProcessHandlerThread) {
				mProcessHandlerThread.quit();
				try {
					mProcessHandlerThread.join();
					mProcessHandlerThread = null;
					mProcessHandlerThread = null;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}  
		
		/**
		 * Called from the camera frame callbacks. When full, each queue drops and closes its
		 * oldest frame: with 3 frames queued, the 4th closes the 1st. A process message is sent
		 * only if the other camera's queue already holds a frame, so each message stands for a
		 * pair that is possibly ready.
		 */
		public void addFrame(Image image, int frameType) {
			if (image == null || !DualBokehModule.this.mIsStartProcessFrame) {
				if (image != null) {
					image.close();
				}
				return;
			}

			if (frameType == FRAME_TYPE_PRIMARY) {
				synchronized (mPrimaryFramesLock) {
					LogUtil.d(TAG, "check-Image add frame: " + image + " mPrimaryFrames.size = " + mPrimaryFrames.size());

					if (mPrimaryFrames.size() >= PREVIEW_PROCESS_WAIT_BUFFER) {
						Image tmpImage = mPrimaryFrames.poll();
						LogUtil.d(TAG, "check-Image Poll Image : " + tmpImage);

						tmpImage.close();
					}
					mPrimaryFrames.add(image);
				}

				// The primary lock is released before the auxiliary lock is taken, so no thread
				// ever holds both locks at once.
				synchronized (mAuxiliaryFramesLock) {
					if (!mAuxiliaryFrames.isEmpty()) {
						mProcessHandler.obtainMessage(MSG_NEW_FRAME).sendToTarget();
					}
				}
			} 
			else {
				synchronized (mAuxiliaryFramesLock) {
					if (mAuxiliaryFrames.size() >= PREVIEW_PROCESS_WAIT_BUFFER) {
						Image tmpImage = mAuxiliaryFrames.poll();
						tmpImage.close();
					}
					mAuxiliaryFrames.add(image);
				}

				synchronized (mPrimaryFramesLock) {
					if (!mPrimaryFrames.isEmpty()) {
						mProcessHandler.obtainMessage(MSG_NEW_FRAME).sendToTarget();
					}
				}
			}
		}

		/**
		 * Replaces the point used by the next frame's pre-process. The point is in preview-frame
		 * coordinates.
		 */
		public void setBokehPoint(Point point) {
			LogUtil.d(TAG, "DualCamProcessEngine : setBokehPoint <---- x = " + point.x + ", y = " + point.y);
			mBokehPoint = point;
		}
		
		public void resetBokehPoint() {
			mBokehPoint = new Point(mPreviewWidth/2, mPreviewHeight/2);
		}
		
		/**
		 * Stopping the handler thread and releasing the shared VideoRefocusEngine happen on a new
		 * thread, mCloseThread; stopDualCamProcessEngine waits for it. Queued frames are closed at
		 * once.
		 */
		public  synchronized void close() {
			
			LogUtil.d(TAG, "PreviewProcessEngine close");
			BenchmarkUtil.start("xq-check-onPause unInit VideoRefocusEngine");

			mCloseThread = new Thread(new Runnable() {

				@Override
				public void run() {
					stopProcessHandler();
					VideoRefocusEngine.getInstance().unInit();		
				}
			});
			mCloseThread.start();
			BenchmarkUtil.stop("xq-check-onPause unInit VideoRefocusEngine");
			
			
			BenchmarkUtil.start("xq-check-onPause clearData");
			clearData();
			BenchmarkUtil.stop("xq-check-onPause clearData");

			BenchmarkUtil.start("xq-check-onPause resetBokehPoint");
			resetBokehPoint();
			BenchmarkUtil.stop("xq-check-onPause resetBokehPoint");

		}
		
		/**
		 * The point is reset, the handler thread started, and the shared VideoRefocusEngine
		 * initialized with the preview size, the calibration data and both cameras' capture sizes.
		 * onPreviewStarted calls this before it lets frames in.
		 */
		public  synchronized void start() {
			LogUtil.d(TAG, "PreviewProcessEngine start");
			resetBokehPoint();
			startProcessHandler();
			VideoRefocusEngine.getInstance().init(mPreviewWidth, mPreviewHeight, mCalibrationData);
			VideoRefocusEngine.getInstance().setCameraImageInfo(mCaptureSize[CameraAgent.PRIMARY_INDEX].getWidth(), mCaptureSize[CameraAgent.PRIMARY_INDEX].getHeight(), mCaptureSize[CameraAgent.AUXILIARY_INDEX].getWidth(), mCaptureSize[CameraAgent.AUXILIARY_INDEX].getHeight());		
		}
		

		/**
		 * Runs on mProcessHandlerThread. Each MSG_NEW_FRAME processes at most one pair.
		 */
		private class FrameProcessHandler extends Handler {
			public FrameProcessHandler(Looper looper) {
				super(looper);
			}

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_NEW_FRAME) {
					process();
				}
			}

			/**
			 * Takes the oldest frame from each queue. When both are present, it blurs the primary
			 * frame through VideoRefocusEngine, keeps an NV21 copy in mPreviewRltData and draws
			 * it. Otherwise it closes the one frame it took.
			 */
			private void process() {
				if (mPaused) {
					return;
				}
				if (!DualBokehModule.this.mIsStartProcessFrame) {
					return;
				}
				BenchmarkUtil.stop("[start-KPI] startPreview");
				// After a change of preview ratio, the surface size and face detection are updated
				// on the main thread. The flag is cleared there once the update has run.
				if ( DualBokehModule.this.mPreviewRatioChanged ) {
					mMyHandler.post(new Runnable() {
						@Override
						public void run() {
							updatePreviewSurfaceSize(mCameraAgent.getPreviewSize());
							startFaceDetection();
							DualBokehModule.this.mPreviewRatioChanged = false;
						}
					});
				}

				BenchmarkUtil.start("[start-KPI] process Frame");

				Image frameRefPri = null;
				Image frameRefAux = null;

				synchronized (mPrimaryFramesLock) {
					if (!mPrimaryFrames.isEmpty()) {
						frameRefPri = mPrimaryFrames.poll();
					}
				}

				synchronized (mAuxiliaryFramesLock) {
					if (!mAuxiliaryFrames.isEmpty()) {
						frameRefAux = mAuxiliaryFrames.poll();
					}
				}

				if (frameRefPri != null && frameRefAux != null) {
					int dataWidth = frameRefPri.getWidth();
					int dataHeight = frameRefPri.getHeight(); 
					int dataStridePri = frameRefPri.getPlanes()[0].getRowStride();
					int dataStrideAux = frameRefAux.getPlanes()[0].getRowStride();

					long time = System.currentTimeMillis();
					String debugDirPath = Storage.DCIM + "/Debug/Bokeh/Preview/";
					boolean bEnableDebugDir = FileUtil.isFileOrDirectoryExist(debugDirPath);
					String focusFlag = mIsFocused ? "focused_" : "unfocused_";
					// Preview debug dumps are written only when DCIM/Debug/Bokeh/Preview exists.
					// The result dump below reuses the same name prefix.
					if (bEnableDebugDir) {
						dumpData(debugDirPath, time + "_Preview_PRI_" + focusFlag + mBokehPoint.x + "_"
								+ mBokehPoint.y + "_", frameRefPri);
						dumpData(debugDirPath, time + "_Preview_AUX_" + focusFlag + mBokehPoint.x + "_"
								+ mBokehPoint.y + "_", frameRefAux);
					}
					
					// At blur level 0 the engine is skipped and the primary frame is shown
					// unchanged.
					if ( mBlurLevel > 0 ) {
						ByteBuffer bufferRefPriY = frameRefPri.getPlanes()[0].getBuffer();
						ByteBuffer bufferRefPriC = frameRefPri.getPlanes()[2].getBuffer();
						ByteBuffer bufferRefAuxY = frameRefAux.getPlanes()[0].getBuffer();
						ByteBuffer bufferRefAuxC = frameRefAux.getPlanes()[2].getBuffer();
						// The focus point comes in UI coordinates, and this call maps it into
						// mBokehPoint before the pre-process reads it.
						DualBokehModule.this.setBokehPoint(mFocusMgr.getFocusPoint().x, mFocusMgr.getFocusPoint().y);
						// Plane 0 (Y) and plane 2 of each frame are passed with plane 0's row
						// stride used for both, primary first and then auxiliary.
						VideoRefocusEngine.getInstance().pushImage(true, bufferRefPriY, bufferRefPriC, dataStridePri, dataStridePri);
						VideoRefocusEngine.getInstance().pushImage(false, bufferRefAuxY, bufferRefAuxC, dataStrideAux, dataStrideAux);
						VideoRefocusEngine.getInstance().doPreProcess(true, mBokehPoint, mBlurLevel, mIsFocused);
						// processImage is given the primary frame's own buffers. The frame is read
						// back right after, as the shown result.
						VideoRefocusEngine.getInstance().processImage(bufferRefPriY, bufferRefPriC, dataWidth, dataHeight, dataStridePri, dataStridePri);
					}

					if (bEnableDebugDir) {
						dumpData(debugDirPath, time + "_Result_" + focusFlag + mBokehPoint.x + "_" + mBokehPoint.y + "_",
								frameRefPri);
					}
					
					// mPreviewRltData is read by captures for review bitmaps and thumbnails. It is
					// copied before the frames are closed.
					mPreviewRltData = YuvUtil.getDataFromImage(frameRefPri, YuvUtil.COLOR_FormatNV21);

					frameRefPri.close();
					frameRefAux.close();
					if (null != mFpsStatistics)
						mFpsStatistics.onFrameAvailable();

					BenchmarkUtil.stop("[start-KPI] process Frame");

					BenchmarkUtil.start("[start-KPI] draw frame");
					// The whole NV21 buffer is handed to the GL view as one buffer, with the
					// preview width as its stride.
					if (mPreviewRltData != null) {
						ByteBuffer[] data = new ByteBuffer[1];
						data[0] = ByteBuffer.wrap(mPreviewRltData);
						mCameraAppUI.drawGlSurfaceviewPreviewFrame(data, mPreviewWidth, mPreviewHeight, mPreviewWidth);
					}

					BenchmarkUtil.stop("[start-KPI] draw frame");

					BenchmarkUtil.stop("[start-KPI] Total cost");
				} else {
					// Only one queue gave a frame, so the frame taken is closed instead of waiting
					// for a partner.
					if (frameRefPri != null) {
						frameRefPri.close();
						frameRefPri = null;

						LogUtil.d(TAG, "check-Image Close Image : " + frameRefPri);
					} else if (frameRefAux != null) {
						frameRefAux.close();
					}
				}
			}
		}
	}	
		
}
