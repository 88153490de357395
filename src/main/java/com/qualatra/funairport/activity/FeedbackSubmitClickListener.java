/*
 * Dialog button listener that starts a FeedbackSubmitThread with the typed text, then finishes the
 * holder's activity straight away without waiting for the upload; the thread reports back through
 * that activity's handler.
 */
package com.qualatra.funairport.activity;

import android.content.DialogInterface;
import android.widget.EditText;

final class FeedbackSubmitClickListener implements DialogInterface.OnClickListener
{

	private final EditText feedbackInput;
	
	ReportErrorClickListener dialogHolder;

	FeedbackSubmitClickListener(ReportErrorClickListener holder, EditText feedbackInput)
	{
		dialogHolder = holder;
		this.feedbackInput = feedbackInput;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// 提交反馈
		FeedbackSubmitThread feedbackSubmitThread = new FeedbackSubmitThread(this,
				feedbackInput);
		feedbackSubmitThread.start();

		// 关闭
		dialogHolder.activity.finish();
	}

}
