/*
 * Stateless geometry and size helpers for camera layout: clamping, distances, point and rectangle
 * tests (one of them for a rotated rectangle), rectangle scaling and growing, aspect-preserving
 * fit sizes with optional alignment, and packing a width and height into one int. The last group
 * of point helpers works relative to a line AB, and getNoteCirclePoint relies on isValid to pick a
 * direction along it.
 */
package com.arcsoft.camera.utils;

import android.graphics.Point;
import android.graphics.Rect;

import com.arcsoft.camera.engine.def.MSize;

public class MathUtils {

	public static final int PRIORITY_BY_RATIO = 0x01;
	public static final int PRIORITY_BY_SIZE = 0x01 << 1;
	public static final int PRIORITY_BY_BOTH = PRIORITY_BY_RATIO | PRIORITY_BY_SIZE;

	private MathUtils() {
	};

	/**
	*  是否为2的次方
	*/
	public static boolean isPowerOf2(int x) {
		// -x & x isolates the lowest set bit, which equals x only when x has a single bit set: 8 &
		// -8 is 8, while 12 & -12 is 4.
		return ((-x & x) == x);
	}

	/**
	*  两点距离
	*/
	public static float distance(float x1, float y1, float x2, float y2) {
		float dx = x1 - x2;
		float dy = y1 - y2;
		return (float) Math.sqrt((dx * dx) + (dy * dy));
	}

	/**
	*  数据范围，大于最大值返回最大值，小于最小值返回最小值，否则返回原值
	*/
	public static int clamp(int x, int min, int max) {
		if (x > max)
			return max;
		if (x < min)
			return min;
		return x;
	}

	/**
	*  点是否在矩形之内
	*/
	public static boolean isPointInRect(float x, float y, Rect rc, float angle) {
		boolean bRes = false;
		float cx = (rc.left + rc.right) / 2;
		float cy = (rc.top + rc.bottom) / 2;
		float cw = rc.right - rc.left;
		float ch = rc.bottom - rc.top;

		float dx = x - cx;
		float dy = y - cy;
		double dis = Math.sqrt(dx * dx + dy * dy);

		// Polar angle of the offset; a near-zero dx is treated as vertical to avoid dividing by
		// zero, and atan's half-turn range is enough because the abs calls below discard the sign
		// a half-turn would flip.
		double rad = (Math.abs(dx - 0) < 0.00001) ? ((dy > 0) ? Math.PI / 2 : -Math.PI / 2) : Math.atan(dy / dx);

		// Rotates the offset by angle degrees and compares it with the half-extents. Example: rect
		// 0,0,100,50 at angle 0 and point (90,30) gives offset (40,5), inside (50,25), so the
		// result is true.
		double dx2 = Math.abs(dis * Math.cos(angle * Math.PI / 180 + rad));
		double dy2 = Math.abs(dis * Math.sin(angle * Math.PI / 180 + rad));

		if (dx2 <= (cw / 2) && dy2 <= (ch / 2)) {
			bRes = true;
		}
		return bRes;
	}

	/**
	* 
	* @param rc
	*            将rc缩放
	* @param percent
	*            比例(小于100 缩小，大于100放大)
	*/
	public static void scaleRect(Rect rc, int percent) {
		if (rc == null) {
			return;
		}
		// Scales about the centre and keeps at least 1 pixel each way; 0,0,100,60 at 50 gives
		// w=50, h=30, then 25,15,75,45.
		int w = rc.width() * percent / 100;
		int h = rc.height() * percent / 100;
		w = w > 0 ? w : 1;
		h = h > 0 ? h : 1;
		rc.left = rc.left + (rc.width() - w) / 2;
		rc.top = rc.top + (rc.height() - h) / 2;
		// Left and top are clamped to 0 before right and bottom are set, so the rect keeps size w
		// by h and shifts instead of shrinking.
		rc.left = rc.left >= 0 ? rc.left : 0;
		rc.top = rc.top >= 0 ? rc.top : 0;
		rc.right = rc.left + w;
		rc.bottom = rc.top + h;

	}

	public static int[] MSizeArrayToIntArray(MSize sizes[]) {
		if (sizes == null) {
			return new int[0];
		}
		int[] ints = new int[sizes.length];
		for (int i = 0; i < ints.length; i++) {
			ints[i] = MSizeToInt(sizes[i]);
		}
		return ints;
	}

