/*
 * Shows burst-capture progress as a "shot/total" text and a row of dot images, one per shot.
 * create builds the row inside an already inflated layout; onCapturing lights one dot and updates
 * the text; destroy empties the row. layout and rotateUI place the view through its FrameLayout
 * params.
 */
package com.arcsoft.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.camera.utils.ResourceUtil;
import com.velnenor.addoncamera.odmdualcameraeffect.R;

public class BurstCountView extends RelativeLayout {
    private Context mContext = null;
    private int mCount = 0;
    private ImageView[] mItems = null;
    private LinearLayout mBurstCountBar = null;
    private TextView mBurstCountTextView = null;

    /**
     * A view built in code has no XML layout, so it is placed right away; the XML constructor
     * leaves placement to later calls.
     */
    public BurstCountView(Context context) {
        super(context);
        mContext = context;
        layout();
    }

    public BurstCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * A count of zero or less is ignored and leaves any earlier row as it was. Dots start disabled
     * and all but the last get a right margin; with a count of 3, items 0 and 1 get spacing.
     */
    public void create(int count) {
        if (count > 0) {
            mCount = count;
            String text = "1/" + mCount;
            // The text view is used without a null check, unlike the bar below.
            mBurstCountTextView = (TextView)findViewById(R.id.burstcount_text);
            mBurstCountTextView.setText(text);
            mBurstCountBar = (LinearLayout)findViewById(R.id.burstcount_bar);
            if (mBurstCountBar != null) {
                mBurstCountBar.removeAllViews();
                mItems = new ImageView[mCount];
                for (int i = 0; i < mCount; i++) {
                    mItems[i] = new ImageView(mContext);
                    mItems[i].setScaleType(ImageView.ScaleType.CENTER);
                    mItems[i].setImageResource(R.drawable.burst_count_item);
                    mItems[i].setEnabled(false);
                    mItems[i].setClickable(false);
                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT
                    );
                    if ((mCount - 1) != i) {
                        para.rightMargin = ResourceUtil.getPixValueFromDimenXML(mContext, R.dimen.burst_count_view_item_horizontal_margin);
                    }
                    mBurstCountBar.addView(mItems[i], para);
                }
            }
        }
    }

    /**
     * mItems is kept, but setting mCount to 0 makes onCapturing reject every index until create
     * runs again.
     */
    public void destroy() {
        if (mBurstCountBar != null) {
            mBurstCountBar.removeAllViews();
        }
        mCount = 0;
    }

    public int getCount() {
        return mCount;
    }

    /**
     * The index is zero-based: index 2 of 5 lights the third dot and shows "3/5". Indexes outside
     * the range are ignored.
     */
    public void onCapturing(int index) {
        if (index >= 0 && index < mCount && mItems != null) {
            mItems[index].setEnabled(true);
            String text = (index+1) + "/" + mCount;
            mBurstCountTextView.setText(text);
        }
    }

    public void layout() {
        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) getLayoutParams();
        // A view made in code has no params until it is added to a parent.
        if (para == null) {
            para = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        para.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        para.bottomMargin = getResources().getDimensionPixelSize(R.dimen.burst_count_view_margin_bottom);
        setLayoutParams(para);
    }

    public void onLayoutOrientationChanged(boolean isLandscape) {
        layout();
    }

    /**
     * Needs layout params already set, as layout does; null params would throw here. Indexes 1 and
     * 3 dock the view to the start edge, centred vertically. Indexes 0 and 2 keep it
     * bottom-centred. Any other value reapplies the params unchanged.
     */
    public void rotateUI(int orientation) {
        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams)getLayoutParams();

        switch (orientation) {
            //0 degree
            case 0:
                this.setRotation(0);
                para.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                para.bottomMargin = getResources().getDimensionPixelSize(R.dimen.burst_count_view_margin_bottom);
                para.leftMargin = 0;
                break;
            case 1:
                this.setRotation(90);
                para.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                para.leftMargin = getResources().getDimensionPixelSize(R.dimen.burst_count_view_margin_left);
                para.bottomMargin = 0;
                break;
            //180 degree
            case 2:
                this.setRotation(180);
                para.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                para.bottomMargin = getResources().getDimensionPixelSize(R.dimen.burst_count_view_margin_bottom);
                para.leftMargin = 0;
                break;
            case 3:
                this.setRotation(270);
                para.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                para.leftMargin = getResources().getDimensionPixelSize(R.dimen.burst_count_view_margin_left);
                para.bottomMargin = 0;
                break;
        }
        this.setLayoutParams(para);
    }
}
