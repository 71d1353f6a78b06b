/*
 * Adapts a list of ExamQuestion objects to rows of question text plus video, analysis and answer
 * badges. getView first renders the question HTML at once with a BlankImageGetter and starts a
 * MyAsyncTask. The task renders the HTML again with the network image getter, stores the result in
 * mMap and puts it into the row only if that row still holds the task as its tag. Once a question
 * id is cached, later getView calls show the stored text and start no task. refresh keeps the
 * caller's list reference, so callers replace the list rather than change it in place.
 */
package com.zentavex.assistant.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 题目列表
 * 
 */
public class QListAdapter extends BaseAdapter {
	private Context mContext;

	private List<ExamQuestion> qlist;
	/**
	 * Cache of fully rendered question text, keyed by the question id as a string. It is written
	 * from background tasks, read in getView, and never cleared, not even by refresh.
	 */
	private Map<String, Spanned> mMap;
	private Html.ImageGetter mImageGetter;

	public QListAdapter(Context context, ImageLoader imageLoader) {
		mContext = context;
		mMap = new HashMap<String, Spanned>();
		mImageGetter = new NetworkImageGetter(context, imageLoader);
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero rows, so the list can be shown before any data arrives.
		if (qlist == null || qlist.size() <= 0) {
			return 0;
		}
		return qlist.size();
	}

	@Override
	public ExamQuestion getItem(int position) {
		if (qlist == null || qlist.size() <= 0) {
			return null;
		}
		return qlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The question's own id is returned as the row id. A null list gives 0.
		if (qlist == null) {
			return 0;
		}
		return qlist.get(position).getId();
	}

	/**
	 * The list is stored by reference, not copied.
	 */
	public void refresh(List<ExamQuestion> list) {
		this.qlist = list;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.query_question_list_item, null);
			holder.content = (TextView) convertView
					.findViewById(R.id.query_item_content);
			holder.hasVideo = (TextView) convertView
					.findViewById(R.id.query_item_has_video);
			holder.hasAnalysis = (TextView) convertView
					.findViewById(R.id.query_item_has_analysis);
			holder.hasAnswer = (TextView) convertView
					.findViewById(R.id.query_item_has_answer);
			holder.line = convertView
					.findViewById(R.id.query_item_has_analysis_line);
			holder.line1 = convertView
					.findViewById(R.id.query_item_has_answer_line);
			holder.hasNothing = (TextView) convertView
					.findViewById(R.id.query_item_nothing);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExamQuestion question = getItem(position);
		// The key is built the same way as in doInBackground; for example, id 42 gives "42".
		Spanned content = mMap.get("" + question.getId());
		if (content == null) {
			// Questions are numbered from 1, so position 0 is shown as number 1. The blank image
			// getter puts placeholder text on screen at once, before the images load.
			holder.content
					.setText(Html.fromHtml(MyUtil.makeContent(question, position + 1, false),
									new BlankImageGetter(mContext), null));
			MyAsyncTask task = new MyAsyncTask(holder.content, position + 1);
			// The tag marks this task as the row's latest, which onPostExecute checks before
			// writing to the view.
			holder.content.setTag(task);
			task.execute(question);
		} else {
			// Clearing the tag makes a still-running task from the row's earlier position leave
			// this cached text alone.
			holder.content.setTag(null);
			holder.content.setText(content);
		}
		// Each badge is shown only when its flag equals exactly 1. Any other value hides it.
		if (question.getHasVideo() == 1) {
			holder.hasVideo.setVisibility(View.VISIBLE);
		} else {
			holder.hasVideo.setVisibility(View.GONE);
		}
		if (question.getHasAnalysis() == 1) {
			holder.hasAnalysis.setVisibility(View.VISIBLE);
		} else {
			holder.hasAnalysis.setVisibility(View.GONE);
		}
		
		if(question.getHasAnswer() == 1){
			holder.hasAnswer.setVisibility(View.VISIBLE);
		}else {
			holder.hasAnswer.setVisibility(View.GONE);
		}
		
		// The separators depend on which badges are shown. For example, video=1, analysis=0 and
		// answer=1 hides line, shows line1 and hides hasNothing.
		if (question.getHasAnalysis() == 1 && question.getHasVideo() == 1) {
			holder.line.setVisibility(View.VISIBLE);
		} else {
			holder.line.setVisibility(View.GONE);
		}
		if ((question.getHasAnalysis() == 1 || question.getHasVideo() == 1)
				&& question.getHasAnswer() == 1) {
			holder.line1.setVisibility(View.VISIBLE);
		} else {
			holder.line1.setVisibility(View.GONE);
		}

		// The "nothing" label appears only when none of the three flags is 1.
		if (question.getHasAnalysis() == 1 || question.getHasVideo() == 1
				|| question.getHasAnswer() == 1) {
			holder.hasNothing.setVisibility(View.GONE);
		} else {
			holder.hasNothing.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView content;
		TextView hasVideo;
		TextView hasAnalysis;
		TextView hasAnswer;
		View line;
		View line1;
		TextView hasNothing;
	}

	/**
	 * Renders one question with network images off the UI thread. It fills the shared cache and
	 * updates the row only if the row is still waiting for it.
	 */
	class MyAsyncTask extends AsyncTask<ExamQuestion, Integer, Spanned> {
		private TextView conntentTv;
		private int position;

		public MyAsyncTask(TextView view, int position) {
			this.conntentTv = view;
			this.position = position;
		}

		@Override
		protected Spanned doInBackground(ExamQuestion... param) {
			ExamQuestion question = param[0];
			// The position passed here is already 1-based, matching the placeholder's number.
			Spanned content= Html.fromHtml(MyUtil.makeContent(question, position,
					false), mImageGetter, null);
			// The result is cached before it is returned, so the row's next getView uses it even
			// if this task's text was dropped.
			mMap.put("" + question.getId(), content);
			return content;
		}

		@Override
		protected void onPostExecute(Spanned result) {
			try {
				// A recycled row may already belong to another position when this runs, so the
				// text is set only if this task is still the row's latest; exceptions here are only logged.
				if (conntentTv.getTag() == this) {
					conntentTv.setText(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}
}
