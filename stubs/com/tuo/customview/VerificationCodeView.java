// Stand-in for the VerificationCodeView library's VerificationCodeView, which no registry serves: an
// input for a 6-digit verification code, here one numeric EditText limited to 6 digits. The
// listener hears inputComplete() when the sixth digit is typed and deleteContent() when a digit is
// deleted; getInputContent() returns the digits typed.
package com.tuo.customview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class VerificationCodeView extends EditText {
	private static final int DIGITS = 6;
	private InputCompleteListener inputCompleteListener;

	public interface InputCompleteListener {
		void inputComplete();

		void deleteContent();
	}

	public VerificationCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(DIGITS)});
		setGravity(Gravity.CENTER);
		setLetterSpacing(0.5f);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (inputCompleteListener == null) {
					return;
				}
				if (count < before) {
					inputCompleteListener.deleteContent();
				} else if (s.length() == DIGITS) {
					inputCompleteListener.inputComplete();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
		this.inputCompleteListener = inputCompleteListener;
	}

	public String getInputContent() {
		return getText().toString();
	}
}
