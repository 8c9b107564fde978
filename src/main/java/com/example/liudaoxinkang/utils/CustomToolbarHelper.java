/*
 * Wraps a Toolbar whose child views are looked up once in the constructor: back icon, titles, left
 * and right texts, right images with a count badge, search box, progress bar and bottom line.
 * Screens call the show and hide methods to reveal only the pieces they need. Show methods switch
 * a view from GONE to VISIBLE and then set its text, color, image or click listener. The right
 * text and the right-add text share a touch listener. That listener dims a text while it is
 * pressed and, 100 ms after release, restores it and calls the RightClick callback stored by
 * showToolBarRightText.
 */
package com.example.liudaoxinkang.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.liudaoxinkang.R;

public class CustomToolbarHelper {

    private Toolbar mToolbar;
    private Context mContext;

    private ImageView ivBack;
    private TextView ivLeft;
    private TextView tvRight;
    private TextView tvRightAdd;
    private TextView tvTitle;
    private ImageView ivRight;
    private ImageView ivRedPot;
    private ImageView ivRight2;
    /**
     * Read by the touch listener only when the delayed release action runs. Every
     * showToolBarRightText overload writes it, so calling one without a RightClick resets it to
     * null.
     */
    RightClick rightClick;
    private ProgressBar progressBar;
    private ImageView ivTitleArrowDown;
    private LinearLayout llTitle;
    private TextView right2NumTv;
    private RelativeLayout right2Rl;

    private TextView titleRightTv;
    private TextView leftTitle;
    private TextView closeTv;

    private EditText etSearch;

    /**
     * Bottom line of the toolbar, hidden whenever setBackGroundColor is called.
     */
    private View bomView;

    public interface RightClick {
        void rightClick();
    }


    /**
     * Every child lookup happens here, so the toolbar must already hold its layout. tvRight and
     * tvRightAdd are used at once to attach touch listeners.
     */
    public CustomToolbarHelper(Context context, Toolbar toolbar) {
        mToolbar = toolbar;
        mContext = context;
        initToolbarUI();
    }


