/*
 * Backs a list of circle shares. Each row shows the author's avatar, nickname, date, a shortened
 * address, points, subject, an optional title, HTML content, a strip of thumbnails, and reply and
 * praise counts. Rows reuse their child views through a ViewHolder stored as the row's tag.
 * MyAsyncTask parses the HTML content off the UI thread and caches the result in mMap under the
 * share id, so later binds of the same share reuse it. Tapping the praise count runs
 * PraiseAsyncTask, which sends the praise through ShareManager and rewrites that TextView with the
 * new count. The list is replaced by refresh, extended by refreshAdd and shrunk by refreshDelete,
 * and each of these calls notifyDataSetChanged.
 */
package com.zentavex.assistant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentavex.assistant.activity.NetworkImageGetter;
import com.zentavex.assistant.manage.ShareManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.CircleShare;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.widget.UserImageView;
import com.zentavex.assistant.widget.UserTextView;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareAdapter extends BaseAdapter {

    /**
     * One ImageLoader instance for the whole process; it is shared with NetworkImageGetter so that
     * avatars, thumbnails and inline HTML images use the same loader.
     */
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    private LayoutInflater inflater;
    private Context ctx;
    private List<CircleShare> mList;
    /**
     * Images are cached in memory and on disk, rotated by their EXIF data and decoded as RGB_565,
     * which takes 2 bytes per pixel instead of 4 for ARGB_8888.
     */
    private DisplayImageOptions mOptions;
    private PicOnClickLinstener mPicLinstener;
    /**
     * Parsed content keyed by the share id as a string, for example id 42 becomes "42". The
     * refresh methods do not clear it, so a share that shows up again after a refresh reuses its
     * earlier parse.
     */
    private Map<String, Spanned> mMap;
    /**
     * Resolves img tags while Html.fromHtml runs, so it is called on MyAsyncTask's worker thread.
     */
    private Html.ImageGetter mImageGetter;
    private int userId;//登录用户的id


    public void setUserId(int userId) {
        this.userId = userId;
    }

    public ShareAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        mMap = new HashMap<String, Spanned>();
        mImageGetter = new NetworkImageGetter(ctx, mImageLoader);


    }

    /**
     * Keeps the caller's list by reference, so a later refreshAdd appends into that same list
     * object.
     */
    public ShareAdapter(Context ctx, List<CircleShare> list) {
        this(ctx);
        mList = list;
    }

    public int getCount() {
        // With no list set, the adapter reports zero rows.
        return mList != null ? mList.size() : 0;
    }

    public CircleShare getItem(int position) {
        // A negative position yields null. A position past the end fails in List.get.
        return position < 0 || mList == null ? null : mList.get(position);
    }

    public long getItemId(int position) {
        return mList != null ? mList.get(position).getId() : 0;
    }

    /**
     * A null argument becomes an empty list, so getCount returns 0 and a later refreshAdd has a
     * list to append to.
     */
    public void refresh(List<CircleShare> list) {
        if (list == null) {
            mList = new ArrayList<CircleShare>();
        } else {
            mList = list;
        }
        notifyDataSetChanged();
    }

    /**
     * A null batch is ignored and no redraw is triggered. The first batch becomes the list itself,
     * and later batches are appended in place.
     */
    public void refreshAdd(List<CircleShare> list) {
        if (list != null) {
            if (mList == null) {
                mList = list;
            } else {
                mList.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    public List<CircleShare> getList() {
        return mList;
    }

    /**
     * Binds every field on each call, including visibility and click listeners, because a recycled
     * row still holds the previous share's state.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.share_fragment_item, null);
            holder.photo = (UserImageView) convertView.findViewById(R.id.share_user_photo);
            holder.nick = (UserTextView) convertView.findViewById(R.id.share_user_nick);
            holder.date = (TextView) convertView.findViewById(R.id.share_date);
            holder.address = (TextView) convertView.findViewById(R.id.share_address);
            holder.score = (TextView) convertView.findViewById(R.id.share_score);
            holder.subject = (TextView) convertView.findViewById(R.id.share_subject);
            holder.title = (TextView) convertView.findViewById(R.id.share_title);
            holder.content = (TextView) convertView.findViewById(R.id.share_content);
            holder.picLl = (LinearLayout) convertView.findViewById(R.id.share_pic_list);
            holder.comment = (TextView) convertView.findViewById(R.id.share_comment);
            holder.praise = (TextView) convertView.findViewById(R.id.share_praise);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CircleShare share = mList.get(position);
        User user = share.getUser();
        // The avatar is only loaded when a photo path is present. A recycled row with no photo gets
        // the default picture back.
        if (user.getPhoto() != null && !"".equals(user.getPhoto())) {
            holder.photo.setImage(user, mImageLoader, mOptions);
        } else {
            holder.photo.setNoImage(mImageLoader);
        }
        holder.nick.setText(user);
        holder.date.setText(MyUtil.parseShareDate(share.getPublishDate()));
        holder.address.setText(MyUtil.cutString(share.getPublishAddress(), 6));
        holder.score.setText(ctx.getString(R.string.circle_user_point, user.getPoint()));
        holder.subject.setText(share.getSubject().getName());
        // "".equals(null) is false, so a null title falls through to the null check and the title
        // is hidden, the same as for an empty one.
        if (!"".equals(share.getTitle()) && share.getTitle() != null) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(share.getTitle());
        } else {
            holder.title.setVisibility(View.GONE);
        }
        Spanned spanned = mMap.get(share.getId() + "");
        // The tag is set before the task starts so that MyAsyncTask.onPostExecute can compare it
        // against its own key.
        holder.content.setTag(share.getId() + "");
        if (spanned == null) {
            // The task holds this row's TextView. The view is tagged with the share id, so a
            // result for a share the row no longer shows is not applied to it.
            holder.content.setText(null);
            MyAsyncTask task = new MyAsyncTask(holder.content);
            task.execute(share);
        } else {
            holder.content.setText(spanned);
        }


        String[] pic = share.getPicSmall();
        LogUtil.d(share.toString());
        // Clears thumbnails left over from the share this recycled row showed before. One
        // ImageView is then added per small picture, so a share with 3 pictures gets views with
        // index 0, 1 and 2.
        holder.picLl.removeAllViews();
        for (int i = 0; i < pic.length; i++) {
            ImageView itemView = new ImageView(ctx);
            itemView.setPadding(10, 0, 0, 0);

            // Each thumbnail gets its own listener that holds its index and the share, even though
            // the field keeps only the last one created.
            mPicLinstener = new PicOnClickLinstener(ctx);
            mPicLinstener.setIndex(i);
            mPicLinstener.setItem(share);

            itemView.setOnClickListener(mPicLinstener);
            holder.picLl.addView(itemView);

            mImageLoader.displayImage(MyUtil.getSharePic(pic[i]), itemView, mOptions);
        }
        holder.comment.setText(ctx.getString(R.string.share_comment, share.getReplyCount()));
        holder.praise.setText(ctx.getString(R.string.share_zan, share.getPraiseCount()));
        // The listener captures this bind's share, so a tap praises whichever share the row showed
        // when it was last bound.
        holder.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PraiseAsyncTask task = new PraiseAsyncTask((TextView) v);
                task.execute(share);
            }
        });


        return convertView;
    }

    /**
     * Removes by index; the position must be within the current list.
     */
    public void refreshDelete(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views so that findViewById runs once per inflated row rather than on
     * every bind.
     */
    class ViewHolder {
        UserImageView photo;
        UserTextView nick;
        TextView date;
        TextView address;
        TextView score;
        TextView subject;
        TextView title;
        TextView content;
        LinearLayout picLl;
        TextView comment;
        TextView praise;


    }

    /**
     * Parses one share's HTML content on a worker thread and delivers it to the TextView it was
     * created with.
     */
    class MyAsyncTask extends AsyncTask<CircleShare, Integer, Spanned> {
        private TextView conntentTv;
        private String mKey;

        public MyAsyncTask(TextView tv) {
            super();
            conntentTv = tv;
        }

        @Override
        protected Spanned doInBackground(CircleShare... params) {

            CircleShare share = params[0];
            mKey = share.getId() + "";
            Spanned content = null;
            // Null or empty content yields a null Spanned, and that null is stored in the map as
            // well.
            if (share.getContent() != null && !"".equals(share.getContent())) {
                content = Html.fromHtml(share.getContent(), mImageGetter, null);
            }
            mMap.put(share.getId() + "", content);
            return content;
        }

        protected void onPostExecute(Spanned result) {

            try {
                // mKey is assigned in doInBackground, which AsyncTask finishes before it calls
                // onPostExecute on the UI thread.
                if (mKey.equals(conntentTv.getTag())) {
                    conntentTv.setText(result);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


            super.onPostExecute(result);
        }
    }

    /**
     * Sends one praise for a share on a worker thread, then shows the resulting count on the
     * tapped TextView.
     */
    class PraiseAsyncTask extends AsyncTask<CircleShare, Integer, Integer> {
        private TextView textView;

        public PraiseAsyncTask(TextView textView) {
            super();
            this.textView = textView;
        }

        @Override
        protected Integer doInBackground(CircleShare... params) {

            CircleShare share = params[0];
            ShareManager manager = ShareManager.getInstance();
            ReturnData<String> data = manager.sendPraese(share.getId());
            // Only status 0 increments the count, and it does so on the CircleShare object held by
            // the list, so later binds show the new value. For example, a count of 5 becomes 6.
            // Any other status returns 5 unchanged, and that unchanged count is written back.
            if (data.status == 0) {
                share.setPraiseCount(share.getPraiseCount() + 1);
            }


            return share.getPraiseCount();
        }

        protected void onPostExecute(Integer result) {

            try {
                textView.setText(ctx.getString(R.string.share_zan, result));


            } catch (Exception e) {
                e .printStackTrace();
            }


            super.onPostExecute(result);
        }
    }

}
