/*
 * Callback that receives the position of the clicked item.
 */
package com.obnovan.lagosyvolcaneschile.interfaces;

public interface OnItemClick {
    void OnItemClickListner(int position);
}