    public void initToolbarUI() {
        bomView = mToolbar.findViewById(R.id.bom_view);
        closeTv = (TextView) mToolbar.findViewById(R.id.close_tv);
        ivBack = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_back);
        progressBar = (ProgressBar) mToolbar.findViewById(R.id.progress);
        etSearch = mToolbar.findViewById(R.id.et_toolbar_search);
        titleRightTv = (TextView) mToolbar.findViewById(R.id.title_right_tv);
        tvTitle = (TextView) mToolbar.findViewById(R.id.tv_toolbar_title);
        leftTitle = (TextView) mToolbar.findViewById(R.id.left_title_tv);
        tvRight = (TextView) mToolbar.findViewById(R.id.tv_toolbar_right);
        ivLeft = (TextView) mToolbar.findViewById(R.id.iv_toolbar_left_text);
        tvRightAdd = (TextView) mToolbar.findViewById(R.id.tv_toolbar_right_add);
        ivRight = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_right_img);
        ivRight2 = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_right2_img);
        right2NumTv = mToolbar.findViewById(R.id.right2_img_num_tv);
        right2Rl = mToolbar.findViewById(R.id.right2_img_rl);
        ivRedPot = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_red_pot);
        ivTitleArrowDown = (ImageView) mToolbar.findViewById(R.id.iv_title_arrow_down);
        llTitle = mToolbar.findViewById(R.id.ll_title);
        // Taps on these two texts go through right_touchListener, which consumes ACTION_DOWN and
        // reports the tap through rightClick.
        tvRight.setOnTouchListener(right_touchListener);
        tvRightAdd.setOnTouchListener(right_touchListener);
    }

    /**
     * color is a color value, not a resource id. Setting it also hides the bottom line.
     */
    public void setBackGroundColor(int color) {
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(color);
            setBomView(View.GONE);
        }
    }

    public void setBomView(int v) {
        bomView.setVisibility(v);
    }

    public void hideToolBar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    public Toolbar getToolBar() {
        return mToolbar;
    }

    public void showToolBarLeftBack() {
        showToolBarLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default back action finishes the host only when the context is an
                // AppCompatActivity; otherwise the click does nothing.
                if (mContext instanceof AppCompatActivity)
                    ((AppCompatActivity) mContext).finish();
            }
        });
    }

    public void showToolBarLeftBack(View.OnClickListener l) {
        // Only GONE is switched to VISIBLE, so an INVISIBLE view stays hidden. The other show
        // methods repeat this check.
        if (ivBack.getVisibility() == View.GONE)
            ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(l);
    }

    public void showToolBarLeftBack(View.OnClickListener l, int imgRes) {
        if (ivBack.getVisibility() == View.GONE)
            ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(imgRes);
        ivBack.setOnClickListener(l);
    }

    public void hideToolBarLeftBack() {
        if (ivBack.getVisibility() == View.VISIBLE)
            ivBack.setVisibility(View.GONE);
    }

    public void showTitleArrowDown(View.OnClickListener l) {
        if (ivTitleArrowDown.getVisibility() == View.GONE) {
            ivTitleArrowDown.setVisibility(View.VISIBLE);
        }
        if (tvTitle.getVisibility() == View.GONE) {
            tvTitle.setVisibility(View.VISIBLE);
        }
        // The listener goes on llTitle, not on the arrow, so it covers the whole title row.
        llTitle.setOnClickListener(l);
    }

    public void showToolBarTitle(String title) {
        // The default title color is the black color resource.
        showToolBarTitle(title, mContext.getResources().getColorStateList(R.color.black));
    }

    /**
     * textColor is a color resource id resolved with getColorStateList, not a color value.
     */
    public void showToolBarTitle(String title, int textColor) {
        if (tvTitle.getVisibility() == View.GONE)
            tvTitle.setVisibility(View.VISIBLE);
        showToolBarTitle(title, mContext.getResources().getColorStateList(textColor));
    }

    public void showToolBarTitle(String title, ColorStateList
            color) {
        if (tvTitle.getVisibility() == View.GONE)
            tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        tvTitle.setTextColor(color);
    }

    public void showOrHideProgress(boolean show) {
        // Switches between VISIBLE and GONE, never INVISIBLE, so the hidden bar takes no space.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    public void showToolBarLeftTitle(String title) {
        if (leftTitle.getVisibility() == View.GONE)
            leftTitle.setVisibility(View.VISIBLE);
        leftTitle.setText(title);
    }

    public void showToolBarLeftText(String text) {
        if (ivLeft.getVisibility() == View.GONE)
            ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setText(text);
    }

    public void showToolBarLeftText(String text, View.OnClickListener listener) {
        if (ivLeft.getVisibility() == View.GONE)
            ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setText(text);
        ivLeft.setOnClickListener(listener);
    }

    public TextView getToolBarTitle() {
        return tvTitle;
    }

    public void hideToolBarTitle() {
        if (tvTitle.getVisibility() == View.VISIBLE)
            tvTitle.setVisibility(View.GONE);
    }

    public void showToolbarCloseTv(View.OnClickListener listener) {
        if (closeTv.getVisibility() == View.GONE)
            closeTv.setVisibility(View.VISIBLE);
        closeTv.setOnClickListener(listener);
    }

    public void showToolBarTitleRightTv(String str) {
        // Text is set only when the view was GONE, so once it is visible later calls leave the
        // first text in place.
        if (titleRightTv.getVisibility() == View.GONE) {
            titleRightTv.setVisibility(View.VISIBLE);
            titleRightTv.setText(str);
        }
    }

    public void showSearchEdit() {
        // Focus is cleared only on the first reveal, so the box appears without taking focus.
        // Calls made while it is visible change nothing.
        if (etSearch.getVisibility() == View.GONE) {
            etSearch.setVisibility(View.VISIBLE);
            etSearch.clearFocus();
        }
    }

    public void hideSearchEdit() {
        if (etSearch.getVisibility() == View.VISIBLE) {
            etSearch.setVisibility(View.GONE);
        }
    }

    public String getSearchEditToString() {
        // Returns the text with surrounding spaces removed; for example "  abc " gives "abc".
        return etSearch.getText().toString().trim();
    }

    public void showToolBarRightText(String text) {
        // The default right text color is R.color.three. This chain ends in the ColorStateList
        // overload, which passes a null callback.
        showToolBarRightText(text, mContext.getResources().getColorStateList(R.color.three));
    }

    public void showToolBarRightText(String text, int textColor) {
        if (tvRight.getVisibility() == View.GONE) {
            tvRight.setVisibility(View.VISIBLE);
        }
        showToolBarRightText(text, mContext.getResources().getColorStateList(textColor));
    }

    public void showToolBarRightText(String text, ColorStateList color) {
        showToolBarRightText(text, color, null);
    }

    public void showToolBarRightText(String text, RightClick r) {
        // With a callback, the color defaults to R.color.main_blue.
        showToolBarRightText(text, mContext.getResources().getColorStateList(R.color.main_blue), r);
    }


    public void setToolBarRightText(String text) {
        // Changes only the text; visibility, color and callback stay as they were, as in
        // editToolBarRightText.
        tvRight.setText(text);
    }

    public void showToolBarRightText(String text, int textColor, RightClick r) {
        if (tvRight.getVisibility() == View.GONE)
            tvRight.setVisibility(View.VISIBLE);
        showToolBarRightText(text, mContext.getResources().getColorStateList(textColor), r);
    }

    public void showToolBarRightText(String text, ColorStateList color, RightClick r) {
        if (tvRight.getVisibility() == View.GONE)
            tvRight.setVisibility(View.VISIBLE);
        this.rightClick = r;
        tvRight.setText(text);
        tvRight.setTextColor(color);
    }

    public void editToolBarRightText(String text) {
        tvRight.setText(text);
    }


    public void hideToolBarRightText() {
        if (tvRight.getVisibility() == View.VISIBLE)
            tvRight.setVisibility(View.GONE);
    }

    public void showToolBarRightImage(View.OnClickListener listener, int
            imgResId) {
        if (ivRight.getVisibility() == View.GONE)
            ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(imgResId);
        ivRight.setOnClickListener(listener);
    }

    public void showToolBarRight2Image(View.OnClickListener listener, int
            imgResId) {
        // Visibility is switched on the container right2Rl, while the image and listener go on
        // ivRight2.
        if (right2Rl.getVisibility() == View.GONE)
            right2Rl.setVisibility(View.VISIBLE);
        ivRight2.setImageResource(imgResId);
        ivRight2.setOnClickListener(listener);
    }

    /*消息个数*/
    public void setRight2NumTv(int num) {
        // Zero hides the badge. Values of 99 or more show "99": 150 shows "99" and 5 shows "5". A
        // negative number is shown as it is.
        if (num == 0) {
            right2NumTv.setVisibility(View.GONE);
        } else {
            right2NumTv.setVisibility(View.VISIBLE);
            if (num >= 99) {
                right2NumTv.setText("99");
            } else {
                right2NumTv.setText(String.valueOf(num));
            }
        }
    }


    public void setRightViewVisibility(int Visibility) {
        // Applies one visibility to both the right image and the right text.
        ivRight.setVisibility(Visibility);
        tvRight.setVisibility(Visibility);
    }

    //设置标题右侧文字显隐
    public void showRightText(boolean show) {
        tvRight.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public ImageView getRightImg() {
        return ivRight;
    }

    View.OnTouchListener right_touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, MotionEvent motionEvent) {

            // Returning true on DOWN keeps the rest of the gesture coming to this listener, and
            // the text dims to 0.3 alpha.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha((float) 0.3);
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                // The text stays dimmed while the finger moves, even outside its bounds.
                v.setAlpha((float) 0.3);
                return false;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                // A gesture taken over by a parent ends here: the text comes back without a click.
                v.setAlpha((float) 1);
                return false;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // UP does not check where the finger was lifted. After 100 ms the alpha returns to
                // 1, and the callback runs if one is set. rightClick is read when the runnable
                // runs, so a callback replaced within those 100 ms is the one called.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setAlpha((float) 1);
                        if (rightClick != null) {
                            rightClick.rightClick();
                        }
                    }
                }, 100);
                return false;
            }
            // Other actions pass through unhandled.
            return false;
        }
    };
}
