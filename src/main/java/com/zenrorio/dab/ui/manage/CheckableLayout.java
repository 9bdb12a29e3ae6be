/*
 * A LinearLayout row that implements Checkable by keeping one boolean. Whenever that boolean
 * changes through setChecked or toggle, the row repaints its background and the two text views
 * found by id under it, using colors from the theme. Writing the public checked field directly
 * changes what isChecked returns, but nothing is repainted until setItemViewColors is called.
 */
package com.zenrorio.dab.ui.manage;

import androidx.appcompat.widget.ThemeUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrorio.dab.R;

import logos.CheckedChangeListener;

import util.ViewInfo;

import logging.Logger;

/**
 * Row layout whose checked state sets its background and the colors of two optional text views.
 * The colors come from the theme's attributes.
 */
public class CheckableLayout extends LinearLayout implements Checkable {

	public boolean checked = false;

	public CheckableLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0, 0);
	}

	/**
	 * Resolves both colors from the current theme on every call, so a theme change shows up the
	 * next time the state flips. A row that lacks either text view still gets the background
	 * color; only the missing view is skipped.
	 */
	public final void setItemViewColors() {
		Logger.debug("CheckableLayout", "setItemViewColors checked:"+checked+" "+ViewInfo.describe(this));
		Context context = getContext();
		int backgroundColor;
		int textColor;
		if (checked == true) {
			backgroundColor = ThemeUtils.getThemeAttrColor(context, R.attr.colorPrimaryVariant);
			textColor = ThemeUtils.getThemeAttrColor(context, R.attr.colorOnPrimary);
		} else {
			backgroundColor = ThemeUtils.getThemeAttrColor(context, android.R.attr.colorBackground);
			textColor = ThemeUtils.getThemeAttrColor(context, android.R.attr.textColorPrimary);
		}
		setBackground(new ColorDrawable(backgroundColor));
		// change text colors
		TextView serviceNameTextView = findViewById((int) R.id.valueService);
		TextView serviceTypeTextView = findViewById((int) R.id.valueServiceType);
		if (serviceNameTextView != null) {
			serviceNameTextView.setTextColor(textColor);
		}
		if (serviceTypeTextView != null) {
			serviceTypeTextView.setTextColor(textColor);
		}
	}

	// Checkable implementation
	@Override
	public final boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Only a real change logs, repaints and recomputes the drawable state, so repeated calls
		// with the same value do nothing.
		if (checked != this.checked) {
			String checkedString = String.valueOf(checked);
			Logger.debug("CheckableLayout", "setChecked "+checkedString+" "+ViewInfo.describe(this));
			this.checked = checked;
			setItemViewColors();
			refreshDrawableState();
		}
	}

	@Override
	public final void toggle() {
		// Goes through setChecked rather than flipping the field, so the colors follow the new
		// state.
		final boolean newState = !checked;
		setChecked(newState);
	}

	public void setOnCheckedChangeListener(CheckedChangeListener listener) {
		// just do nothing

	}
}
