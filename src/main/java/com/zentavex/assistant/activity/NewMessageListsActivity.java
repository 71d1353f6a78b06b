/*
 * Shows the user's new messages in a pull-to-refresh list and opens a detail screen for a tapped
 * ask or share. Loading goes through the base task hooks: onTaskInBackground fetches a page into
 * the data field on a worker thread, and onTaskComplete, on the main thread, replaces or extends
 * mList from it. The mode passed as extra "m" decides paging. Mode 1 loads up to 100 items once,
 * with pulling disabled. Any other mode loads pages of 10 and turns on pulling in both directions
 * once a full first page arrives.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.adapter.NewMessageAdapter;
import com.zentavex.assistant.manage.TimeLineManager;
import com.zentavex.assistant.view.CircleAsk;
import com.zentavex.assistant.view.CircleNewMessage;
import com.zentavex.assistant.view.CircleShare;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

public class NewMessageListsActivity extends MyBaseActivity {

    private PullToRefreshListView mNewMessageLv;
    private List<CircleNewMessage> mList;
    private NewMessageAdapter mAdapter;
    /**
     * Written by the worker thread and read in onTaskComplete after the worker posts its result.
     */
    private ReturnData<List<CircleNewMessage>> data;
    private int mType;
    private final int NEW_MESSAGE_LINE = 1;// 最新动态列表
    private final int DEL_MESSAGE = 2;
    private static final int PULLDOWN = 1;// 下拉刷新
    private static final int PULLUP = 2;// 上拉刷新
    /**
     * 0 for the first load, PULLDOWN or PULLUP while a pull gesture is in progress; reset to 0
     * after each completion.
     */
    private int refreshMode;
    private int mPage = 1;
    private int mPageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_message_lists_layout);

        initTitleBar(R.string.new_message_lists_text);
        // A missing extra defaults to mode 1.
        mType = getIntent().getIntExtra("m", 1);


        initViews();
        startTask(NEW_MESSAGE_LINE);
    }

    private void initViews() {
        mNewMessageLv = (PullToRefreshListView) findViewById(R.id.new_message_listview);
        // mList is still null here; the adapter receives data only through refresh in
        // onTaskComplete.
        mAdapter = new NewMessageAdapter(this, mList);
        mNewMessageLv.setAdapter(mAdapter);

        if (mType == 1) {
            mNewMessageLv.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        mNewMessageLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of mList indices, so position 0 is ignored and
                // position n maps to item n-1. Type 2 opens an ask detail and type 4 a share
                // detail; other types do nothing.
                if (position >= 1) {
                    int type = mList.get(position - 1).getType();
                    if (type == 2) {
                        Intent intent = new Intent();
                        intent.setClass(NewMessageListsActivity.this, CircleAskDetailActivity.class);
                        intent.putExtra("circleAsk", (CircleAsk) mList.get(position - 1).getCb());
                        intent.putExtra("position", position - 1);
                        startActivity(intent);
                    } else if (type == 4) {
                        Intent intent = new Intent();
                        intent.setClass(NewMessageListsActivity.this, CircleShareDetailActivity.class);
                        intent.putExtra("share", (CircleShare) mList.get(position - 1).getCb());
                        intent.putExtra("position", position - 1);
                        startActivity(intent);
                    }

                }
            }
        });

        mNewMessageLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 类型为1时不刷新
                if (mType != 1) {
                    refreshMode = PULLDOWN;
                    // Pull-down restarts at page 1, and the replace branch in onTaskComplete
                    // discards the old list.
                    mPage = 1;
                    startTask(NEW_MESSAGE_LINE);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 类型为1时不刷新
                if (mType != 1) {
                    refreshMode = PULLUP;
                    // The page advances before the fetch, and the append branch in onTaskComplete
                    // adds the new page to mList.
                    mPage++;
                    startTask(NEW_MESSAGE_LINE);
                }
            }
        });
    }

    @Override
    public int onTaskStart(int id, Bundle args) {
        return super.onTaskStart(id, args);
    }

    @Override
    public Status onTaskInBackground(int id, Bundle args) {
        switch (id) {
            case NEW_MESSAGE_LINE:
                if (mType == 1) {
                    // Mode 1 raises the page size to 100 for the single page it fetches.
                    mPageSize = 100;
                }
                // Runs on the worker thread; the result is kept in data for onTaskComplete as well
                // as wrapped in the Status.
                data = TimeLineManager.getInstance().getNewMessages(mPage, mPageSize, mType);
                return new Status(data);
            default:
                return super.onTaskInBackground(id, args);
        }

    }

    @Override
    public int onTaskComplete(int id, Status status) {
        switch (id) {
            case NEW_MESSAGE_LINE:
                if (status.code == 0) {
                    // A pull-up appends the next page. An earlier load may have left mList unset.
                    if (refreshMode == PULLUP) {// 上拉刷新
                        if (mList == null) {
                            mList = data.getData();
                        } else if (data.getData() != null) {
                            mList.addAll(data.getData());
                        }
                        if (mList != null) {
                            mAdapter.refresh(mList);
                        }
                    } else {
                        // A first load or a pull-down replaces the whole list. Example: 10 items
                        // in mode 2 enable both pull directions; 7 items leave the mode as it was.
                        mList = data.getData();
                        if (mList != null) {
                            if (mList.size() >= 10) {
                                if (mType == 1) {
                                    mNewMessageLv.setMode(PullToRefreshBase.Mode.DISABLED);
                                } else {
                                    mNewMessageLv.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            }

                            mAdapter.refresh(mList);
                        }
                    }
                }
                // Only loads started by a gesture end the refresh animation; the first load leaves
                // refreshMode at 0.
                if (refreshMode > 0) {
                    mNewMessageLv.onRefreshComplete();
                    refreshMode = 0;
                }
                break;

            default:
                break;
        }
        // The base call shows the failure view for codes above 300 and clears this task's thread
        // slot.
        return super.onTaskComplete(id, status);
    }


}
