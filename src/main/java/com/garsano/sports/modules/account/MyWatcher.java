/*
 * Shows a clear button while an input field holds text and hides it when the field is empty,
 * checking the length after each change.
 */
package com.garsano.sports.modules.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框内容监听:有内容时显示清除按钮,没有内容时隐藏
 */
public class MyWatcher implements TextWatcher {

	private View clearView;

	public MyWatcher(View clearView) {
		this.clearView = clearView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// A null view is tolerated; the watcher then does nothing.
		if (clearView != null) {
			// GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
			clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
