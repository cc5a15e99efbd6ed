/*
 * An image button with an on/off state that shows one of two drawables. The drawables and the
 * starting state come from layout attributes. setActive and toggle change the state, and each
 * re-applies the matching image.
 */
package de.drarator.taiga.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import de.drarator.taiga.R;

public class ToggleImageButton extends ImageButton {
    private Drawable mDrawableActive;
    private Drawable mDrawableNotActive;
    /**
     * Boxed, and set only from layout attributes in init or through setActive.
     */
    private Boolean mActive;

    @TargetApi(21)
    public ToggleImageButton(final Context context, final AttributeSet attrs, final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public ToggleImageButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ToggleImageButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ToggleImageButton(final Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Reads the styleable by index: 0 is the initial state (false when absent), 1 the active
     * drawable and 2 the inactive one. The TypedArray is recycled once the values are copied out.
     * Without attributes no image is set here.
     */
    private void init(final Context context, final AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToggleImageButton);

            mDrawableActive = typedArray.getDrawable(1);
            mDrawableNotActive = typedArray.getDrawable(2);
            mActive = typedArray.getBoolean(0, false);
            typedArray.recycle();

            setImage();
        }
    }

    public void setActive(final Boolean active) {
        mActive = active;

        setImage();
    }

    public void toggle() {
        mActive = !mActive;

        setImage();
    }

    /**
     * Shows the drawable that matches mActive; a missing drawable attribute yields null, which
     * clears the image.
     */
    private void setImage() {
        ToggleImageButton.this.setImageDrawable(mActive ? mDrawableActive : mDrawableNotActive);
    }

    public boolean isActive() {
        return mActive;
    }
}
