/*
 * Applies the filter choices from four FlowLayout groups to a NewThemeTabActivity when the apply
 * control is clicked. Each group's value and cleared flag set one of the activity's four filter
 * fields. The activity's filteredThemes list is then rebuilt through
 * NewThemeTabActivity.filterThemes and the adapter refreshed. Finally emptyView is toggled, a
 * message goes to the activity's handler and the popup closes.
 */
package com.welrovan.theme.store;

import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import com.welrovan.theme.store.util.FlowLayout;

class FilterApplyListener implements View.OnClickListener {

	FilterApplyListener(NewThemeTabActivity activity, FlowLayout filterFlow1,
			FlowLayout filterFlow2, FlowLayout filterFlow3,
			FlowLayout filterFlow4, PopupWindow popupWindow) {
		this.activity = activity;
		this.firstFilterLayout = filterFlow1;
		this.secondFilterLayout = filterFlow2;
		this.thirdFilterLayout = filterFlow3;
		this.fourthFilterLayout = filterFlow4;
		this.popupWindow = popupWindow;
	}

	final NewThemeTabActivity activity;
	final FlowLayout firstFilterLayout;
	final FlowLayout secondFilterLayout;
	final FlowLayout thirdFilterLayout;
	final FlowLayout fourthFilterLayout;
	final PopupWindow popupWindow;

	@Override
	public void onClick(View v) {

		String firstItem = firstFilterLayout.value;
		String secondItem = secondFilterLayout.value;
		String thirdItem = thirdFilterLayout.value;
		String fourthItem = fourthFilterLayout.value;

		// A cleared group always wins and removes that filter (null). A group with no value keeps
		// the activity's previous filter, and otherwise the selected value replaces it. For
		// example, cleared false with a null value and a previous filter "Blue" stays "Blue".
		activity.firstFilter = firstFilterLayout.cleared ? null : firstItem == null ? activity.firstFilter : firstItem;
		activity.secondFilter = secondFilterLayout.cleared ? null : secondItem == null ? activity.secondFilter : secondItem;
		activity.thirdFilter = thirdFilterLayout.cleared ? null : thirdItem == null ? activity.thirdFilter : thirdItem;
		activity.fourthFilter = fourthFilterLayout.cleared ? null : fourthItem == null ? activity.fourthFilter : fourthItem;

		// The list is refilled in place rather than replaced, so anything holding this same list
		// instance sees the new contents.
		activity.filteredThemes.clear();
		activity.filteredThemes.addAll(NewThemeTabActivity.filterThemes(activity, activity.firstFilter, activity.secondFilter, activity.thirdFilter, activity.fourthFilter));
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}

		// emptyView is shown when there are no results and hidden when some exist.
		if (activity.filteredThemes.size() > 0) {
			activity.emptyView.setVisibility(View.GONE);
		} else {
			activity.emptyView.setVisibility(View.VISIBLE);
		}

		// let the activity react to the changed filter
		Message message = Message.obtain();
		message.what = 6;
		activity.handler.sendMessage(message);
		// The popup is dismissed only after the filters, list and handler message are all updated.
		popupWindow.dismiss();
	}
}
