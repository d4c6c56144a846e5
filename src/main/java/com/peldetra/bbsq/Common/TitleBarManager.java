/*
 * Configures a title bar that is already part of an activity's layout: a title text, a background
 * colour and, on each side, either a text button or an image button. Builder collects the options,
 * fills in TYPE_BUTTON for missing widget types and calls the private constructor. The constructor
 * finds the views by fixed IDs, then applies visibility, optional text colours and paddings, the
 * title, the background, and the content and click listener of each side's chosen widget. The
 * activity's content view must already hold those IDs when build is called.
 */
package com.peldetra.bbsq.Common;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldetra.bbsq.R;

public class TitleBarManager {

    /**
     * Widget types are compared with equals. Any other string leaves both widgets' visibility as
     * laid out, but the text button is still given text and listener.
     */
    public static final String TYPE_BUTTON = "type_button";
    public static final String TYPE_IMAGE_BUTTON = "type_image_button";

    Activity mActivity;
    ViewGroup ll_btn_title_banner_left;
    ViewGroup ll_btn_title_banner_right;
    ImageButton ImgBtn_title_banner_left;
    ImageButton ImgBtn_title_banner_right;
    Button btn_title_banner_left;
    Button btn_title_banner_right;
    TextView tv_title;
    View title_bar_background;

    /**
     * Paddings arrive in top, bottom, left, right order for each side, which is the order build
     * passes them in.
     */
    private TitleBarManager(Activity a, boolean leftImgBtnPaddingSet, boolean rightImgBtnPaddingSet,
    						boolean leftBtnTextColorSet, boolean rightBtnTextColorSet,
    						int leftImgBtnTopPadding, int leftImgBtnBottomPadding, 
    						int leftImgBtnLeftPadding, int leftImgBtnRightPadding,
    						int rightImgBtnTopPadding, int rightImgBtnBottomPadding,
    						int rightImgBtnLeftPadding, int rightImgBtnRightPadding, 
    		                int background, String leftWidgetType, String rightWidgetType, 
    		                String title, int leftResId,int rightResId, 
    		                String leftTxt, String rightTxt,
    		                int leftTextColor, int rightTextColor, 
    		                View.OnClickListener leftOnClickListener, View.OnClickListener rightOnClickListener) {

        mActivity = a;

        // Must run first: every later step dereferences the view fields it fills.
        initTitleBar();
        setButtonType(btn_title_banner_left, ImgBtn_title_banner_left, leftWidgetType);
        setButtonType(btn_title_banner_right, ImgBtn_title_banner_right, rightWidgetType);

        // Colours and paddings are applied only when the Builder marked them as set. An unset 0 is
        // therefore never resolved as a colour resource and never overrides the padding from the
        // layout.
        if (leftBtnTextColorSet) {
            setButtonTextColor(btn_title_banner_left, leftTextColor);
        }
        if (rightBtnTextColorSet) {
            setButtonTextColor(btn_title_banner_right, rightTextColor);
        }

        if (leftImgBtnPaddingSet) {
            // Arguments are reordered here. setLeftImgBtnPadding(1, 2, 3, 4) stores left 1, top 2,
            // right 3, bottom 4. The constructor receives them as top 2, bottom 4, left 1, right
            // 3, and this call ends as setPadding(1, 2, 3, 4).
            setImgBtnPadding(ImgBtn_title_banner_left, leftImgBtnLeftPadding, leftImgBtnTopPadding, leftImgBtnRightPadding, leftImgBtnBottomPadding);
        }
        if (rightImgBtnPaddingSet) {
            setImgBtnPadding(ImgBtn_title_banner_right, rightImgBtnLeftPadding, rightImgBtnTopPadding, rightImgBtnRightPadding, rightImgBtnBottomPadding);
        }

        setTitle(title);
        setBackground(background);

        // Needs a non-null type, which build guarantees. Everything except TYPE_IMAGE_BUTTON,
        // unknown strings included, configures the text button. The listener goes only to the
        // chosen widget, so the hidden one gets none here.
        if (leftWidgetType.equals(TYPE_IMAGE_BUTTON)) {
            ImgBtn_title_banner_left.setImageResource(leftResId);
            ImgBtn_title_banner_left.setOnClickListener(leftOnClickListener);
        } else {
            btn_title_banner_left.setText(leftTxt);
            btn_title_banner_left.setOnClickListener(leftOnClickListener);
        }

        if (rightWidgetType.equals(TYPE_IMAGE_BUTTON)) {
            ImgBtn_title_banner_right.setImageResource(rightResId);
            ImgBtn_title_banner_right.setOnClickListener(rightOnClickListener);
        } else {
            btn_title_banner_right.setText(rightTxt);
            btn_title_banner_right.setOnClickListener(rightOnClickListener);
        }
    }

