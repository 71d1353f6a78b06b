/*
 * Shows full-screen, zoomable pictures in a ViewPager. The pictures come either from the
 * big-picture array of a CircleBase share or from the single picture of an AskAnswer, both passed
 * in the launching Intent. onCreate builds the loader options, then initData reads the extras and
 * derives max, then initViews sets up the pager and the "n/total" label; initData must run first
 * because initViews reads mCurrentIndex and max. The adapter creates one TouchImageView per page.
 * A long press resolves that page's picture to a file and opens a reused list dialog whose items
 * either copy the file to the download directory or open it for cropping.
 */
package com.zentavex.assistant.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.abel.util.FileUtil;
import com.abel.widget.IListDialog;
import com.zentavex.assistant.crop.CropActivity;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.AskAnswer;
import com.zentavex.assistant.view.CircleBase;
import com.zentavex.assistant.widget.TouchImageView;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

/**
 * 图片详情预览
 */
public class ImageDetailsActivity extends MyBaseActivity implements OnPageChangeListener {

    private TextView pageText; // 当前页数
    private ViewPager viewPager;

    private CircleBase mShare;
    private AskAnswer mAnswer;
    /**
     * Stays 0 when neither extra is present; for a share it is the array length minus one.
     */
    private int max; // 图片最大索引
    private int mCurrentIndex; // 当前显示的图片索引

    private ImageView mClose; // 关闭

    private DisplayImageOptions mOptions; // imgageloader options

