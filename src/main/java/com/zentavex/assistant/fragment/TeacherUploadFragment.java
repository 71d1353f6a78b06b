/*
 * Displays the static teacher upload layout and binds no data.
 */
package com.zentavex.assistant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentavex.iaskujuniorphysical.R;

/**我的教师认证界面
 */
public class TeacherUploadFragment extends MyBaseFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root size attributes are not applied here.
		mRootView=inflater.inflate(R.layout.teacher_upload_layout, null);
	    return mRootView;
	}

}
