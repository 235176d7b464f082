/*
 * ViewPager whose swiping can be switched off. When scanScrollEnabled is false, both touch hooks
 * return false, so the pager neither intercepts nor consumes touches and they stay with its
 * children.
 */
package com.galvolor.duanzishoushentucao.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galvolor.base.util.Logger;

public class CustomViewPager extends ViewPager {
	
	private boolean scanScrollEnabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScroll(boolean scanScroll) {
		scanScrollEnabled = scanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// An exception thrown by the superclass is logged, and the event is reported as not
		// handled instead of propagating.
		try {
			if (!scanScrollEnabled)
				return false;
			else
				return super.onInterceptTouchEvent(event);
		} catch (Exception ex) {
			Logger.error(ex.getMessage());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if (!scanScrollEnabled)
				return false;
			else
				return super.onTouchEvent(event);
		} catch (Exception ex) {
			Logger.error(ex.getMessage());
		}
		return false;
	}
}
