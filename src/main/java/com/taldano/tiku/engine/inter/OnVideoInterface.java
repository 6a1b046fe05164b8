/*
 * Callback that receives a RelativeLayout together with the Boolean flag dl.
 */
package com.taldano.tiku.engine.inter;

import android.widget.RelativeLayout;

public interface OnVideoInterface {
	public void returnTag(RelativeLayout relativeLayout,Boolean dl);
}
