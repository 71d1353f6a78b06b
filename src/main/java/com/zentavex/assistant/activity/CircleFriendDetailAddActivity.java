/*
 * Shows another user's profile: avatar, nick, share and ask counts, one circle post with its text
 * and thumbnails, and a button that either adds the user or opens their timeline. onCreate calls
 * setData, which reads the user id and starts TASK_GET_STRANGER_INFO. When that task completes,
 * getStrangerInfo fills the views and, if a user came back, starts TASK_IS_FRIEND, whose result
 * sets the isFriend field and the button label. Post content is parsed as HTML in a background
 * task, and the result is cached in a map keyed by post id.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.adapter.PicOnClickLinstener;
import com.zentavex.assistant.manage.FriendManager;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.CircleBase;
import com.zentavex.assistant.view.CircleStrangerInfo;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.widget.UserImageView;
import com.zentavex.iaskujuniorphysical.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 圈子好友详情页面
 */
public class CircleFriendDetailAddActivity extends CircleBaseActivity {
    /**
     * Task ids that the three task callbacks switch on. The second task is started only from the
     * first task's completion handler.
     */
    private static final int TASK_GET_STRANGER_INFO = 1;
    private static final int TASK_IS_FRIEND = 2;

    private UserImageView mHeadIv;
    private TextView mNickTv;
    private TextView mShareNumTv;
    private TextView mAskNumTv;
    private TextView mShareOrAskContentTv;
    private LinearLayout mShareOrAskLayout;
    private TextView mAddTv;
    private int uid;
    /**
     * Stays 0 until TASK_IS_FRIEND returns data. The button treats any positive value as already a
     * friend.
     */
    private int isFriend;
    private User mUser;
    /**
     * Parsed HTML per post, filled by MyAsyncTask under String.valueOf of the post id.
     */
    private Map<String, Spanned> mMap;
    private Html.ImageGetter mImageGetter;

