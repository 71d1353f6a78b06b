/*
 * Binds a list of TimeLine posts to feed rows, each showing the author or replier, a type label,
 * HTML content, thumbnails, a praise summary and a nested list of replies. getView fills each row
 * from its post, builds a fresh ReplyAdapter for the nested list, and wires the row's send,
 * message and praise controls to the SendOnClickListener set from outside. The field mReplyAdapter
 * holds the adapter created by the most recent getView call. The field ll holds the praise/message
 * panel last toggled, so opening one row's panel can close another's. refreshMsgList and
 * refreshZanInfo change a post in place and then rebind through notifyDataSetChanged.
 */
package com.zentavex.assistant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.abel.util.StringUtil;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.activity.NetworkImageGetter;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.CircleReply;
import com.zentavex.assistant.view.SendModel;
import com.zentavex.assistant.view.TimeLine;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.widget.HtmlTextView;
import com.zentavex.assistant.widget.LocalLinkMovementMethod;
import com.zentavex.assistant.widget.UserImageView;
import com.zentavex.assistant.widget.UserTextView;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TimeLineAdapter extends BaseAdapter{
	private Context mContext;
	
	private List<TimeLine> mList;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions;
	private Html.ImageGetter mImageGetter;

	private SendOnClickListener mSendListener;
	
	private ReplyAdapter mReplyAdapter;
	
	/**
	 * Praise/message panel last toggled by a send icon; it is kept across rows so that a click on
	 * another row's icon can hide it first, and it is exposed through getLl.
	 */
	private LinearLayout ll;
	
	
	public TimeLineAdapter(Context context){
		this.mContext = context;
		// One set of options, caching in memory and on disk and decoding as RGB_565, is reused for
		// avatars, post thumbnails and reply thumbnails.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Passed to HtmlTextView so images inside post content load through the same shared
		// loader.
		mImageGetter = new NetworkImageGetter(context, mImageLoader);
	}
	/**
	 * Keeps the given list by reference, so a later refreshAdd appends into this same object.
	 */
	public TimeLineAdapter(Context context,List<TimeLine> list){
		this(context);
		this.mList = list;
	}
	@Override
	public int getCount() {
		return mList!=null?mList.size():0;
	}

	@Override
	public TimeLine getItem(int position) {
		return mList!=null?mList.get(position):null;
	}

	
	public SendOnClickListener getSendListener() {
		return mSendListener;
	}
	public void setSendListener(SendOnClickListener sendListener) {
		this.mSendListener = sendListener;
	}
	@Override
	public long getItemId(int position) {
		// The row id is the post's own id, not its position.
		return mList!=null?mList.get(position).getId():0;
	}
	/**
	 * Replaces the list and rebinds; setList below swaps the list without notifying, so its caller
	 * has to trigger the rebind.
	 */
	public void refresh(List<TimeLine> list){
		this.mList = list;
		notifyDataSetChanged();
	}

	/**
	 * A null argument is ignored with no rebind. Otherwise the posts are appended into the held
	 * list object, so a list handed in earlier grows too, or they become the list when none is
	 * held.
	 */
	public void refreshAdd(List<TimeLine> list) {
		if(list!=null){
			if(this.mList == null){
				this.mList = list;
			}else{
				this.mList.addAll(list);
			}
			notifyDataSetChanged();
		}
	}
	public List<TimeLine> getList() {
		return mList;
	}
	public void setList(List<TimeLine> list) {
		this.mList = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView may be a recycled row that showed another post, so the code below sets
		// visibility and content explicitly instead of relying on layout defaults.
		final TimeLine	circle = getItem(position);
		User user = null;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.time_line_item_ask, null);
		}
		UserImageView phtotIv = (UserImageView) ViewHolder.get(convertView, R.id.time_line_item_user_image);
		UserTextView usernameTv = (UserTextView) ViewHolder.get(convertView, R.id.time_line_item_user_name);
		TextView labelTv = (TextView) ViewHolder.get(convertView, R.id.time_line_item_msg_type);
		HtmlTextView contentTv = (HtmlTextView) ViewHolder.get(convertView, R.id.time_line_item_content);
		View shareGroup = ViewHolder.get(convertView, R.id.time_line_item_share_group);
		TextView titleTv = (TextView) ViewHolder.get(convertView, R.id.time_line_item_title);
		TextView replyTv = (TextView) ViewHolder.get(convertView, R.id.time_line_item_reply);
		
		LinearLayout picLay = (LinearLayout) ViewHolder.get(convertView, R.id.time_line_item_piclay);
		
		TextView timeTv = (TextView) ViewHolder.get(convertView, R.id.time_line_item_time);
		
		ImageView sendIv = (ImageView) ViewHolder.get(convertView, R.id.time_line_msg_send);
		 final ListView replyLv = (ListView) ViewHolder.get(convertView, R.id.time_line_item_listview);
		final  LinearLayout mPMLl  = (LinearLayout) ViewHolder.get(convertView, R.id.time_line_praise_msg);
		 TextView mPraiseTv = (TextView) ViewHolder.get(convertView, R.id.time_line_praise);
		 TextView mMsgTv = (TextView) ViewHolder.get(convertView, R.id.time_line_msg);
		
		TextView mPraiseInfoTv = (TextView) ViewHolder.get(convertView, R.id.time_line_praise_tv);
		TextView mPraiseCount = (TextView) ViewHolder.get(convertView, R.id.time_line_praise_count);
		View mLineV = ViewHolder.get(convertView, R.id.time_line_line);
		LinearLayout mLl =(LinearLayout) ViewHolder.get(convertView, R.id.time_line_ll);
		LinearLayout mMsgLl = (LinearLayout) ViewHolder.get(convertView, R.id.time_line_praise_ll);
		
		// 点赞，回复内容处理
		LogUtil.d("点咱"+circle.getPraiseInfo());
		// The praise block shows only with non-empty praise info, and the count text only when
		// more than three people praised: praisenum 5 gives a count of 5, praisenum 3 gives empty
		// text. The else branch also hides the divider mLineV, which is shown again below only
		// when there are both praise info and replies.
		if(!StringUtil.isEmpty(circle.getPraiseInfo())){
			mLl.setVisibility(View.VISIBLE);
			mMsgLl.setVisibility(View.VISIBLE);
			mPraiseInfoTv.setVisibility(View.VISIBLE);
			mPraiseInfoTv.setText(circle.getPraiseInfo());
			if(circle.getPraisenum()>3){
				mPraiseCount.setText("共"+circle.getPraisenum()+"人");
			}else{
				mPraiseCount.setText("");
			}
			
			
		}else{
			mLl.setVisibility(View.GONE);
			mMsgLl.setVisibility(View.GONE);
			mPraiseInfoTv.setVisibility(View.GONE);
			mLineV.setVisibility(View.GONE);
			mPraiseInfoTv.setText("");
			mPraiseCount.setText("");
		}
		
		// Types 1 and 3 are original posts: the label comes from a string resource, the send icon
		// shows, and the poster is displayed. Types 2 and 4 are replies: the label wraps the
		// poster's nick, as a link coloured 0xffe28132, between two strings; the reply text shows,
		// the send icon is hidden, and the replier is displayed. Any other type leaves user null.
		switch (circle.getType()) {
		case 1://求助
			titleTv.setVisibility(View.GONE);
			shareGroup.setBackgroundColor(0xffffff);
			labelTv.setText(R.string.time_line_ask_text);
			replyTv.setVisibility(View.GONE);
			sendIv.setVisibility(View.VISIBLE);
			user=circle.getUser();
			break;
		case 2://求助回复
			titleTv.setVisibility(View.GONE);
			shareGroup.setBackgroundColor(0xfff7f6f4);
			SpannableString span = MyUtil.makeLinkSpan(mContext.getString(R.string.time_line_reply_text), circle.getUser().getNick(), mContext.getString(R.string.time_line_askto_text1),mContext,circle.getUser(),-1,0xffe28132);
			labelTv.setText(span);
			labelTv.setMovementMethod(LinkMovementMethod.getInstance());
			replyTv.setText(circle.getReplyContent());
			
			
			replyTv.setVisibility(View.VISIBLE);
			sendIv.setVisibility(View.GONE);
			user=circle.getReplyer();
			break;
		case 3://分享
			// For a share, a non-empty title is shown and the group switches to the tinted
			// background also used for replies.
			if(!StringUtil.isEmpty(circle.getTitle())){
				titleTv.setText(circle.getTitle());
				titleTv.setVisibility(View.VISIBLE);
				shareGroup.setBackgroundColor(0xfff7f6f4);
			}else{
				titleTv.setVisibility(View.GONE);
				shareGroup.setBackgroundColor(0xffffff);
			}
			labelTv.setText(R.string.time_line_share_text);
			replyTv.setVisibility(View.GONE);
			sendIv.setVisibility(View.VISIBLE);
			user=circle.getUser();
			break;
		case 4://分享回复
			titleTv.setVisibility(View.GONE);
			shareGroup.setBackgroundColor(0xfff7f6f4);
			SpannableString span1 = MyUtil.makeLinkSpan(mContext.getString(R.string.time_line_reply_text), circle.getUser().getNick(), mContext.getString(R.string.time_line_shareto_text1),mContext,circle.getUser(),-1,0xffe28132);
			labelTv.setText(span1);
			labelTv.setMovementMethod(LinkMovementMethod.getInstance());
			replyTv.setText(circle.getReplyContent());
			
			replyTv.setVisibility(View.VISIBLE);
			sendIv.setVisibility(View.GONE);
			user=circle.getReplyer();
			break;
		default:
			break;
		}
		
		// A new ReplyAdapter is built on every bind and stored in mReplyAdapter, which
		// refreshMsgList later refreshes.
		mReplyAdapter = new ReplyAdapter(circle.getList());
		replyLv.setAdapter(mReplyAdapter);
		// The reply section appears only with at least one reply; this is the only caller of
		// setListViewHeight, so that method never sees an empty adapter here.
		if(circle.getList()!=null && circle.getList().size()>0){
			mLl.setVisibility(View.VISIBLE);
			if(!StringUtil.isEmpty(circle.getPraiseInfo())){
				mLineV.setVisibility(View.VISIBLE);
			}
			
			replyLv.setVisibility(View.VISIBLE);
			setListViewHeight(replyLv);
			// Tapping any reply starts a reply to the post itself: the post's type and id,
			// addressed to the post's author, with an empty message. Nothing happens until a
			// SendOnClickListener is set.
			replyLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(mSendListener!=null){
						if(mPMLl.getVisibility() == View.VISIBLE){
							mPMLl.setVisibility(View.GONE);
						}
						SendModel model = new SendModel();
						model.setType(circle.getType());
						model.setId(circle.getId());
						LogUtil.d("信息"+circle.getType()+"|"+circle.getId());
						model.setToUid(circle.getUser().getUid());
						mSendListener.onClick(view,model,circle,"");
					}
				}
				
			});
		}else{
			mLineV.setVisibility(View.GONE);
			replyLv.setVisibility(View.GONE);
		}
		// Avatar and name come from the user picked in the switch above.
		phtotIv.setImage(user, mImageLoader, mOptions,1);
		usernameTv.setText(user, 1);
		contentTv.setText(circle.getContent(), mImageGetter);
		timeTv.setText(MyUtil.parseShareDate(circle.getPublishDate()));
	    
		String[] pics = circle.getPicSmall();
		// Thumbnails are added as new ImageViews, so the layout is cleared first; otherwise a
		// recycled row would keep the previous post's images. Each image gets 10 px of right
		// padding.
		picLay.removeAllViews();
		if(pics!=null){
			for (String path : pics) {
				ImageView imageView = new ImageView(mContext);
				imageView.setPadding(0, 0, 10, 0);
				mImageLoader.displayImage(MyUtil.getSharePic(path),imageView,mOptions);
				picLay.addView(imageView);
			}
		}
		
		// The icon first hides another row's panel if that panel is open, then toggles this row's
		// panel and records it in ll.
		sendIv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(ll!=null && !ll.equals(mPMLl) && ll.getVisibility() == View.VISIBLE){
					ll.setVisibility(View.GONE);
				}
				if(mPMLl.getVisibility() == View.VISIBLE){
					mPMLl.setVisibility(View.GONE);
				}else{
					
					mPMLl.setVisibility(View.VISIBLE);
				}
				ll = mPMLl;
			}
		});
		
		
		// The message button hides the panel and sends the same SendModel that tapping a reply
		// sends.
		mMsgTv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				LogUtil.d("2信息"+circle.getType()+"|"+circle.getId());
				if(mSendListener!=null){
					if(mPMLl.getVisibility() == View.VISIBLE){
						mPMLl.setVisibility(View.GONE);
					}
					SendModel model = new SendModel();
					model.setType(circle.getType());
					model.setId(circle.getId());
					model.setToUid(circle.getUser().getUid());
					mSendListener.onClick(v,model,circle,"");
				}
			}
		});
		
			mPraiseTv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Praise maps post type 1 to 4 and type 3 to 5; the reply types 2 and 4 stay 0 and
				// send nothing.
				int tType = 0;
				if(circle.getType() == 1){
					tType = 4;
				}else if(circle.getType() == 3){
					tType = 5;
				}
				LogUtil.d("praise|"+R.id.time_line_praise+"|"+v.getId());
				if(tType!=0)
					mSendListener.onPraise(v,tType,position,circle);
			}
		});
		
		
		
		
		return convertView;
	}
	
	/**
	 * Gives the nested ListView a fixed height equal to the sum of its rows, so all replies are
	 * laid out inside the outer row. Each row is created fresh through getView and measured with
	 * measure(0, 0), an unspecified size; 20 px plus the dividers between rows are added. Three
	 * rows of 40 px with 2 px dividers give 120 + 20 + 2×2 = 144.
	 */
	public void setListViewHeight(ListView listView) {
		BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight+ 
        		20 + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);

	}

	/**
	 * Appends the sending user's new reply to the post's reply list and updates its reply count.
	 * If the post had no list, a new one is created and stored on the post.
	 */
	public void refreshMsgList(int id,String msg,TimeLine timeLine){
		List<CircleReply> mReplyList = timeLine.getList();
		if(mReplyList==null){
			mReplyList=new ArrayList<CircleReply>();
			timeLine.setList(mReplyList);
		}
		CircleReply cReply = new CircleReply();
		cReply.setId(id);
		cReply.setContent(msg);
		cReply.setUser(BaseApplication.getInstance().getUser_2());
		mReplyList.add(cReply);
		timeLine.setReplyCount(mReplyList.size());
		// mReplyAdapter is the one from the most recent getView. notifyDataSetChanged then rebinds
		// the rows, which rebuilds each reply list from its post's list; that list now holds the
		// new reply.
		mReplyAdapter.refresh(mReplyList);
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the post at postion with the updated object and rebinds, e.g. after a praise
	 * changes its praise info and count.
	 */
	public void refreshZanInfo(int postion, TimeLine circle){
		mList.set(postion, circle);
		notifyDataSetChanged();
	}
	
	/**
	 * Adapter for one post's replies. It uses the outer adapter's context, loader and options, and
	 * its own mList shadows the outer list of posts.
	 */
	class ReplyAdapter extends BaseAdapter{
		public ReplyAdapter(List<CircleReply> list) {
			mList = list;
		}
		private List<CircleReply> mList;

		@Override
		public int getCount() {
			return mList!=null?mList.size():0;
		}
		public void refresh(List<CircleReply> list){
			mList = list;
			notifyDataSetChanged();
		}

		@Override
		public CircleReply getItem(int position) {
			return mList!=null?mList.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return mList!=null?mList.get(position).getId():0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.time_line_item_replay, null);
			}
			TextView replay = (TextView) ViewHolder.get(convertView, R.id.reply_content);
			LinearLayout picLay = (LinearLayout) ViewHolder.get(convertView, R.id.reply_piclayout);
			CircleReply reply = getItem(position);
			// Each reply reads nick + ":" + content, with only the nick as a link coloured
			// 0xff395a7b; LocalLinkMovementMethod handles taps on that link.
			SpannableString span = MyUtil.makeLinkSpan("", reply.getUser().getNick(), ":"+reply.getContent(),mContext,reply.getUser(),-1,0xff395a7b);
			replay.setText(span);
			replay.setMovementMethod(LocalLinkMovementMethod.getInstance());
			String[] pics = reply.getPicSmall();
			picLay.removeAllViews();
			if(pics!=null){
				for (String path : pics) {
					ImageView imageView = new ImageView(mContext);
					// Reply thumbnails are fixed at 60×60 px with 5 px of right padding, and the
					// picture row is set to 65 px high when at least one exists.
					ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(60,60);
					imageView.setLayoutParams(para);
					imageView.setPadding(0, 0, 5, 0);
					mImageLoader.displayImage(MyUtil.getSharePic(path), imageView,mOptions);
					picLay.addView(imageView);
				}
				if(pics.length>0){
					ViewGroup.LayoutParams p =	picLay.getLayoutParams();
					p.height=65;
							picLay.setLayoutParams(p);
				}
				
			}
			return convertView;
		}
		
	}
	/**
	 * Callbacks for a row's controls: onClick carries a SendModel addressed to the post's author
	 * together with the post, and onPraise carries the mapped praise type (4 or 5) and the row
	 * position.
	 */
	public interface SendOnClickListener {

		public void onClick(View v, SendModel obj, TimeLine mList,
				String message);
		
		public void onPraise(View v,int type,int position, TimeLine mList);

	}
	public LinearLayout getLl() {
		return ll;
	}
	
	
}
