/** Stand-in for ImagePicker's CropImageView (not served): only its crop-frame Style, which App
 *  sets; there is no crop screen. */
package com.lzy.imagepicker.view;

public final class CropImageView {
    public enum Style { RECTANGLE, CIRCLE }

    private CropImageView() { }
}
