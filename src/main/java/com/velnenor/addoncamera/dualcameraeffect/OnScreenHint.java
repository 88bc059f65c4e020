/*
 * Holds one inflated hint view and its message text: makeText builds it, show attaches it centred
 * over the activity's content frame, and hide detaches it again.
 */
package com.velnenor.addoncamera.dualcameraeffect;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velnenor.addoncamera.odmdualcameraeffect.R;

/**
 * A message that stays over the screen (on_screen_hint) until hidden, laid over the activity's
 * content.
 */
public class OnScreenHint {
    private final Activity mActivity;
    private final View mView;
    private final TextView mTextView;

    private OnScreenHint(Activity activity) {
        mActivity = activity;
        // Inflated without a parent, so nothing shows until show adds it.
        mView = View.inflate(activity, R.layout.on_screen_hint, null);
        mTextView = (TextView) mView.findViewById(R.id.message);
    }

    public static OnScreenHint makeText(Activity activity, String text) {
        OnScreenHint hint = new OnScreenHint(activity);
        hint.setText(text);
        return hint;
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void show() {
        // The parent check makes repeated show calls harmless; adding a view that already has a
        // parent would throw.
        if (mView.getParent() == null) {
            ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
            content.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public void hide() {
        // Removes the view from whatever parent holds it, so hide without an earlier show does
        // nothing.
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
