/*
 * Adapts a list of subject entries to the action bar's navigation list. Each row is the platform's
 * single-text dropdown layout filled with the entry's title, and a row's position serves as its
 * id.
 */
package com.ralnetix.ebook.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Action bar list-navigation adapter: each row shows a subject's title.
 */
public class SubjectSpinnerNavigationAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SubjectSpinnerNavigationData> spinnerNavItem;

	public SubjectSpinnerNavigationAdapter(Context context,
			ArrayList<SubjectSpinnerNavigationData> spinnerNavItem) {
		this.context = context;
		this.spinnerNavItem = spinnerNavItem;
	}

	@Override
	public int getCount() {
		return spinnerNavItem.size();
	}

	@Override
	public Object getItem(int index) {
		return spinnerNavItem.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its text is replaced; the cast to TextView holds
		// because the inflated layout is a single text view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		((TextView) convertView).setText(spinnerNavItem.get(position).getTitle());
		return convertView;
	}
}
