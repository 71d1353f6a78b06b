/*
 * Shows one user's profile header and a paged timeline of that user's posts in a pull-to-refresh
 * list. The user comes from the intent extra "user" and fills the header at once. Each load task
 * fetches page mPage of that user's timeline. The result may replace the header user, and it
 * either replaces the list (page 0 or 1) or appends to it (later pages). Pulling down resets to
 * page 1, pulling up advances the page, and onStart reloads whenever the screen starts. When the
 * shown user is the signed-in user, a placeholder entry is prepended to the first page and the
 * clickable threshold rises from 2 to 3.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.adapter.TimeLinePersonAdapter;
import com.zentavex.assistant.adapter.ViewHolder;
import com.zentavex.assistant.manage.TimeLineManager;
import com.zentavex.assistant.view.CircleBase;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.TimelinePerson;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.widget.UserImageView;
import com.zentavex.iaskujuniorphysical.R;

import java.util.ArrayList;
import java.util.List;

public class TimeLinePersonActivity extends CircleBaseActivity{
    private User mUser;
    private TextView mNickTv;
    private TextView mGradeTv;
    private TextView mScoreTv;
    private TextView mAddressTv;
    private PullToRefreshListView mListView;
    private TimeLinePersonAdapter mAdapter;
    private UserImageView mPhotoTv;
    /**
     * This is the page number sent to the server; it starts at 0 and becomes 1 after the first
     * completed load.
     */
    private int mPage;
    private static final int TASK_GET_PERSON_LIST = 1;
    private List<CircleBase> mList;
    /** 可点击的最小位置，顶部加了占位item时为3，否则为2 */
    private int baseLine = 2;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_line_person_layout);
        initData();
		// initData must run first, because the title bar and fillData both read mUser.
		initTitleBarOfTimeLine(mUser);
		initViews();
		fillData();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	/**
	 * 读取传入的用户
	 */
	private void initData() {
	    mUser = (User) getIntent().getSerializableExtra("user");
    }

    @Override
	protected void onStart() {
    	// Runs on every start; returning to the screen after paging reloads from page 1.
    	if (mPage > 1) {
    	    mPage = 1;
    	}
    	startTask(TASK_GET_PERSON_LIST);
    	super.onStart();
	}
	
	/**
	 * 初始化列表和头部视图
	 */
	private void initViews() {
	    mListView = (PullToRefreshListView) ViewHolder.find(this, R.id.time_line_listview);
	    
	    //add head view
	    View headView = getLayoutInflater().inflate(R.layout.time_line_person_head, null);
        mScoreTv = (TextView) ViewHolder.find(headView, R.id.time_line_head_score);
        mNickTv = (TextView) ViewHolder.find(headView, R.id.time_line_head_username);
        mAddressTv = (TextView) ViewHolder.find(headView, R.id.time_line_head_address);
        mGradeTv = (TextView) ViewHolder.find(headView, R.id.time_line_head_grade);
        mPhotoTv = (UserImageView) ViewHolder.find(headView, R.id.time_line_head_user_image);
        // The header sits above the data rows inside the wrapped ListView, so click positions are
        // offset from adapter indices.
        mListView.getRefreshableView().addHeaderView(headView);
        
        // mList is still null here; the adapter gets its rows later through refresh.
        mAdapter = new TimeLinePersonAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                mPage = 1;
                startTask(TASK_GET_PERSON_LIST);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The page is incremented before the task starts, so the background step requests
                // the next page and refreshAdd appends it.
                mPage++;
                startTask(TASK_GET_PERSON_LIST);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Positions under baseLine are ignored. With the placeholder present, baseLine is
                // 3, so position 3 maps to adapter index 1, the first real post, and the
                // placeholder row cannot be opened.
                if (position >= baseLine) {
                    CircleBase base = (CircleBase) mAdapter.getItem(position - 2);
                    Intent intent;
                    // Types below 3 open the ask detail screen with the item id as askId; all
                    // other types open the share detail screen with it as shareId.
                    if (base.getType() < 3) {
                        intent = new Intent(TimeLinePersonActivity.this, CircleAskDetailActivity.class);
                        intent.putExtra("askId", base.getId());
                        startActivity(intent);
                    } else {
                        intent = new Intent(TimeLinePersonActivity.this, CircleShareDetailActivity.class);
                        intent.putExtra("shareId", base.getId());
                        startActivity(intent);
                    }
                }
            }
        });
	}
	
	private void fillData() {
	    if (mUser != null) {
	        mScoreTv.setText(getString(R.string.time_line_head_score, mUser.getPoint()));
	        mNickTv.setText(mUser.getNick());
	        // An empty address shows the unknown label instead.
	        mAddressTv.setText("".equals(mUser.getAddress()) ? getString(R.string.time_line_item_unknown) : mUser.getAddress());
	        // "".endsWith(grade) is true only for an empty grade, which then shows the unknown
	        // label inside the grade format.
	        mGradeTv.setText(getString(R.string.time_line_head_grade, "".endsWith(mUser.getGrade()) ? getString(R.string.time_line_item_unknown) : mUser.getGrade()));
	        // fillData runs in onCreate and again whenever a load returns a user, so the header
	        // shows the latest copy from the server.
	        mPhotoTv.setImage(mUser, mImageLoader, mOptions, -1);
	    }
	}
	
    @Override
    public ReturnData<?> onTaskInBackground(int taskCode, Bundle params) {
        TimeLineManager tm = TimeLineManager.getInstance();
        // Uses mUser's uid and mPage as they are when the worker runs.
        return tm.getPersonTimeLine(mUser.getUid(),
                mPage);
    }

    @Override
    public int onTaskComplete(int taskCode, ReturnData<?> data) {
        // A failed status or an empty payload leaves the list and the header unchanged, but the
        // refresh indicator is still closed below.
        if (data.status == 0 && data.getData() != null) {
            TimelinePerson tlp = (TimelinePerson) data.getData();
            if (tlp != null && tlp.user != null) {
                mUser = tlp.user;
                fillData();
            }
            // Page 0 or 1 replaces the adapter's contents; a null list becomes an empty one so the
            // placeholder can still be added.
            if (mPage <= 1) {
                if (tlp.list == null) {
                    tlp.list = new ArrayList<CircleBase>();
                }
                addNew(tlp.list);
                mAdapter.refresh(tlp.list);
            } else {
                mAdapter.refreshAdd(tlp.list);
            }
            // mList follows the adapter's list so it holds the merged rows.
            mList = mAdapter.getList();
        }
        // The first load runs with mPage at 0; setting it to 1 here means the next pull-up
        // requests page 2.
        if (mPage == 0) {
            mPage = 1;
        }
        mListView.onRefreshComplete();
        return super.onTaskComplete(taskCode, data);
    }
    
    /** 查看自己的时间线时，在列表顶部添加一个占位item */
    private void addNew(List<CircleBase> list) {
        // The placeholder is added only when the signed-in user's uid equals the shown user's uid.
        if (mUser != null && mApp.getUser_2().getUid() == mUser.getUid()) {
            CircleBase cb = new CircleBase();
            // The inserted entry is marked by id -1 and a publish time of now, in seconds.
            cb.setId(-1);
            cb.setPublishDate(System.currentTimeMillis()/1000);
            list.add(0, cb);
            // Once set to 3, baseLine stays 3 for the life of this screen.
            baseLine = 3;
        }
    }
}
