/*
 * Callback for a tap on a list row, given the tapped view and its adapter position.
 */
package com.calleno.textonvideo;

import android.view.View;

public interface OnClickListner {
    void onClick(View view, int position);
}
