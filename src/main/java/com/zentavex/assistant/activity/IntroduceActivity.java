/*
 * Shows an introduction as three pages in a DefinedScrollView, with a row of dots where the
 * disabled dot marks the current page. initViews inflates each layout from page into its own
 * LinearLayout wrapper, adds it to the scroll view, and registers a page listener that calls
 * setCurrentDot. initDots then takes the first page.length children of the intro_dots layout as
 * the dots and disables the first one. The page count, dot count and the bounds check all derive
 * from page, so intro_dots needs at least that many ImageView children.
 */
package com.zentavex.assistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentavex.assistant.widget.DefinedScrollView;
import com.zentavex.iaskujuniorphysical.R;

/**
 * 应用介绍
 *
 */
public class IntroduceActivity extends Activity {
    private DefinedScrollView scrollView;
    private ImageView mBackIv;

    private LinearLayout.LayoutParams param;
    /**
     * Drives the number of pages, the number of dots and the valid range in setCurrentDot.
     */
    private int[] page = new int[]{R.layout.introduce_1, R.layout.introduce_2, R.layout.introduce_3};
    private LayoutInflater inflater;
    private LinearLayout mLinearLayout;

    private ImageView[] mDots;
    /**
     * The page whose dot is currently disabled.
     */
    private int mCurrentIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduce_layout);
        initViews();
        initDots();
    }

    private void initViews() {
        scrollView = (DefinedScrollView) findViewById(R.id.definedview);
        mBackIv = (ImageView) findViewById(R.id.title_bar_back2);
        param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        inflater = getLayoutInflater();

        for (int i = 0; i < page.length; i++) {
            View addview = inflater.inflate(page[i], null);
            // Each page gets its own wrapper, filling the parent in both directions.
            mLinearLayout = new LinearLayout(this);
            mLinearLayout.addView(addview, param);
            scrollView.addView(mLinearLayout);
        }

        scrollView.setPageListener(new DefinedScrollView.PageListener() {
            @Override
            public void page(int page) {

                setCurrentDot(page);
            }
        });

        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initDots() {
        LinearLayout dots = (LinearLayout) findViewById(R.id.intro_dots);
        mDots = new ImageView[page.length];
        for (int i = 0; i < page.length; i++) {
            mDots[i] = (ImageView) dots.getChildAt(i);
            mDots[i].setEnabled(true);
        }

        mCurrentIndex = 0;
        // Page 0 starts as current, so its dot is the disabled one.
        mDots[mCurrentIndex].setEnabled(false);
    }

    private void setCurrentDot(int position) {
        // Positions out of range and repeats of the current page are ignored. Moving from page 0
        // to page 1 disables dot 1, re-enables dot 0 and records 1 as current.
        if (position < 0 || position > page.length - 1
                || mCurrentIndex == position) {
            return;
        }

        mDots[position].setEnabled(false);
        mDots[mCurrentIndex].setEnabled(true);

        mCurrentIndex = position;
    }

}
