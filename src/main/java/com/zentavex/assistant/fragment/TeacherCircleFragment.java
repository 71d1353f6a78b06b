/*
 * Hosts two child pages in one frame, the teacher centre and the teacher query, and shows one at a
 * time by hiding and showing instead of replacing. On each resume the current teacher picks the
 * page. A loaded teacher whose check flag is 1 gets the centre; anything else gets the query. The
 * centre page can call switchContent back through its parent link.
 */
package com.zentavex.assistant.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import com.abel.util.UIUtil;
import com.zentavex.assistant.view.Teacher;
import com.zentavex.iaskujuniorphysical.R;

/**教师圈主界面
 */
public class TeacherCircleFragment extends MyBaseFragment {
	public Fragment[] fragments;
	private FragmentManager fm;
	private Fragment mContent;
	
	private FrameLayout mFrame;
	
	private Teacher mTeacher;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView=inflater.inflate(R.layout.teacher_circle_fragment, container, false);
		initData();
		initViews();
	    return mRootView;
	}

	/**初始化数据*/
	private void initData(){
		// The pair of children is built once and kept when the view is created again, and fragments[0] gets
		// this fragment as its parent so it can switch to the query page.
		fm=getChildFragmentManager();
		if(fragments==null){
			fragments=new Fragment[]{
					new TeacherCenterFragment(),
					new TeacherQueryFragment(),
					};
			
			TeacherCenterFragment f0=(TeacherCenterFragment)fragments[0];
			//传递上级参数
			f0.setParentFragment(this);
			
			// Child fragments the manager already holds are removed in one transaction, so only
			// the new pair is added to the frame later.
			List<Fragment> old=fm.getFragments();
			if(old!=null && !old.isEmpty()){
				FragmentTransaction t=fm.beginTransaction();
				for(Fragment f:old){
					if(f!=null){
						t.remove(f);
					}
				}
				t.commit();
			}
		}
	}
	
	/**初始化各项资源*/
	private void initViews(){
		mFrame=UIUtil.find(mRootView, R.id.teacher_circle_frame);
	}
	
	@Override
    public void onResume() {
    	//填充数据
    	fillData();
    	super.onResume();
    }
	
	/**填充数据*/
	private void fillData(){
		mTeacher=mApp.getTeacher();
		//加载教师信息成功
		if(mTeacher!=null && mTeacher.getIsCheck()==1){
			//默认加载个人中心，不带动画
			switchContent(mContent, fragments[0],false);
		}else{ //如果没有教师信息
			//默认加载教师圈查询，不带动画
			switchContent(mContent, fragments[1],false);
		}
	}
	
    public void switchContent(Fragment from, Fragment to ,boolean anim) {
        // Skips all work when the target is already current, so repeated resumes never add the
        // same child twice.
        if (mContent != to) {
            mContent = to;
            FragmentTransaction transaction = fm.beginTransaction();
            if(anim){
               transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.slide_out_right);
            }
            
            //先隐藏原有fragment
            if(from!=null){
            	transaction.hide(from);
            }
            
            // The first time a child is shown it is added to the frame; after that it is only
            // shown again, keeping its view and state.
            if (!to.isAdded()) {
                transaction.add(R.id.teacher_circle_frame, to).commit();
            } else {
                transaction.show(to).commit();
            }
        }
    }
    
    /**
     * Animated by default; the resume path calls the three-argument form with false instead.
     */
    public void switchContent(Fragment from, Fragment to){
    	switchContent(from, to, true);
    }
}
