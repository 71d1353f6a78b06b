/*
 * Asks for confirmation, then deletes one list item whose kind is chosen by statusId. Statuses 1
 * and 2 go to DataManager.deleteAsk and refresh AskAdapter or AskAnswerAdapter; statuses 3 and 4
 * go to deleteShare and refresh ShareAdapter or ShareCommentAdapter. A click builds a
 * CustomDialog, and its confirm button starts TASK_DELETE_ID. The task's background step calls
 * DataManager. Its completion step, on the Handler's thread, removes the row at deletePosition or
 * shows the returned message. The setters a kind reads must run before the click.
 */
package com.zentavex.assistant.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;

import com.abel.widget.CustomDialog;
import com.zentavex.assistant.adapter.AskAdapter;
import com.zentavex.assistant.adapter.AskAnswerAdapter;
import com.zentavex.assistant.adapter.ShareAdapter;
import com.zentavex.assistant.adapter.ShareCommentAdapter;
import com.zentavex.assistant.manage.CircleManager;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.view.CircleAsk;
import com.zentavex.assistant.view.CircleBase;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.iaskujuniorphysical.R;

public class DeleteOnClickListener extends BaseOnClickListener {
	private static final int TASK_DELETE_ID = 1;
	private static final int DELETE_ACTION = 2;

	/**
	 * Only some ids are read for each status: answerId for 1 and 2, askId only for 1, commentId
	 * for 3 and 4, and shareId only for 3. answerAdopt only picks the dialog text for status 2.
	 */
	private int askId, answerId, answerAdopt, shareId, commentId;
	private int deletePosition;
	private FragmentActivity activity;
	private BaseAdapter baseAdapter;
	private CustomDialog customDialog;
	private Context ctx;
	private int statusId;
	/**
	 * Status 2 reads its id from ask, and status 4 reads its id from share. Their completion steps
	 * also decrement that object's reply count and use activity, so ask, share and activity must
	 * be set for those kinds.
	 */
	private CircleAsk ask;
	private CircleBase share;

	public DeleteOnClickListener(Context ctx, BaseAdapter baseAdapter,
			int statusId, int deletePosition) {
		this.ctx = ctx;
		this.baseAdapter = baseAdapter;
		this.statusId = statusId;
		this.deletePosition = deletePosition;
	}

	public void setAskId(int askId) {
		this.askId = askId;
	}

	public void setAnswerId(int answerId) {
		this.answerId = answerId;
	}

