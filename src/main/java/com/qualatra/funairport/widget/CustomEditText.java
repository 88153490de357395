/*
 * EditText that clears its text when a touch ends over the right compound drawable.
 * setCompoundDrawables remembers that drawable, and onTouchEvent tests the lift point against its
 * area before passing the event on.
 */
package com.qualatra.funairport.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {
	/** 一个x 一个叉的图片 */
	private Drawable clearDrawable;

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context) {
		super(context);
	}

	@Override
	protected void finalize() throws Throwable {
		clearDrawable = null;
		bounds = null;
		super.finalize();
	}

	/**
	 * 记录右侧图片, 点击它时清空文本
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// A null right drawable keeps the previously stored one, so the clear area stays active.
		if (right != null) {
			clearDrawable = right;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}

	private Rect bounds;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 当这个事件发生后就让这个事件失效
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (clearDrawable != null) {
				bounds = clearDrawable.getBounds();
				// The hit area spans the drawable's width from the right edge, up to the right
				// padding: for view width 300, drawable width 40 and padding 10, x must be 260 to
				// 290.
				int x = (int) event.getX();
				int y = (int) event.getY();
				// 点击右边图片所占的位置可以点击
				if (x >= (this.getRight() - this.getLeft() - bounds.width()) && x <= (this.getRight() - this.getLeft() - this.getPaddingRight())
						&& y >= this.getPaddingTop() && y <= this.getHeight() - this.getPaddingBottom()) {
					 this.setText("");
					// Turned into a cancel before the base class handles it.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
			}

		}
		return super.onTouchEvent(event);

	}
}
