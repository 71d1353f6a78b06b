/*
 * Binds TestPaper items from the list held by ListBaseAdapter to rows that show the paper name and
 * a formatted view count.
 */
package com.zentavex.assistant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentavex.assistant.view.TestPaper;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

/**
 * 试卷列表适配器
 *
 */
public class PapersAdapter extends ListBaseAdapter<TestPaper> {
	private Context context;

	/**
	 * Leaves context unset, but getView inflates and formats strings through it. An instance made
	 * this way needs a context before any row is drawn.
	 */
	public PapersAdapter(){}

	public PapersAdapter(Context ctx, List<TestPaper> list) {
		super(list);
		context = ctx;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.test_paper_all_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.test_paper_item_name);
			holder.num = (TextView) convertView
					.findViewById(R.id.test_paper_item_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TestPaper testPaper = getItem(position);
		holder.name.setText(testPaper.getPaperName());
		// The view count fills the format argument of the test_paper_bank_item_num string
		// resource, so the surrounding wording comes from resources, not code.
		holder.num.setText(context.getString(R.string.test_paper_bank_item_num, testPaper.getViewCount()));

		return convertView;
	}

	class ViewHolder {
		public TextView name;
		public TextView num;
	}
}
