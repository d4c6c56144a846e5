/*
 * Offers a bottom sheet with take-photo, pick-photo and cancel, starts the camera or gallery
 * activity for the chosen action, and later hands the result to a listener registered for the view
 * that opened the sheet. showPopupWindow records that anchor view and stores its listener in a map
 * keyed by the view. Cancel or a tap on the backdrop removes the listener, while the two photo
 * buttons keep it for obtainPickedPic. The activity must pass its results to obtainPickedPic,
 * which reads a path or thumbnail, notifies the listener of currentAnchorView and then removes it.
 * initPopupWindow must run before showPopupWindow.
 */
package com.peldetra.bbsq.Presentation.Framework.PopupWindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.peldetra.bbsq.Common.MediaUtils;
import com.peldetra.bbsq.Presentation.Framework.AnimationUtils;
import com.peldetra.bbsq.R;

import java.util.HashMap;
import java.util.Map;

public class PickPhotoWindowManager {
    /**
     * startActivityForResult receives these codes, and obtainPickedPic compares against them to
     * tell which activity returned.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;

    Activity  mActivity;
    private PopupWindow popupWindow;
    private RelativeLayout layout;
    private LinearLayout popupLayout;

    View currentAnchorView;
    /**
     * Holds one listener per anchor view, so a second show with the same anchor replaces the
     * earlier listener; only the entry for currentAnchorView is ever read or removed.
     */
    Map<View, OnPicPickedListener> onPicPickedListenerMap;
    /**
     * takePhoto sets this, and it is read when the camera returns without a thumbnail; it stays
     * null until a photo is first taken.
     */
    Uri fileUri;

    /**
     * onComplete(Bitmap) gets the thumbnail the camera put in the result intent.
     * onComplete(String) gets a file path, from a gallery pick or from a capture that returned no
     * thumbnail.
     */
    public interface OnPicPickedListener{
        void onComplete(Bitmap bitmap);
        void onComplete(String path);
    }