    /**
     * The activity serves as the Context for resource lookups.
     */
    private Context getContext() {
        return mActivity;
    }

    /**
     * findViewById searches the activity's current view hierarchy. An ID missing from it leaves
     * the field null, and the later calls on that field throw.
     */
    void initTitleBar() {
        ll_btn_title_banner_left = (ViewGroup) mActivity.findViewById(R.id.ll_btn_title_banner_left);
        ll_btn_title_banner_right = (ViewGroup) mActivity.findViewById(R.id.ll_btn_title_banner_right);

        ImgBtn_title_banner_left = (ImageButton) mActivity.findViewById(R.id.ImgBtn_title_banner_left);
        ImgBtn_title_banner_right = (ImageButton) mActivity.findViewById(R.id.ImgBtn_title_banner_right);

        btn_title_banner_left = (Button) mActivity.findViewById(R.id.btn_title_banner_left);
        btn_title_banner_right = (Button) mActivity.findViewById(R.id.btn_title_banner_right);

        tv_title = (TextView) mActivity.findViewById(R.id.tv_title);
        title_bar_background = mActivity.findViewById(R.id.title_bar_background);
    }

    /**
     * Takes a colour value, not a resource ID. If the Builder never set one it is 0, which as ARGB
     * is fully transparent.
     */
    public void setBackground(int background) {
    	title_bar_background.setBackgroundColor(background);
    }