    private void initViews() {
        mHeadIv = (UserImageView) findViewById(R.id.friends_detail_head);
        mNickTv = (TextView) findViewById(R.id.friends_detail_nick);
        mShareNumTv = (TextView) findViewById(R.id.friends_detail_share_count);
        mAskNumTv = (TextView) findViewById(R.id.friends_detail_ask_count);
        mShareOrAskContentTv = (TextView) findViewById(R.id.friends_detail_shareorask_content);
        mShareOrAskLayout = (LinearLayout) findViewById(R.id.friends_detail_shareorask_pic);
        mAddTv = (TextView) findViewById(R.id.friends_detail_add);
        mMap = new HashMap<>();
        // Passed to Html.fromHtml as the image getter, so images in the post HTML are resolved
        // through mImageLoader.
        mImageGetter = new NetworkImageGetter(this, mImageLoader);
        // Makes links in the parsed post content clickable.
        mShareOrAskContentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setData() {
        // uid must be set before the task starts, because the background call reads it.
        uid = getIntent().getIntExtra("userId", 0);
        startTask(TASK_GET_STRANGER_INFO);
        mAddTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guest check comes first, so a guest never reaches either friend branch.
                // Since isFriend is 0 until the second task finishes, an early click goes to the
                // verification screen.
                if (BaseApplication.getInstance().getUser_2().isGuest()) {
                    MyUtil.gotoEnterActivity(CircleFriendDetailAddActivity.this);
                } else if (isFriend > 0) {
                    // 已是好友，查看其时间线
                    Intent intent = new Intent(CircleFriendDetailAddActivity.this, TimeLinePersonActivity.class);
                    intent.putExtra("user", mUser);
                    startActivity(intent);
                } else {
                    // 不是好友，填写验证信息
                    Intent intent = new Intent();
                    intent.setClass(CircleFriendDetailAddActivity.this, CircleFriendAddMsgActivity.class);
                    intent.putExtra("userId", uid);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_friend_detail_add);
        initLoadView();
        initTitleBar(R.string.friends_detail);
        initViews();
        setData();
    }

    @Override
    public int onTaskStart(int taskId, Bundle args) {
        switch (taskId) {
            case TASK_GET_STRANGER_INFO:
                showLoading();
                break;
        }
        return super.onTaskStart(taskId, args);
    }

    @Override
    public ReturnData<?> onTaskInBackground(int taskId, Bundle args) {
        ReturnData<?> returnData;
        FriendManager friendManager = FriendManager.getInstance();
        switch (taskId) {
            case TASK_GET_STRANGER_INFO:
                returnData = friendManager.getStrangerInfo(uid);
                break;
            case TASK_IS_FRIEND:
                returnData = friendManager.isFriend(uid);
                break;
            default:
                returnData = super.onTaskInBackground(taskId, args);
                break;
        }
        return returnData;
    }

    @Override
    public int onTaskComplete(int taskId, ReturnData<?> result) {
        switch (taskId) {
            case TASK_GET_STRANGER_INFO:
                dismissLoading();
                getStrangerInfo(result);
                break;
            case TASK_IS_FRIEND:
                isFriend(result);
                break;
        }
        return super.onTaskComplete(taskId, result);
    }

    /**
     * Null data keeps the previous isFriend value and label. 0 shows the add label, and any other
     * value shows the view-timeline label.
     */
    private void isFriend(ReturnData<?> result) {
        if (result.getData() != null) {
            isFriend = (Integer) result.getData();
            if (isFriend == 0) {
                mAddTv.setText(getString(R.string.friends_add));
            } else {
                mAddTv.setText(getString(R.string.friend_list_view));
            }
        }
    }

    private void getStrangerInfo(ReturnData<?> result) {
        if (result.getData() != null) {
            CircleStrangerInfo info = (CircleStrangerInfo) result.getData();
            CircleBase circle = info.getCircle();
            if (circle != null) {
                String content = circle.getContent();
                // A cached Spanned is shown directly. Otherwise a background parse starts and sets
                // the text when it finishes.
                Spanned spanned = mMap.get(circle.getId());
                if (spanned == null) {
                    MyAsyncTask task = new MyAsyncTask(mShareOrAskContentTv);
                    task.execute(circle);
                } else {
                    mShareOrAskContentTv.setText(spanned);
                }
                // This runs after the cache branch, so the raw content string is shown for now.
                // Only a background parse that finishes later swaps in the Spanned. Empty content
                // hides the text view instead.
                if (ZentavexUtil.isNull(content)) {
                    mShareOrAskContentTv.setVisibility(View.GONE);
                } else {
                    mShareOrAskContentTv.setText(content);
                }
                // Each small picture gets a new ImageView with 10px left padding, appended to the
                // layout and loaded from the URL built by MyUtil.getAskPic. Its listener holds the
                // picture's index and the post; for example, the third thumbnail gets index 2.
                String[] smallArr = circle.getPicSmall();
                if (!ZentavexUtil.isNullArr(smallArr)) {
                    for (int i = 0; i < smallArr.length; i++) {
                        PicOnClickLinstener linstener = new PicOnClickLinstener(this);
                        ImageView imageView = new ImageView(this);
                        imageView.setPadding(10, 0, 0, 0);
                        mShareOrAskLayout.addView(imageView);
                        mImageLoader.displayImage(MyUtil.getAskPic(smallArr[i]), imageView, mOptions);
                        linstener.setIndex(i);
                        linstener.setItem(circle);
                        imageView.setOnClickListener(linstener);
                    }
                }
            }
            // Kept for the timeline intent that the button sends when the users are friends.
            mUser = info.getUser();
            if (mUser != null) {
                mImageLoader.displayImage(mUser.getPhoto(), mHeadIv, mOptions);
                mNickTv.setText(mUser.getNick());
                mShareNumTv.setText(getString(R.string.friends_share_count, info.getShareNum()));
                mAskNumTv.setText(getString(R.string.friends_ask_count, info.getAskNum()));
                // The label can switch early from the profile's own flag, but the isFriend field
                // is set only by TASK_IS_FRIEND, which starts next.
                if (mUser.getIsFriend() > 0) {
                    mAddTv.setText(getString(R.string.friend_list_view));
                }
                startTask(TASK_IS_FRIEND);
            }
        } else {
            mShareNumTv.setText(getString(R.string.friends_share_count, 0));
            mAskNumTv.setText(getString(R.string.friends_ask_count, 0));
            mShareOrAskContentTv.setText("");
            mNickTv.setText("");
        }
    }

    /**
     * 在后台把内容解析为 Html 并缓存
     */
    private class MyAsyncTask extends AsyncTask<CircleBase, Integer, Spanned> {
        /**
         * Target view captured at creation; onPostExecute writes the parsed result into it.
         */
        private TextView conntentTv;

        public MyAsyncTask(TextView view) {
            conntentTv = view;
        }

        /**
         * Runs off the main thread, so Html.fromHtml and the image getter it calls run there too.
         * Null or empty content yields null, which is still stored in the map.
         */
        @Override
        protected Spanned doInBackground(CircleBase... params) {
            CircleBase share = params[0];
            Spanned spanned = null;
            if (share.getContent() != null && !"".equals(share.getContent())) {
                spanned = Html.fromHtml(share.getContent(), mImageGetter, null);
            }
            mMap.put(String.valueOf(share.getId()), spanned);
            return spanned;
        }

        /**
         * Runs on the main thread; a null result clears the text view.
         */
        @Override
        protected void onPostExecute(Spanned result) {
            try {
                conntentTv.setText(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
