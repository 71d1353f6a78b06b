/*
 * Binds the views of a shared title bar and gives subclasses several ways to set it up. The
 * no-argument initTitleBar must run after setContentView, using a layout that holds the common
 * title bar ids, because every other setup method and setter dereferences the fields it fills.
 * Each variant first calls that base setup and then reveals extra pieces: the left icon, the left
 * text, a submit image, a more image or a message image. The back image finishes the activity, and
 * the search image opens the search screen. The posting helpers send a guest user to the entry
 * screen instead of the composer.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.adapter.ViewHolder;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

public class CircleBaseActivity extends IBaseActivity {

    public ImageView mBarLeftImage;  //返回按钮

    public ImageView mBarLeftIconImage; //标题栏左边图标

    public TextView mBarLeftText;  //标题栏左边文字

    public ImageView mBarRightSearch;  //标题栏右边搜索

    public ImageView mBarRightShare;   //标题栏右边分享

    public ImageView mBarRightCollect;  //标题栏右边收藏

    public View mTitleBarView;  //标题栏

    public ImageView mBarCenterImage; //标题栏中间图片

    public TextView mBarCenterText;  //标题栏中间文字

    public TextView mBarRightSubjectText; //标题栏右边的文字

    public ImageView mBarRightSubjectImage; //标题栏右边的图片

    public ImageView mCircleAskSubmitIv;   //提交问题

    public ImageView mFriendAddMore;   //加好友三个点

    public ImageView mTimeLineMessage; //时间线消息

    public ImageView mBarRightAsk; //标题栏右边提问

    /**
     * Looks up each title-bar view by id in the current content view, and the casts assume each id
     * has the stated widget type. Only the back and search images get listeners here. The other
     * views keep their layout visibility until a variant below changes it.
     */
    public void initTitleBar() {
        mTitleBarView = findViewById(R.id.common_titlebar);
        mBarLeftImage = (ImageView) findViewById(R.id.common_title_bar_left_iv);
        mBarLeftIconImage = (ImageView) findViewById(R.id.common_title_bar_left_icon_iv);
        mBarLeftText = (TextView) findViewById(R.id.common_title_bar_left_tv);
        mBarRightSearch = (ImageView) findViewById(R.id.common_title_bar_search_iv);
        mBarRightShare = (ImageView) findViewById(R.id.common_title_bar_share_iv);
        mBarRightCollect = (ImageView) findViewById(R.id.common_title_bar_fav_iv);
        mBarCenterImage = (ImageView) findViewById(R.id.common_title_bar_center_image);
        mBarCenterText =  (TextView) findViewById(R.id.common_title_bar_center_text);
        mBarRightSubjectText = (TextView) findViewById(R.id.common_title_bar_subject_tv);
        mBarRightSubjectImage = (ImageView) findViewById(R.id.common_title_bar_subject_iv);
        mBarRightSubjectLayout = (LinearLayout) findViewById(R.id.common_title_bar_subject_layout);
        mCircleAskSubmitIv = (ImageView) findViewById(R.id.common_title_bar_ask_submit_iv); //关于圈子发帖ask 提交问题
        mBarRightAsk = (ImageView) findViewById(R.id.common_title_bar_ask_iv);
        mFriendAddMore = (ImageView) findViewById(R.id.common_title_bar_more_iv);
        // Back goes through goback, so a subclass that overrides goback changes what this button
        // does.
        mBarLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });
    
        mBarRightSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                goToSearch();
            }
        });
     
        
    }

    
    public void goToSearch(){
    	Intent intent = new Intent(this, SearchActivity.class);
    	startActivity(intent);
    }

    /**
     * Default back behaviour only closes this activity. It is protected so subclasses can replace
     * it.
     */
    protected void goback() {
        this.finish();
    }

    /**
     * Shows the left icon with the given drawable and then the left text. The base setup must come
     * first, since both steps use fields it assigns.
     */
    public void initTitleBar(int resId, String string) {
        initTitleBar();
        mBarLeftIconImage.setVisibility(View.VISIBLE);
        mBarLeftIconImage.setImageResource(resId);
        setTitleBarLeftTV(string);
    }

    public void initTitleBar(String string) {
        initTitleBar();
        setTitleBarLeftTV(string);
    }

    public void initTitleBar(int resId, int txtId) {
        initTitleBar();
        setTitleBarLeftIcon(resId);
        setTitleBarLeftTV(txtId);
    }

    /**
     * Resolves the string resource here, so the call ends in initTitleBar(String).
     */
    public void initTitleBar(int txtId) {
        initTitleBar(getString(txtId));
    }

    /**
     * Works only after initTitleBar has run, because until then the field is null.
     */
    public void setTitleBarLeftIcon(int resId) {
        mBarLeftIconImage.setVisibility(View.VISIBLE);
        mBarLeftIconImage.setImageResource(resId);
    }

    public void setTitleBarLeftTV(int txtId) {
        mBarLeftText.setVisibility(View.VISIBLE);
        mBarLeftText.setText(txtId);
    }
    
    public void setTitleBarLeftTV(String string) {
        mBarLeftText.setVisibility(View.VISIBLE);
        mBarLeftText.setText(string);
    }

    /**
     * Same left text as the plain variant, plus the submit-question image is made visible. No
     * click listener is attached to that image here.
     */
    public void initTitleBarOfCircle(int txtId) {
        initTitleBar();
        mBarLeftText.setVisibility(View.VISIBLE);
        mBarLeftText.setText(txtId);
        mCircleAskSubmitIv.setVisibility(View.VISIBLE);
    }

    public void initTitleBarOfAsk(int resId) {
        initTitleBar();
        mBarLeftText.setVisibility(View.VISIBLE);
        mBarLeftText.setText(resId);

    }

    public void initTitleBarOfShare(int resId) {
        initTitleBar();
        mBarLeftText.setVisibility(View.VISIBLE);
        mBarLeftText.setText(resId);
    }

    /**
     * Compares the given user's id with the logged-in user from mApp. For the user's own timeline
     * the title is the personal album string, and a message icon opens the message list. For
     * anyone else the title is formatted with that user's nick. The message icon is looked up here
     * because initTitleBar does not bind it.
     */
    public void initTitleBarOfTimeLine(User user) {
        if (user.getUid() == mApp.getUser_2().getUid()) {
            initTitleBar(getString(R.string.time_line_person_album));
        } else {
            initTitleBar(getString(R.string.time_line_friend_album, user.getNick()));
        }
        if (user.getUid() == mApp.getUser_2().getUid()) {
            mTimeLineMessage = ViewHolder.find(this, R.id.common_title_bar_message_iv);
            mTimeLineMessage.setVisibility(View.VISIBLE);
            mTimeLineMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoMessageActivity();
                }
            });
        }
    }

    /**
     * Routes through initTitleBar(int) for the text and then shows the three-dot more image,
     * without attaching a listener.
     */
    public void initTitleBarOfNearBy(int resId) {
        initTitleBar(resId);
        mFriendAddMore.setVisibility(View.VISIBLE);

    }

    /**
     * Starts the message list with an int extra "m" set to 2.
     */
    protected void gotoMessageActivity() {
        Intent intent = new Intent(this, NewMessageListsActivity.class);
        intent.putExtra("m", 2);
        startActivity(intent);
    }

    /**
     * Reads the current user from the application singleton. A guest goes to the entry screen;
     * anyone else opens the share composer.
     */
    public void goToPostShare() {
        User user = BaseApplication.getInstance().getUser_2();
        if (user.isGuest()) {
            MyUtil.gotoEnterActivity(this);
        } else {
            Intent intent = new Intent(this,
                    CircleShareActivity.class);
            startActivity(intent);
        }
    }

    private void goToPostAsk() {
        User user = BaseApplication.getInstance().getUser_2();
        if (user.isGuest()) {
            MyUtil.gotoEnterActivity(this);
        } else {
            Intent intent = new Intent(this, CircleAskActivity.class);
            startActivity(intent);
        }
    }
}