	public static MSize[] IntArrayToMSizeArray(int[] ints) {
		if (ints == null) {
			return new MSize[0];
		}
		MSize[] sizes = new MSize[ints.length];
		for (int i = 0; i < sizes.length; i++) {
			sizes[i] = IntToMSize(ints[i]);
		}
		return sizes;
	}

	/**
	 * Width goes in the upper 16 bits and height in the lower: 1920x1080 packs as 1920 << 16 |
	 * 1080 = 125830200. A null size packs as 0, which unpacks to 0x0.
	 */
	public static int MSizeToInt(MSize size) {
		if (size == null) {
			return 0;
		}
		return (size.width << 16) | (size.height);
	}

	public static MSize IntToMSize(int value) {
		MSize size = new MSize();
		size.width = value >> 16;
		size.height = (0xffff) & value;
		return size;
	}

	/**
	* 根据源矩形，得到目标矩形，其中心点与源矩形中心点重合，且目标矩形大小为指定大小
	* 
	* @param src
	*            源矩形
	* @param w1
	*            目标矩形宽
	* @param h1
	*            目标矩形高
	*/
	public static Rect getCenterRect(Rect src, int w1, int h1) {
		Rect dst = new Rect(0, 0, w1, h1);
		if (src != null) {
			// Example: src 0,0,100,100 with 40x20 gives 30,40,70,60; a null src gives 0,0,w1,h1.
			dst.left = (src.left + src.right) / 2 - w1 / 2;
			dst.top = (src.top + src.bottom) / 2 - h1 / 2;
			dst.right = dst.left + w1;
			dst.bottom = dst.top + h1;
		}
		return dst;
	}

	/**
	* 计算可以将源尺寸放入目标尺寸中的最大的尺寸（保持源宽高比）
	* @param src
	*            源尺寸
	* @param tar
	*            目标尺寸
	* @param align
	*            对齐宽度，0为不对齐
	*/
	public static MSize calFitInSize(MSize src, MSize tar, int align) {
		float scale;
		// Cross-multiplying compares aspect ratios without dividing: a source relatively wider
		// than the target scales by width, otherwise by height. Example: 1600x900 into 800x800
		// gives scale 0.5 and 800x450.
		if (src.width * tar.height > src.height * tar.width) {
			scale = tar.width * 1.0f / src.width;
		} else {
			scale = tar.height * 1.0f / src.height;
		}
		MSize size = new MSize();
		size.width = (int) (src.width * scale);
		size.height = size.width * src.height / src.width;
		if (align > 0) {
			// Clearing the low bits rounds down to a multiple of align when align is a power of
			// two; align 16 turns 450 into 448.
			int align1 = align - 1;
			size.width = size.width & ~align1;
			size.height = size.height & ~align1;
		}
		return size;
	}

	/**
	* 计算源在缩放至刚好能放入目标的情况下的尺寸，最大缩放比例为1
	*/
	public static MSize calFitOutSize(MSize src, MSize tar, boolean fitWidth, int align) {
		MSize size = new MSize();
		float scale;
		if (fitWidth) {
			scale = tar.height * 1.0f / src.height;
		} else {
			scale = tar.width * 1.0f / src.width;
		}

		// Capped at 1 so the source is never enlarged; 4000x3000 into 1000x1000 with fitWidth
		// false gives 0.25 and 1000x750.
		if (scale > 1.0f) {
			scale = 1.0f;
		}

		size.width = (int) (src.width * scale);
		size.height = (int) (src.height * scale);

		if (align > 0) {
			int align1 = align - 1;
			size.width = size.width & ~align1;
			size.height = size.height & ~align1;
		}

		return size;
	}

	/**
	* 矩形在各个方向扩大指定尺寸margin
	* @param src
	*            原始矩形
	* @param margin
	*            扩大尺寸
	*/
	public static Rect getExternalRect(Rect src, int margin) {
		Rect dst = new Rect(0, 0, margin, margin);
		if (src != null) {
			dst.left = src.left - margin;
			dst.right = src.right + margin;
			dst.top = src.top - margin;
			dst.bottom = src.bottom + margin;
		}
		return dst;
	}

