// Stand-in for Android-Bootstrap's FontAwesomeText, which no served version holds: a plain
// TextView that shows its icon as the text its layout gives.
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontAwesomeText extends TextView {

	public FontAwesomeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
