package com.garsano.sports.publics;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.base.BaseActivity;

/**
 * 搜索: takes the text to search for and opens PublicSearchResultsActivity with it. The "data"
 * bundle carries int "type" (1 ball fields, 2 teams, 3 home court for the page named by String
 * "from") and is passed on together with the text as "SearchContent". This screen stays open, so
 * going back from the results allows another search.
 */
public class PublicSearchActivity extends BaseActivity implements View.OnClickListener,
		TextView.OnEditorActionListener {

	private LinearLayout search_back_btn;
	private EditText search_et;

	private int type = -1;
	private String fromPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentValue();
		// Team search has its own page; the other types search ball fields.
		if (type == 2) {
			setContentView(R.layout.team_search_layout);
		} else {
			setContentView(R.layout.search_ballfield_layout);
		}
		initView();
		initListener();
	}

	private void getIntentValue() {
		Bundle b = getIntent().getBundleExtra("data");
		if (b != null) {
			type = b.getInt("type", -1);
			fromPage = b.getString("from");
		}
	}

	@Override
	public void initView() {
		super.initView();
		search_back_btn = (LinearLayout) getViewById(R.id.search_back_btn);
		search_et = (EditText) getViewById(R.id.search_et);
	}

	@Override
	public void initListener() {
		super.initListener();
		search_back_btn.setOnClickListener(this);
		search_et.setOnEditorActionListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back_btn:
			finish();
			break;
		}
	}

	/**
	 * The keyboard's search key, or Enter, starts the search.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			search();
			return true;
		}
		// A hardware Enter key comes twice, pressed and released; it searches once.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				search();
			}
			return true;
		}
		return false;
	}

	private void search() {
		String content = search_et.getText().toString().trim();
		if ("".equals(content)) {
			showToast("请输入要搜索的内容");
			return;
		}
		Bundle b = new Bundle();
		b.putInt("type", type);
		b.putString("from", fromPage);
		b.putString("SearchContent", content);
		gotoActivity(PublicSearchResultsActivity.class, b);
	}
}