    public PickPhotoWindowManager(Activity activity){
        mActivity = activity;
        onPicPickedListenerMap = new HashMap<>();
    }
    public void initPopupWindow() {
        layout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.select_pic_popup_wiew, null);
        popupLayout     = (LinearLayout) layout.findViewById(R.id.pop_layout);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
    }

    private void closePopupWindow(){
        if(popupLayout == null || layout == null){
            //Nothing to animate until initPopupWindow() has run.
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // The panel's top is read now and given to the push-out animator; the set runs the slide,
        // then the fade, and dismisses the window at the end.
        Animator translateAnimator = AnimationUtils.pushBottomOutAnimator(popupLayout, popupLayout.getTop(), 500);
        Animator alphaAnimator = AnimationUtils.fadeOutObjectAnimator(layout, 300);
        animatorSet.play(translateAnimator).before(alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(layout != null) {
                    // While it animates, the root is not clickable, so its backdrop listener
                    // cannot start a second close; end and cancel restore it.
                    layout.setClickable(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(popupWindow != null) {
                    popupWindow.dismiss();
                }

                if(layout != null) {
                    layout.setClickable(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if(popupWindow != null) {
                    // Dismissing on cancel as well means a cut-short close never leaves the window
                    // shown.
                    popupWindow.dismiss();
                }

                if(layout != null) {
                    layout.setClickable(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    void removeCurrentOnPicPickedListener(){
        // The key is currentAnchorView, so after a newer show this removes the newer anchor's
        // listener, not an earlier one.
        onPicPickedListenerMap.remove(currentAnchorView);
    }

    public void showPopupWindow(View parent, OnPicPickedListener onPicPickedListener) {
        currentAnchorView = parent;
        // The listener is registered before any button is tapped and stays in the map until
        // cancel, a backdrop tap or obtainPickedPic delivering a result removes it.
        onPicPickedListenerMap.put(parent, onPicPickedListener);

        // Click listeners are set again on every show, replacing those from the previous call on
        // the same inflated views.
        Button  btn_take_photo = (Button) layout.findViewById(R.id.btn_take_photo);
        Button btn_pick_photo  = (Button) layout.findViewById(R.id.btn_pick_photo);
        Button btn_cancel      = (Button) layout.findViewById(R.id.btn_cancel);

        // The root fills the screen, so any tap on it that no button takes acts like cancel.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
                //just go back to old state
                removeCurrentOnPicPickedListener();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
                //just go back to old state.
                removeCurrentOnPicPickedListener();
            }
        });
        btn_pick_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is launched first and the sheet then closes; the listener stays
                // registered so obtainPickedPic can notify it.
                pickPhoto();
                closePopupWindow();
            }
        });
        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                closePopupWindow();
            }
        });

        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        // The fade-in starts at once, while the slide-in waits for the panel's first layout below.
        AnimationUtils.fadeInAnimator(layout, 300).start();

        popupLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself, so the slide-in runs once per show.
                popupLayout.removeOnLayoutChangeListener(this);

                Animator animator = AnimationUtils.pushBottomInAnimator(popupLayout, popupLayout.getTop(), 500);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if(layout != null) {
                            layout.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(layout != null) {
                            layout.setClickable(true);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if(layout != null) {
                            layout.setClickable(true);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                animator.start();
            }
        });
    }

    private void pickPhoto(){
        // ACTION_PICK over external image content returns the chosen image's content Uri as the
        // result intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mActivity.startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    private void takePhoto(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is asked to write the full image to fileUri; keeping it in a field lets
        // obtainPickedPic report its path when no thumbnail comes back.
        fileUri = MediaUtils.getOutputMediaFileUri(1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        mActivity.startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * The activity must pass on the request code and intent it received with the result; only the
     * request code and whether data is null or carries a "data" extra choose the branch, and a
     * pick with a null intent or any other request code does nothing.
     */
    public void obtainPickedPic(int requestCode, Intent data){
        if(requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE && data != null){
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            // The content resolver is asked for the DATA column of the picked Uri, which holds a
            // file path for media store images.
            Cursor cursor = mActivity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // A null cursor, an empty result or a missing column ends the call without notifying
            // anyone, and the listener stays in the map.
            if(cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0){
                if(cursor != null) cursor.close();
                return;
            }

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // Only the first row is read, since one image is picked.
            String picturePath = cursor.getString(columnIndex);

            // With no anchor recorded, nothing is notified, but the cursor is still closed below.
            if(currentAnchorView != null) {
                OnPicPickedListener  currentListener = onPicPickedListenerMap.get(currentAnchorView);
                //Tell listener the picture has been obtained.
                currentListener.onComplete(picturePath);
                //just go back to old state
                removeCurrentOnPicPickedListener();
            }

            cursor.close();
        }else if(CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode){
            //Waring: some devices return null but some devices return intent.
            // We must deal with both them
            if(data != null && data.hasExtra("data")) {
                // An intent without a "data" extra is handled below through fileUri.
                if (data.hasExtra("data")) {
                    // The extra holds only the camera's small thumbnail; the full image, if
                    // written, is at fileUri.
                    Bitmap thumbnail = (Bitmap) data.getParcelableExtra("data");
                    if(currentAnchorView != null) {
                        OnPicPickedListener currentListener = onPicPickedListenerMap.get(currentAnchorView);
                        //Tell listener the picture has been obtained.
                        currentListener.onComplete(thumbnail);
                        //just go back to old state
                        removeCurrentOnPicPickedListener();
                    }
                }
            }else{
                // With no intent or no thumbnail, the path reported is the fileUri that takePhoto() passed as
                // EXTRA_OUTPUT.
                if(currentAnchorView != null) {
                    OnPicPickedListener currentListener = onPicPickedListenerMap.get(currentAnchorView);
                    //Tell listener the picture has been obtained.
                    currentListener.onComplete(fileUri.getPath());
                    //just go back to old state
                    removeCurrentOnPicPickedListener();
                }
            }
        }
    }
}
