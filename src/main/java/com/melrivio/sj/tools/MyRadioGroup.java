/*
 * Radio group whose buttons may sit at any depth: each RadioButton found under an added child gets
 * one shared listener, and that listener unchecks the previously checked button by id and reports
 * the new id.
 */
package com.melrivio.sj.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：RadioButton 可嵌套在任意层布局中，同一时间只有一个被选中
 */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener onCheckedChangeListener;
	/**
	 * NO_ID until a button is checked; buttons need distinct ids, since unchecking looks the old
	 * one up by id.
	 */
	private int checkedId = View.NO_ID;

	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Uncheck events, including the one caused by unchecking the old button below, stop
			// here, so each change is reported once.
			if (!isChecked || button.getId() == checkedId) {
				return;
			}
			int previous = checkedId;
			checkedId = button.getId();
			if (previous != View.NO_ID) {
				View old = findViewById(previous);
				if (old instanceof RadioButton) {
					((RadioButton) old).setChecked(false);
				}
			}
			if (onCheckedChangeListener != null) {
				onCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, checkedId);
			}
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		onCheckedChangeListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		watch(child);
	}

	/**
	 * Walks the subtree when it is added; a pre-checked button sets checkedId, and if several are
	 * checked the last one visited wins.
	 */
	private void watch(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			if (button.isChecked()) {
				checkedId = button.getId();
			}
			button.setOnCheckedChangeListener(childListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				watch(group.getChildAt(i));
			}
		}
	}
}
