/*
 * Shows a list of CircleNewMessage entries, each row built from the message's user, text and time,
 * an optional attached picture, and a preview of the CircleBase it belongs to. The list comes from
 * the constructor or from refresh, which swaps the reference and redraws, and getView reads it by
 * position. Images load through the shared ImageLoader with one set of display options that caches
 * in memory and on disk. A tap on an attached picture goes to a PicOnClickLinstener in mode 1,
 * which opens the image detail screen with the large version.
 */
package com.zentavex.assistant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.AskAnswer;
import com.zentavex.assistant.view.CircleBase;
import com.zentavex.assistant.view.CircleNewMessage;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewMessageAdapter extends BaseAdapter {

    private Context mContext;
    private List<CircleNewMessage> mList;
    private LayoutInflater mInflater;
    /**
     * Shared singleton from the image loading library; every avatar, theme picture and attached
     * picture in the rows is loaded through it with mOptions.
     */
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOptions;

    public NewMessageAdapter(Context context,List<CircleNewMessage> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
        // RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory.
        // considerExifParams lets the loader apply the photo's orientation tag.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Leaves mList null, so getCount reports 0 and the list stays empty until refresh supplies
     * data.
     */
    public NewMessageAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public CircleNewMessage getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the message itself, so it follows the data rather than the row
        // position.
        return mList != null ? mList.get(position).getId() : 0;
    }

    /**
     * Replaces the list reference, not its contents, then asks the attached view to rebuild the
     * visible rows.
     */
    public void refresh(List<CircleNewMessage> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. A fresh view is inflated once and its child lookups are kept in a
        // ViewHolder tag, and later calls reuse them.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.new_message_list_item, null);
            holder = new ViewHolder();
            holder.userPhoto = (ImageView) convertView.findViewById(R.id.new_message_list_image);
            holder.userName = (TextView) convertView.findViewById(R.id.new_message_list_name);
            holder.userContent = (TextView) convertView.findViewById(R.id.new_message_list_content);
            holder.userContentImage = (ImageView) convertView.findViewById(R.id.new_message_list_ask_image);
            holder.userTime = (TextView) convertView.findViewById(R.id.new_message_list_time);
            holder.themePhoto = (ImageView) convertView.findViewById(R.id.new_message_list_theme);
            holder.themeContent = (TextView) convertView.findViewById(R.id.new_message_list_theme_content);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        CircleNewMessage cnm = mList.get(position);
        User user = cnm.getUser();
        CircleBase cb = cnm.getCb();
        String content = cnm.getContent();
        long time = cnm.getTime();

        mImageLoader.displayImage(MyUtil.getUserAvatar(user.getPhoto()), holder.userPhoto, mOptions);

        holder.userName.setText(user.getNick());

        // Each branch sets visibility explicitly because a recycled row may still carry the state
        // of the previous message.
        if (content.equals("")){
            holder.userContent.setVisibility(View.GONE);
        } else {
            holder.userContent.setVisibility(View.VISIBLE);
            holder.userContent.setText(content);
        }

        holder.userTime.setText(MyUtil.parseAskDate(time));
        //判断cb中的图片数，如果大于0，显示第一张图片，如果等于0，显示文本
        if (cb.getPicSmall().length>0) {
            String themeImage = cb.getPicSmall()[0];
            mImageLoader.displayImage(MyUtil.getSharePic(themeImage), holder.themePhoto, mOptions);
            holder.themePhoto.setVisibility(View.VISIBLE);
            holder.themeContent.setVisibility(View.GONE);
        } else {
            String themeImage = cb.getContent();
            holder.themeContent.setText(themeImage);
            holder.themePhoto.setVisibility(View.GONE);
            holder.themeContent.setVisibility(View.VISIBLE);
        }

        // An empty small-image path means there is no attachment. Otherwise the small image is
        // shown and a listener is bound with mode 1 and index 0. The listener carries an AskAnswer
        // whose only field set here is the large image path, so the detail screen opens that
        // single picture.
        if (!cnm.getContentSmallImage().equals("")){
            holder.userContentImage.setVisibility(View.VISIBLE);
            PicOnClickLinstener linstener = new PicOnClickLinstener(mContext, 1);
            mImageLoader.displayImage(MyUtil.getSharePic(cnm.getContentSmallImage()), holder.userContentImage, mOptions);
            linstener.setIndex(0);
            AskAnswer aa = new AskAnswer();
            aa.setAnswerBigPic(cnm.getContentBigImage());
            linstener.setAnswer(aa);
            holder.userContentImage.setOnClickListener(linstener);
        } else {
            holder.userContentImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the child views of one inflated row so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView userPhoto;
        TextView userName;
        TextView userContent;
        ImageView userContentImage;
        TextView userTime;
        ImageView themePhoto;
        TextView themeContent;
    }
}