    /**
     * A null or unrecognised type changes neither widget's visibility.
     */
    private void setButtonType(Button button, ImageButton imgButton, String buttonType) {
        if (null != buttonType) {
            if (buttonType.equals(TYPE_BUTTON)) {
                button.setVisibility(View.VISIBLE);
                imgButton.setVisibility(View.GONE);
            } else if (buttonType.equals(TYPE_IMAGE_BUTTON)) {
                button.setVisibility(View.GONE);
                imgButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setImgBtnPadding(ImageButton imgBtn, int left, int top, int right, int bottom) {
        imgBtn.setPadding(left, top, right, bottom);
    }
    /**
     * colorId is a colour resource ID, resolved to a ColorStateList so the text colour can vary
     * with the button's state. An unknown ID makes getColorStateList throw.
     */
    private void setButtonTextColor(Button button, int colorId) {
        ColorStateList csl = getContext().getResources().getColorStateList(colorId);
        button.setTextColor(csl);
    }
    
    /**
     * Null, empty or whitespace-only titles hide the view entirely. Other titles are shown as
     * given, without trimming.
     */
    public void setTitle(String title) {
        if (null != title && title.trim().length() > 0) {
        	tv_title.setVisibility(View.VISIBLE);
        	tv_title.setText(title);
        } else {
        	tv_title.setVisibility(View.GONE);
        }
    }
    
    /**
     * Getters hand out the looked-up views so callers can change them after build.
     */
    public ImageButton getLeftImageBtn() {
        return ImgBtn_title_banner_left;
    }

    public ImageButton getRightImageBtn() {
        return ImgBtn_title_banner_right;
    }

    public Button getLeftBtn() {
        return btn_title_banner_left;
    }

    public Button getRightBtn() {
        return btn_title_banner_right;
    }

    /**
     * The side containers are only looked up and returned; nothing in this class changes them.
     */
    public ViewGroup getRightBtnContainer() {
        return ll_btn_title_banner_right;
    }

    public ViewGroup getLeftBtnContainer() {
        return ll_btn_title_banner_left;
    }

    /**
     * Returns the TextView itself, not the title string.
     */
    public TextView getTitle() {
    	return tv_title;
    }
    
    public View getTitleBarBackground() {
    	return title_bar_background;
    }
    
    /**
     * Collects options through setters that return the builder for chaining. Only setActivity is
     * required. Calling a setter again overwrites the earlier value.
     */
    public static class Builder {
        Activity mActivity;
        /**
         * Flags record whether optional paddings and text colours were given, since their int
         * fields default to 0 either way.
         */
        boolean didLeftImgBtnPaddingSet = false;
        boolean didRightImgBtnPaddingSet = false;
        boolean didLeftBtnTextColorSet = false;
        boolean didRightBtnTextColorSet = false;
        int int_leftImgBtn_top_padding, int_leftImgBtn_bottom_padding, 
        	int_leftImgBtn_left_padding, int_leftImgBtn_right_padding;
        int int_rightImgBtn_top_padding, int_rightImgBtn_bottom_padding,
        	int_rightImgBtn_left_padding, int_rightImgBtn_right_padding;
        int leftTextColor, rightTextColor;
        String leftWidgetType;
        String rightWidgetType;
        String title;
        int background;
        int leftResId;
        int rightResId;
        String leftTxt;
        String rightTxt;
        View.OnClickListener leftOnClickListener;
        View.OnClickListener rightOnClickListener;

        public Builder setActivity(Activity a) {
            mActivity = a;
            return this;
        }
        
        public Builder setBackground(int background) {
            this.background = background;
            return this;
        }
        
        /**
         * Stores the four paddings under their names and marks the left padding as set;
         * setRightImgBtnPadding does the same for the right side.
         */
        public Builder setLeftImgBtnPadding(int left, int top, int right, int bottom) {
            int_leftImgBtn_left_padding = left;
            int_leftImgBtn_top_padding = top;
            int_leftImgBtn_right_padding = right;
            int_leftImgBtn_bottom_padding = bottom;
            didLeftImgBtnPaddingSet = true;
            return this;
        }

        public Builder setRightImgBtnPadding(int left, int top, int right, int bottom) {
            int_rightImgBtn_left_padding= left;
            int_rightImgBtn_top_padding = top;
            int_rightImgBtn_right_padding = right;
            int_rightImgBtn_bottom_padding = bottom;
            didRightImgBtnPaddingSet = true;
            return this;
        }
        
        public Builder setLeftWidgetType(String leftWidgetType) {
            this.leftWidgetType = leftWidgetType;
            return this;
        }
        
        public Builder setRightWidgetType(String rightWidgetType) {
            this.rightWidgetType = rightWidgetType;
            return this;
        }
        
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Image resource IDs are used only when that side is TYPE_IMAGE_BUTTON; the texts are used
         * only otherwise.
         */
        public Builder setLeftResource(int leftResId) {
            this.leftResId = leftResId;
            return this;
        }

        public Builder setRightResource(int rightResId) {
            this.rightResId = rightResId;
            return this;
        }
        
        public Builder setLeftText(String txt) {
            this.leftTxt = txt;
            return this;
        }

        public Builder setRightText(String txt) {
            this.rightTxt = txt;
            return this;
        }
        
        /**
         * Expects a colour resource ID, not a colour value, since the constructor passes it to
         * getColorStateList.
         */
        public Builder setLeftTextColor(int leftTextColor) {
            this.leftTextColor = leftTextColor;
            didLeftBtnTextColorSet = true;
            return this;
        }

        public Builder setRightTextColor(int rightTextColor) {
            this.rightTextColor = rightTextColor;
            didRightBtnTextColorSet = true;
            return this;
        }

        public Builder setLeftOnClickListenr(View.OnClickListener leftOnClickListener) {
        	this.leftOnClickListener = leftOnClickListener;
            return this;
        }

        public Builder setRightOnClickListenr(View.OnClickListener rightOnClickListener) {
        	this.rightOnClickListener = rightOnClickListener;
            return this;
        }
        
        /**
         * Throws IllegalArgumentException when no activity was set. Each build looks up and
         * reconfigures the same views of that activity again.
         */
        public TitleBarManager build() {
            if (mActivity == null)  {
                throw new IllegalArgumentException("RequestUrl may not be null.");
            }
            ensureSaneDefaults();
            return new TitleBarManager(mActivity, 
            		didLeftImgBtnPaddingSet, didRightImgBtnPaddingSet, 
            		didLeftBtnTextColorSet, didRightBtnTextColorSet,
            		int_leftImgBtn_top_padding, int_leftImgBtn_bottom_padding,
            		int_leftImgBtn_left_padding, int_leftImgBtn_right_padding,
            		int_rightImgBtn_top_padding, int_rightImgBtn_bottom_padding,
            		int_rightImgBtn_left_padding, int_rightImgBtn_right_padding,
            		background, leftWidgetType, rightWidgetType, 
            		title, leftResId, rightResId, leftTxt, rightTxt, 
            		leftTextColor, rightTextColor,
            		leftOnClickListener, rightOnClickListener);
        }
        
        /**
         * Null widget types become TYPE_BUTTON, so the constructor's equals calls never see null.
         * The defaults are written into the builder and stay for later builds.
         */
        private void ensureSaneDefaults() {
        	if (leftWidgetType == null)
        		leftWidgetType = TYPE_BUTTON;
        	if (rightWidgetType == null)
        		rightWidgetType = TYPE_BUTTON;
        }
    }
}
