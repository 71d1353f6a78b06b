/*
 * Offers subject choices at senior, junior and primary levels and hands the chosen one back to the
 * activity that started it. initView looks up seventeen text views, addListener then makes this
 * activity the click listener for each, and onClick maps the clicked view to an integer. That
 * integer goes into the result intent under "id" before the activity finishes. A caller should
 * read that extra from the returned result intent.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.abel.util.UIUtil;
import com.zentavex.iaskujuniorphysical.R;

public class MoreSubjectActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * One view per selectable subject; initView fills each of them, and all must be non-null
     * before addListener runs.
     */
    private TextView mSeniorChineseTv;
    private TextView mSeniorMathTv;
    private TextView mSeniorPhysicalTv;
    private TextView mSeniorChemistryTv;
    private TextView mSeniorGeographyTv;
    private TextView mSeniorBiologyTv;
    private TextView mSeniorHistoryTv;
    private TextView mSeniorEnglishTv;
    private TextView mSeniorPolitics;

    private TextView mJuniorChineseTv;
    private TextView mJuniorMathTv;
    private TextView mJuniorPhysicalTv;
    private TextView mJuniorChemistryTv;
    private TextView mJuniorEnglishTv;
    private TextView mJuniorScienceTv;

    private TextView mPrimaryChineseTv;
    private TextView mPrimaryMathTv;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.home_more_subject_layout);
        initTitleBar(R.string.more_subject);
        // initView must run before addListener, which calls setOnClickListener on every field that
        // initView fills.
        initView();
        addListener();
    }

    /**
     * Each id must exist in home_more_subject_layout, which onCreate sets before this runs.
     */
    private void initView() {
        mSeniorChineseTv = UIUtil.find(this, R.id.more_senior_chinese_tv);
        mSeniorMathTv = UIUtil.find(this, R.id.more_senior_math_tv);
        mSeniorPhysicalTv = UIUtil.find(this, R.id.more_senior_physical_tv);
        mSeniorChemistryTv = UIUtil.find(this, R.id.more_senior_chemistry_tv);
        mSeniorEnglishTv = UIUtil.find(this, R.id.more_senior_english_tv);
        mSeniorGeographyTv = UIUtil.find(this, R.id.more_senior_geography_tv);
        mSeniorBiologyTv = UIUtil.find(this, R.id.more_senior_biology_tv);
        mSeniorHistoryTv = UIUtil.find(this, R.id.more_senior_history_tv);
        mSeniorPolitics = UIUtil.find(this, R.id.more_senior_politics_tv);


        mJuniorChineseTv = UIUtil.find(this, R.id.more_junior_chinese_tv);
        mJuniorMathTv = UIUtil.find(this, R.id.more_junior_math_tv);
        mJuniorPhysicalTv = UIUtil.find(this, R.id.more_junior_physical_tv);
        mJuniorChemistryTv = UIUtil.find(this, R.id.more_junior_chemistry_tv);
        mJuniorEnglishTv = UIUtil.find(this, R.id.more_junior_english_tv);
        mJuniorScienceTv = UIUtil.find(this, R.id.more_junior_science_tv);

        mPrimaryChineseTv = UIUtil.find(this, R.id.more_primary_chinese_tv);
        mPrimaryMathTv = UIUtil.find(this, R.id.more_primary_math_tv);

    }

    /**
     * Registers this activity rather than separate listeners, so every click goes through the
     * single onClick below.
     */
    private void addListener() {
        mSeniorChineseTv.setOnClickListener(this);
        mSeniorMathTv.setOnClickListener(this);
        mSeniorPhysicalTv.setOnClickListener(this);
        mSeniorChemistryTv.setOnClickListener(this);
        mSeniorEnglishTv.setOnClickListener(this);
        mSeniorGeographyTv.setOnClickListener(this);
        mSeniorBiologyTv.setOnClickListener(this);
        mSeniorHistoryTv.setOnClickListener(this);
        mSeniorPolitics.setOnClickListener(this);

        mJuniorChineseTv.setOnClickListener(this);
        mJuniorMathTv.setOnClickListener(this);
        mJuniorPhysicalTv.setOnClickListener(this);
        mJuniorChemistryTv.setOnClickListener(this);
        mJuniorEnglishTv.setOnClickListener(this);
        mJuniorScienceTv.setOnClickListener(this);

        mPrimaryChineseTv.setOnClickListener(this);
        mPrimaryMathTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == mSeniorChineseTv) {
            intent.putExtra("id", 31);
        } else if (v == mSeniorMathTv) {
            intent.putExtra("id", 32);
        } else if (v == mSeniorPhysicalTv) {
            intent.putExtra("id", 33);
        } else if (v == mSeniorChemistryTv) {
            intent.putExtra("id", 34);
        } else if (v == mSeniorEnglishTv) {
            intent.putExtra("id", 39);
        } else if (v == mSeniorGeographyTv) {
            intent.putExtra("id", 37);
        } else if (v == mSeniorBiologyTv) {
            intent.putExtra("id", 35);
        } else if (v == mSeniorHistoryTv) {
            intent.putExtra("id", 36);
        } else if (v == mSeniorPolitics) {
            intent.putExtra("id", 38);
        } else if (v == mJuniorChineseTv) {
            intent.putExtra("id", 20);
        } else if (v == mJuniorMathTv) {
            intent.putExtra("id", 21);
        } else if (v == mJuniorPhysicalTv) {
            intent.putExtra("id", 22);
        } else if (v == mJuniorChemistryTv) {
            intent.putExtra("id", 23);
        } else if (v == mJuniorEnglishTv) {
            intent.putExtra("id", 25);
        } else if (v == mJuniorScienceTv) {
            intent.putExtra("id", 24);
        } else if (v == mPrimaryChineseTv) {
            intent.putExtra("id", 11);
        } else if (v == mPrimaryMathTv) {
            intent.putExtra("id", 12);
        }

        // RESULT_OK is set even when the view matched none of the branches, and then the intent
        // carries no "id" extra; finish returns control to the caller.
        setResult(RESULT_OK, intent);
        finish();
    }

}
