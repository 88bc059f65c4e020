package com.arcsoft.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.addoncamera.odmdualcameraeffect.R;

/**
 * An effect button of the effect menu: the effect's icon with its value as title. The selected
 * state (background) marks the effect the slider edits; the title colour marks a value off its
 * default.
 */
public class ImageTextButton extends FrameLayout {
    private final View mContainer;
    private final ImageView mImageView;
    private final TextView mTextView;
    private int mDescription;

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.effect_button_layout, this);
        mContainer = findViewById(R.id.effect_button_container);
        mImageView = (ImageView) findViewById(R.id.effect_button_imageView);
        mTextView = (TextView) findViewById(R.id.effect_button_textView);
    }

    /**
     * resId is the string the content description starts with.
     */
    public void setDescription(int resId) {
        mDescription = resId;
    }

    public int getDescription() {
        return mDescription;
    }

    public void setTitle(String title) {
        mTextView.setText(title);
    }

    public void setTitleSelected(boolean selected) {
        mTextView.setTextColor(getResources().getColor(
                selected ? R.color.effect_fixed : R.color.effect_normal, null));
    }

    public void setImageResource(int resId) {
        mImageView.setImageResource(resId);
    }

    public void rotateUI(int degree) {
        mContainer.setRotation(degree);
    }
}
