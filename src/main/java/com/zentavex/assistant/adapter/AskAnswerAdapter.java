/*
 * Adapts the answers to one question for a list view. Each row shows the answerer's avatar, name
 * and points, the content, an optional picture, the time, an adoption marker and a delete button.
 * A picture comes from the image loader when it is a URL or a missing file; an existing local file
 * is decoded directly at reduced size. Whether the adopt and delete controls show depends on
 * userId, sendUserId and the answer's author, so those setters and setCircleAsk and setActivity
 * should be called before rows are drawn.
 */
package com.zentavex.assistant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentavex.assistant.listener.DeleteOnClickListener;
import com.zentavex.assistant.util.BitmapUtil;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyDateUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.AskAnswer;
import com.zentavex.assistant.view.CircleAsk;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.widget.UserImageView;
import com.zentavex.assistant.widget.UserTextView;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class AskAnswerAdapter extends BaseAdapter {
    
    /**
     * Passed to BitmapUtil.zoomImg when a local picture file is shown.
     */
    private static final int ZOOM_SCALE = 150;
    
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    private LayoutInflater inflater;
    private List<AskAnswer> mList;
    private Context ctx;
    private DisplayImageOptions mOptions;
    private FragmentActivity activity;
    private CircleAsk ask;
    private int userId;
    /**
     * When it equals userId, other people's answers that are not adopted show the adopt control.
     */
    private int sendUserId;
    private BitmapFactory.Options mBitmapFactoryOptions;


    public AskAnswerAdapter(Context context) {
        this.ctx = context;
        this.inflater = LayoutInflater.from(context);
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        mBitmapFactoryOptions = new BitmapFactory.Options();
        // A sample size of 2 decodes at half width and half height, a quarter of the pixels; a
        // 1200x800 file becomes 600x400 before zoomImg.
        mBitmapFactoryOptions.inSampleSize = 2;
    }

    public AskAnswerAdapter(Context context,List<AskAnswer> list) {
        this.ctx = context;
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        mBitmapFactoryOptions = new BitmapFactory.Options();
        mBitmapFactoryOptions.inSampleSize = 2;
    }
    
    
    /**
     * Passed on to every row's delete listener.
     */
    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }
    
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCircleAsk(CircleAsk ask) {
        this.ask = ask;
    }

    public int getSendUserId() {
        return sendUserId;
    }
    public void setSendUserId(int sendUserId) {
        this.sendUserId = sendUserId;
    }
    @Override
    public int getCount() {
        return (mList != null ? mList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (mList != null ? (AskAnswer) mList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return (mList != null ? mList.get(position).getAnswerId() : 0);
    }

    /**
     * Accepts null, and getCount then returns 0.
     */
    public void refresh(List<AskAnswer> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * mList must already be set, since items are appended to it in place.
     */
    public void refreshAdd(List<AskAnswer> data) {
        mList.addAll(data);
        notifyDataSetChanged();
    }
    public void refreshDelete(int position) {
        LogUtil.d("position=>"+position);
        mList.remove(position);
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.circle_ask_detail_item, null);
            holder = new ViewHolder();
            holder.photo = (UserImageView) convertView.findViewById(R.id.answer_user_photo);
            holder.nick = (UserTextView) convertView.findViewById(R.id.answer_user_nick);
            holder.score = (TextView)convertView.findViewById(R.id.answer_user_score);
            holder.content= (TextView) convertView.findViewById(R.id.answer_content);
            holder.img = (ImageView)convertView.findViewById(R.id.answer_pic);
            holder.time = (TextView)convertView.findViewById(R.id.answer_time);
            holder.adopt = (TextView) convertView.findViewById(R.id.answer_adopt);
            holder.delete = (TextView)convertView.findViewById(R.id.answer_delete);
            holder.line = convertView.findViewById(R.id.answer_line);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        AskAnswer answer = mList.get(position);
        User user = answer.getAnswerUser();
        // The answer must have a user, because its fields are read here without a null check.
        if(user.getPhoto() != null && !"".equals(user.getPhoto())) {
            holder.photo.setImage(user, mImageLoader, mOptions);
        } else {
            holder.photo.setNoImage(mImageLoader);
        }
        holder.nick.setText(user);
        holder.content.setText(answer.getAnswerContent());
        holder.score.setText(ctx.getString(R.string.circle_user_point, user.getPoint()));
        String picPath = MyUtil.getAskPic(answer.getAnswerSmallPic());
        holder.time.setText(MyDateUtil.parseAskTimeToStr(answer.getAnswerDate()));
        // getAskPic returning an empty string means there is no picture, so the image view is
        // hidden.
        if("".equals(picPath)){
            holder.img.setVisibility(View.GONE);
        }else{
            // URLs and paths to files that do not exist both go through the image loader; only an
            // existing local file is decoded directly.
            if(picPath.startsWith("http")||!new File(picPath).exists()){
                holder.img.setVisibility(View.VISIBLE);
                mImageLoader.displayImage(picPath, holder.img, mOptions);
            }else{
                // Cancels any loader request still pending for this reused view, so it cannot
                // later overwrite the local bitmap set below.
                mImageLoader.cancelDisplayTask(holder.img);
                holder.img.setImageBitmap(BitmapUtil.zoomImg(BitmapFactory.decodeFile(picPath,mBitmapFactoryOptions), ZOOM_SCALE));
            }
            holder.img.setVisibility(View.VISIBLE);
        }
        // An adopt value of 1 shows the marker with its icon; otherwise the icon is cleared and
        // the marker only shows as an adopt control.
        if (answer.getAnswerAdopt() == 1) {
            holder.line.setVisibility(View.VISIBLE);
            holder.adopt.setVisibility(View.VISIBLE);
            ZentavexUtil.setTextDrawableLeft(ctx,R.drawable.ask_answer_is_adopt,holder.adopt);
        } else {
            ZentavexUtil.setTextDrawableLeft(ctx,0,holder.adopt);
            // Example: with userId 5 and sendUserId 5, an answer by uid 9 shows the control, while
            // the user's own answer (uid 5) hides it.
            if (userId == sendUserId && userId != user.getUid()) {
                holder.line.setVisibility(View.VISIBLE);
                holder.adopt.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
                holder.adopt.setVisibility(View.GONE);
            }
        }
        // Type 1 with index 0, since an answer carries a single picture.
        PicOnClickLinstener listener = new PicOnClickLinstener(ctx, 1);
        listener.setIndex(0);
        listener.setAnswer(answer);
        holder.img.setOnClickListener(listener);
        // Only the viewer's own answers that are not adopted show the delete button.
        if (userId == user.getUid() && answer.getAnswerAdopt() == 0) {
            holder.delete.setVisibility(View.VISIBLE);
        } else {
            holder.delete.setVisibility(View.GONE);
        }
        // Built for every row even when the button is hidden, and it gets this adapter, type 2,
        // the row position and the answer's id and adopt state.
        DeleteOnClickListener deleteListener = new DeleteOnClickListener(ctx,this,2,position);
        deleteListener.setCircleAsk(ask);
        deleteListener.setAnswerId(answer.getAnswerId());
        deleteListener.setAnswerAdopt(answer.getAnswerAdopt());
        deleteListener.setActivity(activity);
        holder.delete.setOnClickListener(deleteListener);
        return convertView;
    }

    private class ViewHolder{
        private UserImageView photo;
        private UserTextView nick;
        private TextView score;
        private TextView content;
        private ImageView img; 
        private TextView time; 
        private TextView adopt;
        private View line;
        private TextView delete;
    }

}