    /**
     * Replaced with fresh options each time a local file is decoded in instantiateItem.
     */
    private BitmapFactory.Options mLocalOptions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_details);
        // RGB_565 stores two bytes per pixel instead of four. The disk cache matters beyond speed:
        // the long-press handler looks up the downloaded file in it to save or crop.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_loading).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Must precede initViews, which uses mCurrentIndex and max for the first page and the
        // label.
        initData();
        initViews();

    }

    /**
     * 初始化views
     */
    @SuppressWarnings("deprecation")
    private void initViews() {
        pageText = (TextView) findViewById(R.id.page_text);
        viewPager = (ViewPager) findViewById(R.id.view_pager1);
        ViewPagerAdapter adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(mCurrentIndex);
        viewPager.setOnPageChangeListener(this);
        viewPager.setEnabled(false);
        // Integer addition happens before the string joins, so index 0 with max 2 shows "1/3".
        pageText.setText(mCurrentIndex + 1 + "/" + (max + 1));
        mClose = (ImageView) findViewById(R.id.image_close);
        mClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 初始化数据
     */
    @SuppressWarnings("deprecation")
    private void initData() {
        mShare = (CircleBase) getIntent().getSerializableExtra("share");
        mAnswer = (AskAnswer) getIntent().getSerializableExtra("askanswer");
        mCurrentIndex = getIntent().getIntExtra("index", 0);
        // The share takes priority when both extras are present. With no extra at all, max keeps 0
        // and the adapter reports no pages.
        if (mShare != null) {
            max = mShare.getPicBig().length - 1;
        } else if (mAnswer != null) {
            max = 0;
        }
    }

    /**
     * 获取保存图片的地址
     *
     * @param s 图片地址
     * @return
     */
    private String getImagePath(String s) {
        // When the string contains no "/", lastIndexOf gives -1 and the whole string becomes the
        // name. For example "a/b/c.jpg" maps to "<external storage>/PhotoWallFalls/c.jpg", and the
        // directory is created first if needed.
        int lastSplashIndex = s.lastIndexOf("/");
        String imgName = s.substring(lastSplashIndex + 1);
        String path = Environment.getExternalStorageDirectory().getPath()
                + "/PhotoWallFalls/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        path = path + imgName;
        return path;
    }

    /**
     * viewpager 相关事件处理
     *
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Page count mirrors initData: one page per share picture, one page for an answer,
            // zero otherwise.
            return mShare != null ? mShare.getPicBig().length : mAnswer != null ? 1 : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            TouchImageView zoomImageView = new TouchImageView(ImageDetailsActivity.this);
            // -1 is MATCH_PARENT for both width and height.
            zoomImageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            zoomImageView.setScaleType(ImageView.ScaleType.MATRIX);
            zoomImageView.setBackgroundColor(Color.BLACK);
            if (mShare != null) {
                String url = mShare.getPicBig()[position];
                mImageLoader.displayImage(MyUtil.getSharePic(url), zoomImageView, mOptions);
            } else {
                // The answer path may be a remote URL or a file on the device.
                String url = MyUtil.getAskPic(mAnswer.getAnswerBigPic());
                LogUtil.d("url=" + url);
                // Only paths that are not http and exist on disk are decoded here. inSampleSize 2
                // halves each side, so a 2000x1500 file becomes a 1000x750 bitmap with a quarter
                // of the pixels.
                if(!url.startsWith("http") && new File(url).exists()) {
                    mLocalOptions = new BitmapFactory.Options();
                    mLocalOptions.inSampleSize = 2;
                    zoomImageView.setImageBitmap(BitmapFactory.decodeFile(url,mLocalOptions));
                } else {
                    // Remote URLs, and local paths whose file is missing, go through the image
                    // loader.
                    mImageLoader.displayImage(url, zoomImageView, mOptions);
                }
            }

            // 长按保存图片
            zoomImageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Recomputes the same URL used for display, because the disk cache is keyed by
                    // that URL.
                    String url;
                    if (mShare != null) {
                        url = MyUtil.getSharePic(mShare.getPicBig()[position]);
                    } else {
                        url = MyUtil.getAskPic(mAnswer.getAnswerBigPic());
                    }
                    File file = mImageLoader.getDiskCache().get(url);
                    // Falls back to the local file when the cache holds nothing for the URL. The
                    // result can still be null, which showMyDialog ignores.
                    if ((file == null || !file.exists()) && !url.startsWith("http") && new File(url).exists()) {
                        file = new File(url);
                    }
                    showMyDialog(file);
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
            // The pager needs the view attached to the container before it is used as the page
            // key.
            container.addView(zoomImageView);
            return zoomImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        /**
         * Built once, on the first long press that has a file, and shown again on later presses.
         */
        IListDialog mListDialog;

        // 当前长按的图片文件，对话框复用时也指向最新的图片
        File mSelectedFile;

        protected void showMyDialog(final File file) {
            if (file != null) {
                mSelectedFile = file;
                // A builder is made on every call but is only used while mListDialog is still
                // null.
                IListDialog.Builder builder = new IListDialog.Builder(
                        ImageDetailsActivity.this);
                if (mListDialog == null) {
                    mListDialog = builder
                            .setItems(getResources().getStringArray(
                                            R.array.pic_opration),
                                    new IListDialog.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(
                                                Dialog dialog,
                                                AdapterView<?> parent,
                                                View view,
                                                int position,
                                                long id) {
                                            // Item 0 saves the picture. Any other position besides
                                            // 1 only dismisses the dialog.
                                            if (position == 0) {
                                                String path = MyUtil.getDownloadPath();
                                                File d = new File(path);
                                                if (!d.exists()) {
                                                    d.mkdirs();
                                                }
                                                // The name comes from the hash of the source path,
                                                // so saving the same file twice gives the same name
                                                // and skips the copy. The hash can be negative,
                                                // giving a name such as "-12345.jpg".
                                                path = path + mSelectedFile.getAbsolutePath().hashCode() + ".jpg";
                                                if (!new File(path).exists()) {
                                                    FileUtil.copy(mSelectedFile.getAbsolutePath(), path);
                                                }
                                                // The toast appears whether the file was copied now
                                                // or already existed.
                                                showToastLong("save:" + path);
                                            } else if (position == 1) {
                                                Intent intent = new Intent(ImageDetailsActivity.this, CropActivity.class);
                                                intent.setDataAndType(Uri.parse("file://"+ mSelectedFile.getAbsolutePath()), "image/*");
                                                intent.putExtra("crop", "true");
                                                startActivity(intent);
                                            }
                                            // The dialog closes after any item is chosen.
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton(com.abel.androidlib.R.string.cancel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();

                }
                mListDialog.show();
            }

        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // The position is zero-based, so it is shown plus one against max plus one.
        pageText.setText(arg0+1+"/"+(max+1));
    }


}
