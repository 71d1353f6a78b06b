/*
 * Shows one picture at a time in a single ImageView. Horizontal flings step through the pictures
 * of a CircleBase share, or stay on the single AskAnswer picture; both sources come from Intent
 * extras. onCreate runs initData, then initViews, which shows the first image, then initGesture.
 * dispatchTouchEvent feeds each touch to the GestureDetector before normal dispatch. The gesture
 * listener changes mCurrentIndex and calls showImage, which clamps the index to 0..max, loads the
 * picture and refreshes the "n/total" label.
 */
package com.zentavex.assistant.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.abel.util.UIUtil;
import com.zentavex.assistant.util.BitmapUtil;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.AskAnswer;
import com.zentavex.assistant.view.CircleBase;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 显示本地相册或预览图片
 *
 */
public class ImageShowActivity extends MyBaseActivity {
    private ImageView imageView;
    private GestureDetector mGestureDetector;
    private int mCurrentIndex;
    /**
     * Stays 0 when neither extra is present.
     */
    private int max; // 图片最大索引
    private TextView indexText; // 图片索引显示

    private CircleBase mShare;
    private AskAnswer mAnswer;
    private DisplayImageOptions mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_show_layout);
        LayoutInflater.from(this).inflate(R.layout.image_loading_layout, null);
        // EXACTLY scales the decoded image to the target size. A placeholder is set for loading,
        // for an empty URI and for failure.
        mOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.image_loading_icon)
                .showImageForEmptyUri(R.drawable.video_default)
                .showImageOnFail(R.drawable.video_default).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        initData();
        initViews();
        // The gesture detector is created last, after the first image is shown.
        initGesture();
    }

    /**
     * 初始化手势事件
     */
    private void initGesture() {
        IOnGestureListener listener = new IOnGestureListener();
        mGestureDetector = new GestureDetector(this, listener);
    }

    /**
     * 初始化数据
     */
    @SuppressWarnings("deprecation")
    private void initData() {
        mShare = (CircleBase) getIntent().getSerializableExtra("share");
        mAnswer = (AskAnswer) getIntent().getSerializableExtra("askanswer");
        mCurrentIndex = getIntent().getIntExtra("index", 0);
        if (mShare != null) {
            max = mShare.getPicBig().length - 1;
        } else if (mAnswer != null) {
            max = 0;
        }
    }

    /**
     * 初始化
     */
    private void initViews() {
        imageView = (ImageView) findViewById(R.id.image_show_image);
        indexText = (TextView) findViewById(R.id.image_show_index);
        showImage();
    }

    /**
     * 设置当前所在索引
     *
     * @param position
     */
    public void setCurrent(int position) {
        // The label is one-based: position 0 with max 4 reads "1/5".
        indexText.setText(position + 1 + "/" + (max + 1));
    }

    /**
     * 监听手势
     *
     * @param e
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The detector sees every touch, including touches child views consume. Calling super
        // afterwards keeps normal touch handling intact.
        mGestureDetector.onTouchEvent(e);
        return super.dispatchTouchEvent(e);
    }

    /**
     * 显示图片
     */
    public void showImage() {
        // Clamping lets flings past either end reload the edge picture instead of indexing out of
        // range. For example, with max 2, a left fling at index 2 makes it 3 and this resets it to
        // 2.
        if (mCurrentIndex < 0) {
            mCurrentIndex = 0;
        }
        if (mCurrentIndex > max) {
            mCurrentIndex = max;
        }
        if (mShare != null) {
            mImageLoader.displayImage(MyUtil.getSharePic(mShare.getPicBig()[mCurrentIndex]), imageView, mOptions);
        } else if (mAnswer != null) {
            String picPath = MyUtil.getAskPic(mAnswer.getAnswerBigPic());
            // A non-empty, non-http path is decoded from disk and passed to BitmapUtil.zoomImg
            // with the screen width. An empty path or a URL goes to the image loader instead.
            if (!"".equals(picPath) && !picPath.startsWith("http")) {
                imageView.setImageBitmap(BitmapUtil.zoomImg(BitmapFactory.decodeFile(picPath),UIUtil.getDisplaySize(this)[0]));
            } else {
                mImageLoader.displayImage(picPath, imageView, mOptions);
            }
        }
        // The label is refreshed after the clamp, so it always shows the index actually displayed.
        setCurrent(mCurrentIndex);
    }

    /**
     * 手势监听事件处理
     */
    class IOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Distances are measured from the fling's down event to its final event.
            float disX = e2.getX() - e1.getX();
            float disY = e2.getY() - e1.getY();
            LogUtil.d("---------------disX=" + disX + " disY=" + disY);
            // A fling counts only when its horizontal travel is at least its vertical travel, and
            // when it moves more than 120 pixels. For example, disX -200 with disY 50 shows the
            // next picture, while disX 90 does nothing.
            if (!(Math.abs(disY) > Math.abs(disX))) {
                // 向左滑动
                if (disX < -120.0F) {
                    mCurrentIndex++;
                    showImage();
                } else if (disX > 120.0F) {
                    // 向右滑动
                    mCurrentIndex--;
                    showImage();
                }
            }
            // Returning false leaves the fling unconsumed.
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Only delegates, so a double tap has no effect here.
            return super.onDoubleTap(e);
        }

    }
}
