/** Stand-in for ImagePicker's ImagePicker (not served): the shared picker settings App and
 *  AccountMsgActivity make, and the image loader ImageGridActivity shows images through. The
 *  grid returns one tapped image; crop and camera settings are kept but not acted on. */
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final int RESULT_CODE_ITEMS = 1004;

    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    private boolean multiMode = true, showCamera = true, crop = true, saveRectangle;
    private int selectLimit = 9, focusWidth, focusHeight, outPutX, outPutY;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;

    public static ImagePicker getInstance() { return INSTANCE; }

    public ImageLoader getImageLoader() { return imageLoader; }
    public void setImageLoader(ImageLoader loader) { imageLoader = loader; }
    public boolean isMultiMode() { return multiMode; }
    public void setMultiMode(boolean multi) { multiMode = multi; }
    public void setShowCamera(boolean show) { showCamera = show; }
    public void setCrop(boolean crop) { this.crop = crop; }
    public void setSaveRectangle(boolean save) { saveRectangle = save; }
    public void setSelectLimit(int limit) { selectLimit = limit; }
    public CropImageView.Style getStyle() { return style; }
    public void setStyle(CropImageView.Style style) { this.style = style; }
    public void setFocusWidth(int w) { focusWidth = w; }
    public void setFocusHeight(int h) { focusHeight = h; }
    public void setOutPutX(int x) { outPutX = x; }
    public void setOutPutY(int y) { outPutY = y; }
}
