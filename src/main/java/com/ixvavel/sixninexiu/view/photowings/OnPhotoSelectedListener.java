/*
 * Callback interface with a single method taking a PhotoInfo.
 */
package com.ixvavel.sixninexiu.view.photowings;

public interface OnPhotoSelectedListener {

	public void selected(PhotoInfo photoInfo);
}
