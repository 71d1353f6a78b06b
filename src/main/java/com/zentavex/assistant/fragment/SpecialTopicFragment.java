/*
 * Shows the topic page: two swipeable child pages (videos and papers), kept in step with a
 * two-button tab group, plus a subject drop-down in the top bar. onCreateView runs its setup in a
 * fixed order. The subject list loads before the popup adapter is built, and views are found
 * before the pager and listeners attach. fillData comes last, so checking the videos tab goes
 * through the tab listener to page 0. Picking a subject updates the bar text, refreshes only the
 * page on screen and moves the highlight.
 */
package com.zentavex.assistant.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.abel.util.UIUtil;
import com.zentavex.assistant.adapter.CircleFragmentPagerAdapter;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.Subject;
import com.zentavex.iaskujuniorphysical.R;

import java.util.ArrayList;
import java.util.List;

/**专题页面
 */
public class SpecialTopicFragment extends MyBaseFragment {
    private RadioGroup mTabRg ;
    private RadioButton mVideosRb;
    private RadioButton mPapersRb;

    private ViewPager mViewPager;
    /**
     * Page order matches tab order: index 0 is VideosFragment and index 1 is PapersFragment,
     * paired with the RadioGroup's children by position.
     */
    private List<Fragment> fragments;
    
    private PopupWindow mSubjectPop;
    private SubjectPopupAdapter mPopupAdapter;
    private List<Subject> mSubjects;
    
    /**初始化弹窗*/
    private void initPopup(){
    	// Inflated with no parent, so the grid's own root size attributes are not applied;
    	// setWindowLayoutMode below sets the window size instead.
    	GridView gridSubject=(GridView)getActivity().getLayoutInflater().inflate(R.layout.popup_gridview,null);
    	//构造弹窗
		mSubjectPop=new PopupWindow(gridSubject);	
    	mSubjectPop.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	mSubjectPop.setOutsideTouchable(true);
    	// A background drawable, fully transparent here, lets touches outside the window and the
    	// back key close the popup.
    	mSubjectPop.setBackgroundDrawable(new ColorDrawable(0));
    	mSubjectPop.setFocusable(true);
    	
    	// Built from mSubjects, so initData must already have run; mSubject is the entry
    	// highlighted at the start.
    	mPopupAdapter=new SubjectPopupAdapter(getActivity().getApplicationContext(),mSubjects,mSubject);
    	gridSubject.setAdapter(mPopupAdapter);
    		
		mBarRightSubjectLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				showPopup(mSubjectPop,mBarRightText);				
			}});
		
		//添加弹窗菜单点击响应
		gridSubject.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//修改全局科目信息
				LogUtil.d("onItemClick position="+position);
				// The grid position indexes the same mSubjects list that the adapter shows, so the
				// picked cell and subject line up.
				changeSubject(mSubjects.get(position));		
				//更新顶栏信息
				mBarRightText.setText(mSubject.getName());
				//取消弹窗
                mSubjectPop.dismiss();
                //刷新列表
                Fragment fragment=fragments.get(mViewPager.getCurrentItem());
                // Only the page currently on screen is refreshed; the other page is not touched
                // here.
                if(fragment instanceof VideosFragment){
            		((VideosFragment)fragment).refresh();
                }else if(fragment instanceof PapersFragment){
                	((PapersFragment)fragment).refresh();
                }
                //更新选中状态
                mPopupAdapter.setSelected(mSubject);
                // setSelected only stores the subject, so this redraw is what actually moves the
                // highlight to the new cell.
                mPopupAdapter.notifyDataSetChanged();
			}});    	
    }
    
    /**显示下拉列表*/
    private void showPopup(PopupWindow popupWindow,View view){
        // Works as a toggle: a second tap on the bar closes an open popup instead of showing it
        // again.
        if (popupWindow.isShowing()) {
        	popupWindow.dismiss();
        } else {        	
        	popupWindow.showAsDropDown(view);
        }
    }
	
    @SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView=inflater.inflate(R.layout.special_topic_fragment,null);
		//初始化各个元素
		initTitleBar(R.string.special);
		initData();
		initViews();
		initFragment();
		addListener();
		initPopup();
        //填充数据
		fillData();
		
	    return mRootView;
	}
    
	/**初始化数据*/
	private void initData(){
		mSubjects=mApp.getSubjects(mGrade);
	}


    /**初始化各按键*/
    private void initViews(){
    	mTabRg = (RadioGroup) mRootView.findViewById(R.id.tab_group);
        mVideosRb = (RadioButton) mRootView.findViewById(R.id.tab_videos);
        mPapersRb = (RadioButton) mRootView.findViewById(R.id.tab_papers);
        mViewPager = UIUtil.find(mRootView, R.id.special_viewpager);
        
    	//顶栏右弹窗可见
    	mBarRightSubjectLayout.setVisibility(View.VISIBLE);
    }

    /**初始化fragment*/
    private void initFragment(){
        // The list lives as long as this fragment instance, so a recreated view reuses the same
        // two page objects.
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
            fragments.add(new VideosFragment());
            fragments.add(new PapersFragment());
        }

        // The adapter gets this same list, so the index the pager reports matches fragments.get(i)
        // in the item click handler.
        CircleFragmentPagerAdapter mAdapetr = new CircleFragmentPagerAdapter(getChildFragmentManager(),  fragments);
        mViewPager.setAdapter(mAdapetr);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mAdapetr.notifyDataSetChanged();
    }

    /**添加监听器*/
    private void addListener(){
    	//radio选中变更时，响应viewPager
    	mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to a page by its child index, so each button must sit at
				// the same position as its page.
				for (int i = 0; i < mTabRg.getChildCount() ; i++){
					if (mTabRg.getChildAt(i).getId() == checkedId){
						mViewPager.setCurrentItem(i , true) ;
					}
				}			
			}

        });
    }
    
    /**填充各数据*/
    private void fillData(){
    	// Runs after addListener, so this check passes through the tab listener and moves the
    	// pager to page 0.
    	mVideosRb.setChecked(true);    	
    	//更新顶栏上下文科目
     	mBarRightText.setText(mSubject.getName());
    }

	@SuppressWarnings("deprecation")
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Casts the child at the page index, so every child of the group must be a RadioButton in
		 * page order. Checking an already checked button fires no change, so this does not bounce
		 * back through the tab listener.
		 */
		@Override
		public void onPageSelected(int position) {
			((RadioButton)mTabRg.getChildAt(position)).setChecked(true);
		}
		@Override
		public void onPageScrollStateChanged(int state) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
	}
}
