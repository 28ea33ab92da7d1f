/*
 * A preference row that only draws a card border. It reads two flags from the styled attributes
 * once, at construction. Each time its view is built, those flags show or hide a top and a bottom
 * separator view.
 */
package com.alrodex.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import lib.res.Styleables;

import com.welrovan.oreo.R;

public class CardPreferenceBorder extends Preference {
	private boolean showTop, showBottom;
	
	public CardPreferenceBorder(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Index 1 of Styleables.CardFrame drives the top separator and index 0 the bottom one, and
		// both default to shown.
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.CardFrame);
		showTop = a.getBoolean(1, true);
		showBottom = a.getBoolean(0, true);
		a.recycle();
		
		setLayoutResource(R.layout.preference_card_border);
		
		// The row is disabled and not selectable, so tapping the border does nothing.
		setEnabled(false);
		setSelectable(false);
	}
	
	@Override
	public View getView(View convertView, ViewGroup parent) {
		final View view = super.getView(convertView, parent);
		final View topSeparator = view.findViewById(R.id.top);
		final View bottomSeparator = view.findViewById(R.id.bottom);
		// Visibility is written in both branches because a reused convertView could still carry
		// the state from its previous binding.
		if (showTop) {
			topSeparator.setVisibility(View.VISIBLE);
		}
		else {
			topSeparator.setVisibility(View.GONE);
		}
		
		if (showBottom) {
			bottomSeparator.setVisibility(View.VISIBLE);
		}
		else {
			bottomSeparator.setVisibility(View.GONE);
		}
		return view;
	}
}
