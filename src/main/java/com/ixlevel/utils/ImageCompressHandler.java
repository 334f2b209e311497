/*
 * Gives the shared completion callback a second name without adding any methods.
 */
package com.ixlevel.utils;

public class ImageCompressHandler {

	public interface OnCompleteListener extends ImageCompressTask.OnCompleteListener {
	}
}
