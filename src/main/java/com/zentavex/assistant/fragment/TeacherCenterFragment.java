/*
 * Shows the current teacher's photo and name and routes taps on four grouped rows. Two rows open
 * the validation screen with different type extras, one opens the detail screen with the loaded
 * teacher, and one asks the parent circle fragment to switch to the query page. Views are bound by
 * annotation once the root view is ready. Data is refilled on every resume, so changes made in the
 * opened screens show on return.
 */
package com.zentavex.assistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentavex.assistant.activity.TeacherDetailActivity;
import com.zentavex.assistant.activity.TeacherValidateActivity;
import com.zentavex.assistant.util.BitmapHelp;
import com.zentavex.assistant.view.Teacher;
import com.zentavex.assistant.widget.CircleImageView;
import com.zentavex.iaskujuniorphysical.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**个人中心
 */
public class TeacherCenterFragment extends MyBaseFragment {
	
	@ViewInject(R.id.tc_photo)
	private CircleImageView mPhotoIv;
	@ViewInject(R.id.tc_display_name)
	private TextView mDisplayNameTv;
	//我的个人信息分组
	@ViewInject(R.id.tc_personal_info_group)
	private View mPersonInfoGroup;
	//科目证书分组
	@ViewInject(R.id.tc_cert_info_group)
	private View mCertInfoGroup;
	//我的浏览分组
	@ViewInject(R.id.tc_view_info_group)
	private View mViewGroup;
	//距你最近分组
	@ViewInject(R.id.tc_nearby_group)
	private View mNearbyGroup;
	
	private BitmapUtils mBitmapUtils;
	
	private Teacher mTeacher;
	
	/**上级fragment*/
	private TeacherCircleFragment parentFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated only once per fragment instance; later calls reuse the same view tree.
		if(mRootView==null){
			mRootView=inflater.inflate(R.layout.teacher_center_fragment, container, false);
		}
		//缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent中删除，要不然会发生这个rootview已经有parent的错误
	    ViewGroup parent=(ViewGroup)mRootView.getParent();
	    if(parent!=null){
	    	parent.removeView(mRootView);
	    }
		initTitleBar(R.string.teacher_circle);
		// Binding runs on every call after the view exists, so the annotated fields and click
		// handlers point at the tree that is returned.
		ViewUtils.inject(this,mRootView);
		return mRootView;
	}
	
	private void fillData(){
		mTeacher=mApp.getTeacher();
		// With no teacher loaded, photo and name keep what they showed before, and mTeacher stays
		// null for gotoMyInfo.
		if(mTeacher!=null){
			mBitmapUtils = BitmapHelp.getBitmapUtils(getActivity().getApplicationContext());
			mBitmapUtils.display(mPhotoIv, mTeacher.getPhoto());
			mDisplayNameTv.setText(mTeacher.getDisplayName());
		}
	}
	
    @Override
    public void onResume() {
    	//填充数据
    	fillData();
    	super.onResume();
    }
    
    /**进入教师信息编辑界面*/
    @OnClick(R.id.tc_personal_info_group)
    public void gotoEditTeacher(View view){
    	Intent it=new Intent(getActivity(),TeacherValidateActivity.class);
    	// The type value is the only difference between this entry and the certificate entry: 1
    	// here, 2 below.
    	it.putExtra("type", 1);
    	startActivity(it);
    }
    
    /**进入我的证书编辑界面*/
    @OnClick(R.id.tc_cert_info_group)
    public void gotoEditTeacherCert(View view){
    	Intent it=new Intent(getActivity(),TeacherValidateActivity.class);
    	it.putExtra("type", 2);
    	startActivity(it);
    }
    
    /**进入地图界面*/
    @OnClick(R.id.tc_nearby_group)
    public void gotoMapFragment(View view){
    	// Does nothing until TeacherCircleFragment has called setParentFragment; the two-argument
    	// switch animates the move from this page to the query page.
    	if(parentFragment!=null){	
    		parentFragment.switchContent(parentFragment.fragments[0],parentFragment.fragments[1]);
    	}
    }
    
    /**进入我的个人信息界面*/
    @OnClick(R.id.tc_view_info_group)
    public void gotoMyInfo(View view){
    	Intent it=new Intent(getActivity(),TeacherDetailActivity.class);
    	// Passes mTeacher as last read in onResume, which may be null.
    	it.putExtra("teacher", mTeacher);
    	startActivity(it);
    }
    
    /**设置上级fragment*/
	public void setParentFragment(TeacherCircleFragment parent){
		parentFragment=parent;
	}
}
