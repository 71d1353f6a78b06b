/*
 * Shows search history strings in a list, inflating the given layout resource into a new container
 * for each row and setting a background color on odd rows.
 */
package com.zentavex.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

public class SearchHistoryArrayAdapter extends ArrayAdapter<String>{

    private int resourceId;

    public SearchHistoryArrayAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String searchHistoryStr = getItem(position);
        // convertView is ignored, so every call builds and inflates a fresh row.
        LinearLayout historyListItem = new LinearLayout(getContext());
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
        vi.inflate(resourceId, historyListItem, true);
        TextView tvSearchHistory = (TextView) historyListItem.findViewById(R.id.search_history_str);
        tvSearchHistory.setText(searchHistoryStr);
        // position % 2 is 1 only for odd positions (3 gives 1), so rows 1, 3 and 5 get a color
        // with a zero alpha byte while even rows keep the layout's own background.
        if(position % 2 > 0) tvSearchHistory.setBackgroundColor(0xFFFFFF);
        return historyListItem;
    }
}
