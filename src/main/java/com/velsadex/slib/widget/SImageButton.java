package com.velsadex.slib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velsadex.slib.utils.SScreen;

/**
 * An image used as a button: dimmed while pressed, can slide out toward a side of its parent
 * (hide) and back (show). An android:text in the layout is drawn over the image as its word.
 */
public class SImageButton extends ImageView implements SSidePanelInterface {
    private static final int ANIM_DURATION = 200;
    private static final float PRESSED_ALPHA = 0.6f;
    private static final float TEXT_SIZE_DP = 14;

    private CharSequence mText;
    private Paint mPaintText;

    public SImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mText = a.getText(0);
        a.recycle();
        if (mText != null) {
            mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaintText.setColor(Color.WHITE);
            mPaintText.setTextAlign(Paint.Align.CENTER);
            mPaintText.setTextSize(SScreen.dpToPx(TEXT_SIZE_DP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mText != null) {
            float y = getHeight() / 2f - (mPaintText.descent() + mPaintText.ascent()) / 2;
            canvas.drawText(mText, 0, mText.length(), getWidth() / 2f, y, mPaintText);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? PRESSED_ALPHA : 1f);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        animate().cancel();
        animate().translationX(0).translationY(0).setDuration(ANIM_DURATION).start();
    }

    /**
     * Slides the button just past that edge of its parent, where the parent clips it. Before the
     * first layout there is no distance to slide, so it is only made invisible.
     */
    @Override
    public void hide(HideDirection direction) {
        animate().cancel();
        View parent = (View) getParent();
        if (getWidth() == 0 || parent == null) {
            setVisibility(View.INVISIBLE);
            return;
        }
        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        float toLeft = -getRight();
        float toRight = parent.getWidth() - getLeft();
        float dx = 0, dy = 0;
        switch (direction) {
            case START: dx = rtl ? toRight : toLeft; break;
            case END: dx = rtl ? toLeft : toRight; break;
            case TOP: dy = -getBottom(); break;
            case BOTTOM: dy = parent.getHeight() - getTop(); break;
        }
        animate().translationX(dx).translationY(dy).setDuration(ANIM_DURATION).start();
    }
}
