/*
 * Renders exam questions as rows of HTML text with markers for video, analysis and answer, plus
 * one special row type. Each question's HTML is first parsed without images so the text appears at
 * once. An AsyncTask then parses it again with NetworkImageGetter so that embedded pictures load,
 * and stores the result in mMap by question id for later binds to reuse. The content TextView is
 * tagged with the question id so a task's result only lands on a view that still shows that
 * question. A question with id -1 is drawn as a scaled prompt image instead of text.
 */
package com.zentavex.assistant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentavex.assistant.activity.NetworkImageGetter;
import com.zentavex.assistant.util.BitmapUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 判断题型，有图加图
 * 
 * 
 */
public class QListPicAdapter extends BaseAdapter {

	private Context mContext;
	private List<ExamQuestion> qlist;
	/**
	 * Cache of image-resolved HTML keyed by the question id as a string. MyAsyncTask fills it and
	 * getView reads it, and nothing here ever removes entries, not even refresh.
	 */
	private Map<String, Spanned> mMap;
	private ImageGetter mImageGetter;
	/**
	 * Target width for the id -1 prompt image; it stays 0 until setScreenWidth is called.
	 */
	private int screenWidth;
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public QListPicAdapter(Context context, ImageLoader imageLoader) {
		this.mContext = context;
		mMap = new HashMap<String, Spanned>();
		mImageGetter = new NetworkImageGetter(context, imageLoader);
	}

	@Override
	public int getCount() {
		return qlist != null && qlist.size() > 0 ? qlist.size() : 0;
	}

	@Override
	public ExamQuestion getItem(int position) {
		return qlist != null && qlist.size() > 0 ? qlist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return qlist != null ? qlist.get(position).getId() : 0;
	}

	public void refresh(List<ExamQuestion> l) {
		this.qlist = l;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.pic_question_list_item, null);
			holder.content = (TextView) convertView
					.findViewById(R.id.query_item_content);
			holder.hasVideo = (TextView) convertView
					.findViewById(R.id.query_item_has_video);
			holder.hasAnalysis = (TextView) convertView
					.findViewById(R.id.query_item_has_analysis);
			holder.hasAnswer = (TextView) convertView
					.findViewById(R.id.query_item_has_answer);
			holder.line = convertView.findViewById(R.id.query_item_has_analysis_line);
			holder.line1 = convertView.findViewById(R.id.query_item_has_answer_line);
			holder.hasNothing = (TextView) convertView.findViewById(R.id.query_item_nothing);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.pic_question_layout);
			holder.circlAsk = (ImageView) convertView
					.findViewById(R.id.pic_question_to_circleask);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ExamQuestion question = getItem(position);

		// Id -1 marks a placeholder row rather than a real question. The question layout is
		// hidden, and the bundled prompt drawable is decoded and scaled to screenWidth on every
		// bind.
		switch (question.getId()) {
		case -1:
			holder.layout.setVisibility(View.GONE);
			holder.circlAsk.setVisibility(View.VISIBLE);
			Bitmap bt = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.searchresult_to_ask);
			Bitmap bitmap = BitmapUtil.zoomImg(bt, screenWidth);
			holder.circlAsk.setImageBitmap(bitmap);
			break;
		default:
			holder.layout.setVisibility(View.VISIBLE);
			holder.circlAsk.setVisibility(View.GONE);
			// On a cache hit the finished text is shown directly. On a miss the text is shown
			// without images and a task starts to build the version with images.
			Spanned spanned = mMap.get(""+question.getId());
			holder.content.setTag(""+question.getId());
			if (null == spanned) {
				try {
					// position+1 gives the 1-based question number placed in the content; for
					// example, row 0 is numbered 1.
					spanned = Html.fromHtml(MyUtil.makeContent(question,
							position+1, false));
					holder.content.setText(spanned);
				} catch (Exception e) {
					e.printStackTrace();
				}
				MyAsyncTask myAsyncTask = new MyAsyncTask(holder.content, position+1);
				myAsyncTask.execute(question);
			} else {
				holder.content.setText(spanned);
			}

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
				
			}else{
				holder.hasAnswer.setVisibility(View.GONE);
			}
			// Separators appear only between visible markers. line needs both analysis and video,
			// and line1 needs answer plus at least one of the other two. With video=1, analysis=0
			// and answer=1, the video and answer markers show, line is hidden and line1 shows.
			if(question.getHasAnalysis() == 1 && question.getHasVideo() == 1){
				holder.line.setVisibility(View.VISIBLE);
			}else{
				holder.line.setVisibility(View.GONE);
			}
			if((question.getHasAnalysis() == 1 || question.getHasVideo() == 1) && question.getHasAnswer() == 1){
				holder.line1.setVisibility(View.VISIBLE);
			}else{
				holder.line1.setVisibility(View.GONE);
			}
			// When none of the three flags equals 1, a single placeholder label takes their place.
			if(question.getHasAnalysis()!=1 && question.getHasVideo()!=1 && question.getHasAnswer()!=1){
				holder.hasNothing.setVisibility(View.VISIBLE);
			}else{
				holder.hasNothing.setVisibility(View.GONE);
			}
			break;
		}

		return convertView;
	}

	class MyAsyncTask extends AsyncTask<ExamQuestion, Integer, Spanned> {
		private TextView conntentTv;
		private int position;
		/**
		 * Set in doInBackground and compared with the TextView's tag in onPostExecute. getView
		 * sets that tag to the same string form of the id.
		 */
		private String questionId;

		public MyAsyncTask(TextView conntentTv, int position) {
			this.conntentTv = conntentTv;
			this.position = position;
		}

		@Override
		protected Spanned doInBackground(ExamQuestion... params) {

			// Only the first question passed to execute is used.
			ExamQuestion question = params[0];
			questionId = ""+ question.getId();
			// Html.fromHtml calls the image getter for each img tag while it parses, so that image
			// work runs here, off the main thread.
			Spanned spanned = Html.fromHtml(
					MyUtil.makeContent(question, position, false), mImageGetter, null);

			mMap.put(""+ question.getId(), spanned);
			return spanned;
		}

		@Override
		protected void onPostExecute(Spanned result) {
			try {
				// The TextView may by now be recycled for another row; only set the text if it
				// still shows this question.
				if (questionId != null && questionId.equals(conntentTv.getTag())) {
					conntentTv.setText(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			super.onPostExecute(result);
		}
	}

	class ViewHolder {
		TextView content, hasVideo, hasAnalysis, hasAnswer, hasNothing;
		View line, line1;
		LinearLayout layout;
		ImageView circlAsk;
	}

}
