/*
 * Queues image titles built by CameraUtils.createJpegName from capture timestamps, optionally with
 * a suffix or an id. getNextNameEntity takes entries out in first-in order, while
 * getNameEntityById looks them up without removing them.
 */
package com.arcsoft.camera.utils;

import com.arcsoft.camera.debug.LogUtil;

import java.util.Vector;

public class NamedImages {
	private static final LogUtil.Tag TAG = new LogUtil.Tag(
			NamedImages.class.getSimpleName());
	public class NamedEntity {
		String title;
		int id;
		long mDate;

		public String getTitle() {
			return title;
		}
		
		public long getDate() {
			return mDate;
		}
	}

	/**
	 * Vector methods lock the Vector itself, so the unsynchronized add calls share the lock taken
	 * by the synchronized blocks below.
	 */
	final Vector<NamedEntity> mNameEntityQueue = new Vector<NamedEntity>();

	public void nameNewImage(long date) {
	    LogUtil.d(TAG," nameNewImage ---");
		NamedEntity r = new NamedEntity();
		String title = CameraUtils.createJpegName(date);
		r.title = title;
		// Id 0 marks an entry without an id; getNameEntityById(0) returns the earliest such entry.
		r.id = 0;
		r.mDate = date;
		mNameEntityQueue.add(r);
	}

	public void nameNewImage(long date,String suffix) {
		LogUtil.d(TAG," nameNewImage ---");
		NamedEntity r = new NamedEntity();
		String title = CameraUtils.createJpegName(date);
		r.title = title + suffix;
		r.id = 0;
		r.mDate = date;
		mNameEntityQueue.add(r);
	}
	
	public void nameNewImage(long date,int id) {
	    LogUtil.d(TAG," nameNewImage ---");
		NamedEntity r = new NamedEntity();
		String title = CameraUtils.createJpegName(date);
		r.title = title;
		r.id = id;
		r.mDate = date;
		mNameEntityQueue.add(r);
	}

	public NamedEntity getNextNameEntity() {
		synchronized (mNameEntityQueue) {
			NamedEntity res = null;
			if (!mNameEntityQueue.isEmpty()) {
				// Removing index 0 keeps first-in, first-out order; an empty queue gives null.
				res = mNameEntityQueue.remove(0);
			}
			return res;
		}
	}

	public NamedEntity getNameEntityById(int id) {
		synchronized (mNameEntityQueue) {
			
			if (!mNameEntityQueue.isEmpty()) {			
				for (int i = 0; i < mNameEntityQueue.size(); i++) {
					NamedEntity res = mNameEntityQueue.get(i);
					if (id == res.id) {
						return res;
					}
				}
			}
		}
		return null;
	}

	public void clear() {
		synchronized (mNameEntityQueue) {
			if (!mNameEntityQueue.isEmpty()) {
				mNameEntityQueue.clear();
				LogUtil.d(TAG, "clear ---");
			}
		}
	}
}
