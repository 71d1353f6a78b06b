/*
 * Binds the comments on one share to rows that show the avatar, nickname, date, text and a delete
 * button. The delete button is visible only when the comment's author uid equals the userId set
 * through setUserId. Every row's button, visible or not, gets a DeleteOnClickListener built from
 * this adapter, the constant 4, the row position, the share from setShare, the activity from
 * setActivity and the comment id. setUserId, setShare and setActivity therefore have to be called
 * before rows are bound if the button and its listener are to carry the right values.
 * refreshDelete removes a comment by index and redraws.
 */
package com.zentavex.assistant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentavex.assistant.listener.DeleteOnClickListener;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.CircleBase;
import com.zentavex.assistant.view.ShareComment;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.widget.UserImageView;
import com.zentavex.assistant.widget.UserTextView;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShareCommentAdapter extends BaseAdapter {

    private FragmentActivity activity;
    private CircleBase share;
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    private LayoutInflater inflater;
    private Context ctx;
    private List<ShareComment> mList;
    private DisplayImageOptions mOptions;
    private int userId;

    /**
     * Leaves mList null, so the list reports zero rows until refresh supplies one.
     */
    public ShareCommentAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Keeps the caller's list by reference, so refreshAdd and refreshDelete change that same list
     * object.
     */
    public ShareCommentAdapter(Context ctx, List<ShareComment> list) {
        this.ctx = ctx;
        mList = list;
        inflater = LayoutInflater.from(ctx);
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }


    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setShare(CircleBase share) {
        this.share = share;
    }

    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    public ShareComment getItem(int position) {
        // A negative position yields null. A position past the end fails in List.get.
        return position < 0 || mList == null ? null : mList.get(position);
    }

    public long getItemId(int position) {
        return mList != null ? mList.get(position).getId() : 0;
    }

    /**
     * A null list is accepted and makes getCount return 0.
     */
    public void refresh(List<ShareComment> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the current list, so a list must have been set through the constructor
     * or refresh first.
     */
    public void refreshAdd(List<ShareComment> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public List<ShareComment> getList() {
        return mList;
    }

    /**
     * Visibility and the listener are set again on every bind because rows are recycled between
     * comments.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.circle_share_detail_item, null);
            holder.photo = (UserImageView) convertView.findViewById(R.id.share_comment_user_photo);
            holder.nick = (UserTextView) convertView.findViewById(R.id.share_comment_user_nick);
            holder.date = (TextView) convertView.findViewById(R.id.share_comment_public_date);
            holder.content = (TextView) convertView.findViewById(R.id.share_comment_content);
            holder.delete = (TextView) convertView.findViewById(R.id.share_comment_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShareComment comment = mList.get(position);
        User user = comment.getUser();
        holder.photo.setImage(user, mImageLoader, mOptions);
        holder.nick.setText(user);
        holder.date.setText(MyUtil.parseShareDate(comment.getPublishDate()));
        holder.content.setText(comment.getContent());
        // Compares the stored login uid with the comment author's uid. userId defaults to 0 until
        // setUserId is called.
        if (userId == user.getUid()) {
            holder.delete.setVisibility(View.VISIBLE);

        } else {
            holder.delete.setVisibility(View.GONE);
        }
        // The position is captured at bind time. After a deletion, notifyDataSetChanged rebinds
        // the rows, so each listener gets its new index.
        DeleteOnClickListener listener = new DeleteOnClickListener(ctx, this, 4, position);
        listener.setShare(share);
        listener.setActivity(activity);
        listener.setCommentId(comment.getId());
        holder.delete.setOnClickListener(listener);
        return convertView;
    }

    /**
     * Removes by index; the position must be within the current list.
     */
    public void refreshDelete(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    class ViewHolder {
        UserImageView photo;
        UserTextView nick;
        TextView date;
        TextView content;
        TextView delete;


    }
}