	public void setAnswerAdopt(int answerAdopt) {
		this.answerAdopt = answerAdopt;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public void setCircleAsk(CircleAsk ask) {
		this.ask = ask;
	}

	public void setShare(CircleBase b) {
		this.share = b;
	}

	public void setActivity(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		initDeleteDialog(statusId);
		super.onClick(v);
	}

	/**
	 * 删除对话框
	 */
	private void initDeleteDialog(int statusId) {
		CustomDialog.Builder builder = initBuilder();
		// A statusId outside 1 to 4 still shows a dialog with only the title. Confirming it then
		// gets the base ReturnData(0, "ok"), and onTaskComplete changes nothing.
		switch (statusId) {
		case 1:
			builder.setMessage(R.string.circle_delete_item2);
			break;
		case 2:
			// answerAdopt 1 selects circle_delete_item1_1; any other value uses
			// circle_delete_item1.
			switch (answerAdopt) {
			case 1:
				builder.setMessage(R.string.circle_delete_item1_1);
				showDialog(builder);
				return;
			default:
				builder.setMessage(R.string.circle_delete_item1);
				showDialog(builder);
				return;
			}
		case 3:
			builder.setMessage(R.string.circle_delete_item3);
			break;
		case 4:
			builder.setMessage(R.string.circle_delete_item4);
			break;
		}

		showDialog(builder);
	}

	private CustomDialog.Builder initBuilder() {
		CustomDialog.Builder builder = new CustomDialog.Builder(ctx);
		builder.setTitle(R.string.circle_delete_item_title);
		return builder;
	}

	private void showDialog(CustomDialog.Builder builder) {
		// Both button listeners read customDialog when clicked, and by then create below has
		// assigned it.
		builder.setPositiveButton(R.string.circle_delete_item_confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						customDialog.dismiss();
						startTask(DeleteOnClickListener.TASK_DELETE_ID);
					}
				});
		builder.setNegativeButton(R.string.circle_delete_item_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						customDialog.dismiss();
					}
				});
		customDialog = builder.create();
		customDialog.show();
	}

	@Override
	public int onTaskStart(int taskId, Bundle bundle) {
		return super.onTaskStart(taskId, bundle);
	}

	@Override
	public ReturnData<?> onTaskInBackground(int taskId, Bundle bundle) {
		if (taskId == DeleteOnClickListener.TASK_DELETE_ID) {
			switch (statusId) {
			case 1:
			case 2:
				DataManager manager = DataManager.getInstance();
				return manager.deleteAsk(this.statusId == 2 ? ask.getId() : askId, answerId,DeleteOnClickListener.DELETE_ACTION);
			case 3:
			case 4:
				manager = DataManager.getInstance();
				return manager.deleteShare(this.statusId == 4 ? share.getId() : shareId,commentId, DeleteOnClickListener.DELETE_ACTION);
			}
		}
		return super.onTaskInBackground(taskId, bundle);
	}

	@Override
	public int onTaskComplete(int taskId, ReturnData<?> data) {
		if (taskId == DeleteOnClickListener.TASK_DELETE_ID) {
			switch (statusId) {
			case 1:
				// Success needs status 0 and non-null data; otherwise data.msg is shown as a
				// toast.
				if (data.status == 0 && data.getData() != null) {
					((AskAdapter) baseAdapter).refreshDelete(deletePosition);
				} else {
					showToast(data.msg);
				}
				break;
			case 2:
				if (data.status == 0 && data.getData() != null) {
					deletAnswerOk();
				} else {
					showToast(data.msg);
				}
				break;
			case 3:
				if (data.status == 0 && data.getData() != null) {
					((ShareAdapter) baseAdapter).refreshDelete(deletePosition);
				} else {
					showToast(data.msg);
				}
				break;
			case 4:

				if (data.status == 0 && data.getData() != null) {
					deleteCommentOk();
				} else {
					showToast(data.msg);
				}
				break;
			}
		}
		return super.onTaskComplete(taskId, data);
	}

	private void deleteCommentOk() {
		((ShareCommentAdapter) baseAdapter).refreshDelete(deletePosition);
		// The reply count drops by one, for example from 5 to 4, and CircleManager's comment-count
		// TextView is redrawn with 4.
		share.setReplyCount(share.getReplyCount() - 1);
		CircleManager
				.getInstance()
				.getShareCommentNumTv()
				.setText(
						activity.getString(R.string.share_comment,
								share.getReplyCount()));
		Intent intent = new Intent();
		intent.putExtra("type", "share");
		intent.putExtra("data", share);
		// -1 is Activity.RESULT_OK. The caller receives the updated share under "data", with
		// "type" set to "share".
		activity.setResult(-1, intent);
	}

	private void deletAnswerOk() {
		((AskAnswerAdapter) baseAdapter).refreshDelete(deletePosition);
		// Both answer-count TextViews held by CircleManager are redrawn with the same decremented
		// count.
		ask.setReplyCount(ask.getReplyCount() - 1);
		CircleManager
				.getInstance()
				.getAskAnswerNumTv()
				.setText(
						activity.getString(R.string.ask_answer_num,
								ask.getReplyCount()));
		CircleManager
				.getInstance()
				.getAnswerNumTv()
				.setText(
						activity.getString(R.string.ask_answer_num,
								ask.getReplyCount()));
		Intent intent = new Intent();
		intent.putExtra("type", "ask");
		intent.putExtra("data", ask);
		activity.setResult(-1, intent);
	}

	private void showToast(String msg) {
		ZentavexUtil.showText(ctx, msg);
	}

}
