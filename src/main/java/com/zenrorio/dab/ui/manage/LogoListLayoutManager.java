package com.zenrorio.dab.ui.manage;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexboxLayoutManager;

public class LogoListLayoutManager extends FlexboxLayoutManager {

	public LogoListLayoutManager(Context context) {
		super(context);
	}
	public LogoListLayoutManager (
			Context context,
			AttributeSet attrs,
			int defStyleAttr,
			int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		// change defaults
		int direction = 2;
		// Sets justifyContent and requests a layout only when the value differs, so an unchanged
		// value skips that call.
		if (getJustifyContent() != direction) {
			setJustifyContent(direction);
			requestLayout();
		}
		int wrap = 0;
		setAlignItems(wrap);
	}
}