	/**
	* 判断两个矩形是否相交
	*/
	public static boolean isRectsOverlapped(Rect rc1, Rect rc2) {
		boolean bRet = false;
		if (rc1 != null && rc2 != null) {
			// Builds the intersection with inclusive edges, so rectangles that only touch count as
			// overlapping.
			int left = rc1.left >= rc2.left ? rc1.left : rc2.left;
			int right = rc1.right <= rc2.right ? rc1.right : rc2.right;
			int top = rc1.top >= rc2.top ? rc1.top : rc2.top;
			int bottom = rc1.bottom <= rc2.bottom ? rc1.bottom : rc2.bottom;
			if (right >= left && bottom >= top) {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	* 点(x,y)是否在矩形RECT之内
	*/
	public static boolean isPointInRect(Rect rc, int x, int y) {
		return (rc != null && x >= rc.left && x <= rc.right && y >= rc.top && y <= rc.bottom);
	}

	/**
	 * 
	* 根据指定的矩形外扩指定容差
	* @param target
	*            输出矩形
	* @param src
	*            源矩形
	* @param margin
	*            外扩尺寸
	 */
	public static void setExternMargin(Rect target, Rect src, int margin) {
		if (target != null && src != null) {
			target.left = src.left - margin;
			target.top = src.top - margin;
			target.right = src.right + margin;
			target.bottom = src.bottom + margin;
		}
	}

	/**
	 * 
	 * 得到圆上的点
	 */
	public static Point getNoteCirclePoint(Point pA, Point pB, Point pP, int r) {
		double y = 0, y1 = 0, x = 0, x1 = 0;

		// Picks one of two points at distance r from pP on the line through pP parallel to AB: a
		// horizontal AB gives ±r in x; otherwise the y step is r/sqrt(1+k²) with k =
		// (Bx-Ax)/(By-Ay), and x follows the slope.
		if ((pB.y - pA.y) == 0) {
			y = pP.y;
			y1 = pP.y;

			x = pP.x + r;
			x1 = pP.x - r;

		} else {
			y = pP.y + (Math.sqrt(Math.pow(r, 2) / (1 + (Math.pow(((double) (pB.x - pA.x) / (pB.y - pA.y)), 2)))));

			y1 = pP.y - (Math.sqrt(Math.pow(r, 2) / (1 + (Math.pow(((double) (pB.x - pA.x) / (pB.y - pA.y)), 2)))));

			x = pP.x + (((pB.x - pA.x) * (y - pP.y)) / (pB.y - pA.y));
			x1 = pP.x + (((pB.x - pA.x) * (y1 - pP.y)) / (pB.y - pA.y));
		}
		Point pointA = new Point((int) x, (int) y);
		Point pointB = new Point((int) x1, (int) y1);

		// Keeps the candidate in the A-to-B direction. Example: A(0,0), B(0,10), P(5,5), r=3 gives
		// (5,8) and (5,2); (5,8) has dot product 30, so it is returned.
		if (!isValid(pA, pB, pP, pointA)) {
			return pointB;
		}
		return pointA;
	}

	public static boolean isValid(Point pA, Point pB, Point pO, Point pX) {
		int ret = ((pX.y - pO.y) * (pB.y - pA.y) + (pX.x - pO.x) * (pB.x - pA.x));

		if (ret > 0) {
			return true;
		}
		return false;
	}

	public static double getDistance(Point pA, Point pO) {
		return Math.sqrt((pA.x - pO.x) * (pA.x - pO.x) + (pA.y - pO.y) * (pA.y - pO.y));
	}

	public static Point getFarPoint(Point pA, Point pB) {
		final int TIMES = 10 * 1024;
		// Extends past B by 10240 times the AB vector; A(0,0), B(1,2) gives (10241, 20482).
		int x = pB.x + TIMES * (pB.x - pA.x);
		int y = pB.y + TIMES * (pB.y - pA.y);

		return new Point(x, y);
	}

	public static double getAngle(Point pO, Point pA, Point pB) {
		// Angle at pO between OA and OB in degrees, from the dot product over the lengths; O(0,0),
		// A(1,0), B(0,1) gives 90.
		double cosa = ((pA.x - pO.x) * (pB.x - pO.x) + (pA.y - pO.y) * (pB.y - pO.y)) / (getDistance(pO, pA) * getDistance(pO, pB));

		return Math.acos(cosa) * 180 / Math.PI;
	}

}
