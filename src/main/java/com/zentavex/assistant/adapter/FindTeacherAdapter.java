/*
 * Turns each Teacher from the base list into a card row: photo, location, name, id, teaching type,
 * years, subjects, cost and contact numbers, using formatted string resources for the labelled
 * fields. The image loader and display options come from the application singleton and are shared
 * with the rest of the app. A contact button on each row opens a chat with that teacher for
 * signed-in users and sends guests to the entry screen instead.
 */
package com.zentavex.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.activity.ChatActivity;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.Teacher;
import com.zentavex.assistant.view.TeacherSubjects;
import com.zentavex.assistant.widget.CircleImageView;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FindTeacherAdapter extends ListBaseAdapter<Teacher> {
	
	private Context ctx;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;												//显示参数
	

	public FindTeacherAdapter(Context ctx, List<Teacher> mList) {
		super(mList);
		this.ctx = ctx;
		mImageLoader = BaseApplication.getInstance().getImageLoader();
		mOptions = BaseApplication.getInstance().getOptions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are looked up through ViewHolder.get on every bind rather than held in
		// fields here.
		if (convertView == null)
			convertView = LayoutInflater.from(ctx).inflate( R.layout.find_teacher_item, null);
			
		CircleImageView userPhotoIv = ViewHolder.get(convertView, R.id.ft_item_user_photo);
		ImageView contactMeIv		= ViewHolder.get(convertView, R.id.ft_item_contact_me);
		TextView addressTv 			= ViewHolder.get(convertView, R.id.ft_item_addr);
		TextView usernameTv 		= ViewHolder.get(convertView, R.id.ft_item_name);
		TextView numberTv			= ViewHolder.get(convertView, R.id.ft_item_teacher_number);
		TextView typeTv 			= ViewHolder.get(convertView, R.id.ft_item_type);
		TextView ageTv				= ViewHolder.get(convertView, R.id.ft_item_teach_age);
		TextView subjectTv			= ViewHolder.get(convertView, R.id.ft_item_teach_subject);
		TextView expenseTv			= ViewHolder.get(convertView, R.id.ft_item_teach_expense);
		TextView qqTv 				= ViewHolder.get(convertView, R.id.ft_item_qq);
		TextView phoneTv 			= ViewHolder.get(convertView, R.id.ft_item_phone);
		
		final Teacher teacher = getItem(position);
		// An empty photo shows the default picture, so a recycled row does not show the previous
		// teacher's picture.
		if(!"".equals(teacher.getPhoto())) mImageLoader.displayImage(teacher.getPhoto(), userPhotoIv, mOptions);
		else {
			mImageLoader.cancelDisplayTask(userPhotoIv);
			userPhotoIv.setImageResource(R.drawable.common_user_pic);
		}
		// City and district are joined with no separator.
		addressTv.setText(teacher.getCity() + teacher.getDistrict());
		// The name falls back in order: display name, then username, then the literal "匿名" when
		// both count as null per ZentavexUtil.isNull.
		usernameTv.setText(ZentavexUtil.isNull(teacher.getDisplayName()) ? 
				(ZentavexUtil.isNull(teacher.getUsername()) ? "匿名" : teacher.getUsername()) :
				teacher.getDisplayName());
		numberTv.setText(ctx.getString(R.string.teacher_id, teacher.getUid()));
		typeTv.setText(ctx.getString(R.string.teacher_type, teacher.getTeachType()));
		ageTv.setText(ctx.getString(R.string.teacher_year, teacher.getTeachYear()));
		List<TeacherSubjects> list = teacher.getTeachSubjects();
		// After the label each entry adds grade name plus subject name and a comma, then the last
		// comma is dropped, so entries A+B and C+D give the label followed by "AB,CD". With no
		// subjects only the label remains and nothing is deleted, which keeps deleteCharAt from
		// cutting into the label.
		StringBuffer buf = new StringBuffer();
		buf.append(ctx.getString(R.string.teacher_subjects));
		if(list != null && !list.isEmpty()){
			for (int i = 0; i < list.size(); i++) {
				buf.append(list.get(i).getGrade().name + list.get(i).getSubject().name).append(",");
			}
			buf.deleteCharAt(buf.length() - 1);
		}
		subjectTv.setText(buf.toString());
		expenseTv.setText(ctx.getString(R.string.teacher_cost, teacher.getTeachCost()));
		qqTv.setText(ctx.getString(R.string.teacher_qq, teacher.getQq()));
		phoneTv.setText(ctx.getString(R.string.teacher_mobile, teacher.getMobile()));
		
		// A new listener is set on each bind so a recycled row's button captures the teacher shown
		// now, not the one bound earlier.
		contactMeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(! BaseApplication.getInstance().getUser_2().isGuest()){
					Intent toChat = new Intent(ctx, ChatActivity.class);
					toChat.putExtra("user", teacher);
					// The new-task flag lets startActivity run from a context that is not an
					// Activity.
					toChat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(toChat);
				}else
					MyUtil.gotoEnterActivity(ctx);
			}
		});
		return convertView;
	}
	
}
