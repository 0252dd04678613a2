/*
 * Screen for editing a note. It fills the text field from the caller's "note" extra. Submit
 * returns the trimmed text as result code 200 under the same key. Back closes without setting a
 * result.
 */
package cn.solmetor.kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmetor.kehu.R;

/**
 * 添加备注
 */
public class AddNoteActivity extends BaseActivity {
	ImageView mIVBack;
	TextView mTVTitle;
	TextView mTVEvent;
	EditText mETNote;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addnote);
		mIVBack = getViewById(R.id.back);
		mTVTitle = getViewById(R.id.title);
		mTVTitle.setText("写备注");
		mTVEvent = getViewById(R.id.event);
		mTVEvent.setText("提交");
		mTVEvent.setVisibility(View.VISIBLE);
		mETNote = getViewById(R.id.addnote_et_note);
	}

	@Override
	protected void setListener() {
		mIVBack.setOnClickListener(this);
		mTVEvent.setOnClickListener(this);

	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		String note = getIntent().getStringExtra("note");
		mETNote.setText(note);
		// Puts the cursor after the prefilled text. With no extra, the field is empty and the
		// cursor sits at 0.
		mETNote.setSelection(mETNote.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.event:
				String note = mETNote.getText().toString().trim();
				// Code 200 is not RESULT_OK (-1), so callers must compare against 200 themselves.
				setResult(200, new Intent().putExtra("note", note));
				finish();
				break;
		}

	}
}
