/*
 * Adapts a list of posted questions for a list view, with one row per question. Each row shows the
 * author's avatar, name and points, an optional title, the content, a strip of thumbnails, the
 * publish time, the reply count, whether an answer was adopted, and grade and subject labels.
 * Images are loaded through Universal Image Loader with memory and disk caching. The list can be
 * null, replaced through refresh or setData, extended in place through refreshAdd, or shortened
 * through refreshDelete.
 */
package com.zentavex.assistant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.CircleAsk;
import com.zentavex.assistant.view.SimpleView;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.widget.UserImageView;
import com.zentavex.assistant.widget.UserTextView;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AskAdapter extends BaseAdapter{
    /**
     * The shared image loader singleton, used for avatars and thumbnails.
     */
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    private LayoutInflater mInflater;
    private List<CircleAsk> data;
    private DisplayImageOptions mOptions;
    private Context context;
    private int userId;
    /**
     * Overwritten for every thumbnail drawn, and each ImageView keeps its own instance, so this
     * field holds only the last one created.
     */
    private PicOnClickLinstener mPicLinstener;
    
    public AskAdapter(Context context) {  
        this.mInflater = LayoutInflater.from(context);
        this.context=context;
        // RGB_565 stores two bytes per pixel, half of ARGB_8888, with no alpha; EXIF orientation
        // is applied to decoded photos.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }  
    public AskAdapter(Context context,List<CircleAsk> data) {  
        this.mInflater = LayoutInflater.from(context);
        this.data=data;
        this.context=context;
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    } 
    
    public void setUserId(int userId) {
        this.userId = userId;
    }
    @Override
    public int getCount() {
        return (data!=null? data.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (data!=null? data.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return (data!=null? data.get(position).getId() : 0);
    }

    
    /**
     * A null list is ignored, so the old rows stay on screen.
     */
    public void refresh(List<CircleAsk> list){
        if(list!=null){
            data=list;
            notifyDataSetChanged();
        }
    }
    
    /**
     * When a list is already held, new items are appended to that same list object, so a list
     * passed in earlier is changed too.
     */
    public void refreshAdd(List<CircleAsk> list){
        if(data==null){
            data=list;
        }else{
            data.addAll(list);
        }
        notifyDataSetChanged();
    }
    public List<CircleAsk> getData() {
        return data;
    }
    public void setData(List<CircleAsk> data) {
        // Does not notify, so the caller must call notifyDataSetChanged for the view to update.
        this.data = data;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView=mInflater.inflate(R.layout.circle_ask_fragment_item,null);
            holder=new ViewHolder();
            holder.userPhoto=(UserImageView)convertView.findViewById(R.id.ask_user_photo);
            holder.userName=(UserTextView)convertView.findViewById(R.id.ask_user_nick);
            holder.userScore=(TextView)convertView.findViewById(R.id.ask_score);
            holder.askTitle=(TextView)convertView.findViewById(R.id.ask_title);
            holder.askContent=(TextView)convertView.findViewById(R.id.ask_content);
            holder.askPic=(LinearLayout)convertView.findViewById(R.id.ask_pic_list);
            holder.askTime=(TextView)convertView.findViewById(R.id.ask_time);
            holder.askAnswer=(TextView)convertView.findViewById(R.id.ask_answer_num);
            holder.askAdopt=(TextView)convertView.findViewById(R.id.ask_answer_adopt);
            holder.grade=(TextView)convertView.findViewById(R.id.circle_ask_grade);
            holder.subject=(TextView)convertView.findViewById(R.id.circle_ask_subject);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Views are reused, so every field below is set on each call, including visibility, to
        // clear what the previous row left behind.
        CircleAsk entry=data.get(position);
        User user=entry.getUser();
        // Skips loading an avatar when the photo is missing or empty; a reused row then gets the
        // default picture back and loses the previous user's tap.
        if(user!=null&&user.getPhoto()!=null&&!"".equals(user.getPhoto())){
            holder.userPhoto.setImage(user, mImageLoader, mOptions);
        }else{
            holder.userPhoto.setNoImage(mImageLoader);
        }
        holder.userName.setText(user);
        // Unlike the photo check, this reads the user directly, so every entry needs a user.
        holder.userScore.setText(context.getString(R.string.circle_user_point, user.getPoint()));
        if(ZentavexUtil.isNull(entry.getTitle())){
        	holder.askTitle.setVisibility(View.GONE);
        }else{
        	holder.askTitle.setVisibility(View.VISIBLE);
        	holder.askTitle.setText(entry.getTitle());
        }
       
        holder.askContent.setText(entry.getContent());
        String[] pic=entry.getPicSmall();
        // Clears thumbnails left from the row's previous use before adding this entry's.
        holder.askPic.removeAllViews(); 
        // Adds one ImageView per small picture, each with 10 pixels of left padding, so
        // getPicSmall must not return null.
        for(int i=0;i<pic.length;i++){
            ImageView view=new ImageView(context);
            view.setPadding(10,0,0,0);
            // A fresh listener per thumbnail carries that picture's index and its entry, so each
            // tap knows which picture was touched.
            mPicLinstener=new PicOnClickLinstener(context);
            mPicLinstener.setIndex(i);
            mPicLinstener.setItem(entry);
            view.setOnClickListener(mPicLinstener);
            holder.askPic.addView(view);
            mImageLoader.displayImage(MyUtil.getSharePic(pic[i]),view,mOptions);
        }
        holder.askTime.setText(MyUtil.parseAskDate(entry.getPublishDate()));
        holder.askAnswer.setText(context.getString(R.string.ask_answer_num, entry.getReplyCount()));
        // An adopted answer id of 0 means none was adopted; drawable 0 removes the left icon that
        // a reused row may still show.
        if (entry.getAdoptAnswerId() == 0) {
            holder.askAdopt.setText(context.getString(R.string.ask_answer_adopt_no));
            ZentavexUtil.setTextDrawableLeft(context,0,holder.askAdopt);
        } else {
            holder.askAdopt.setText(context.getString(R.string.ask_answer_adopt_yes));
            ZentavexUtil.setTextDrawableLeft(context,R.drawable.ask_answer_is_adopt,holder.askAdopt);
        }
        SimpleView grade=entry.getGrade();
        holder.grade.setText(grade.getName());
        int gradeId = grade.getId();
        // Grade ids are sorted into three label backgrounds: below 7, 7 to 9, and 10 or more. For
        // example, grade 8 gets circle_lable_cz and grade 12 gets circle_lable_gz.
        if(gradeId < 7) {
            holder.grade.setBackgroundResource(R.drawable.circle_lable_xx);
        } else if(gradeId < 10) {
            holder.grade.setBackgroundResource(R.drawable.circle_lable_cz);
        } else {
            holder.grade.setBackgroundResource(R.drawable.circle_lable_gz);
        }
        SimpleView subject=entry.getSubject();
        holder.subject.setText(subject.getName());
        return convertView;
    }  
    private class ViewHolder{
        private UserImageView userPhoto;
        private UserTextView userName;
        private TextView userScore;
        private TextView grade;
        private TextView subject;
        private TextView askTitle;
        private TextView askContent;
        private LinearLayout askPic;
        private TextView askTime;
        private TextView askAnswer;
        private TextView askAdopt;
    }
    /**
     * Removes by position and redraws; the position must be inside the list.
     */
    public void refreshDelete(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }
}
