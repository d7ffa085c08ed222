/*
 * A TextView that, in each of its three constructors, loads a condensed font file from the app's
 * assets and sets it as the typeface, whether the view is built in code or inflated from a layout.
 */
package com.example.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HelveticaCustomTextView extends TextView {

	@SuppressWarnings("unused")
	private Context c;

	public HelveticaCustomTextView(Context c) {
		super(c);
		this.c = c;
		Typeface tfs = Typeface.createFromAsset(c.getAssets(),
				"HelveticaNeueLT-Condensed-1.ttf");
		setTypeface(tfs);
	}

	public HelveticaCustomTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.c = context;
		// Here c is the field, not the parameter, so the assignment just above must come first.
		Typeface tfs = Typeface.createFromAsset(c.getAssets(),
				"HelveticaNeueLT-Condensed-1.ttf");
		setTypeface(tfs);
	}

	public HelveticaCustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.c = context;
		Typeface tfs = Typeface.createFromAsset(c.getAssets(),
				"HelveticaNeueLT-Condensed-1.ttf");
		setTypeface(tfs);
	}
}
