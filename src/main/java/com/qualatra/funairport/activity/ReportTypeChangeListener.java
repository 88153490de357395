/*
 * Keeps MapPopActivity.reportType in step with the radio button checked in the error-report
 * dialog, reaching the activity through the ReportErrorClickListener that created this listener.
 */
package com.qualatra.funairport.activity;

import android.widget.RadioGroup;

final class ReportTypeChangeListener implements RadioGroup.OnCheckedChangeListener {

	private ReportErrorClickListener errorListener=null;
	
	ReportTypeChangeListener(ReportErrorClickListener listener){
		this.errorListener = listener;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id that matches none of the four buttons leaves reportType unchanged.
		if (checkedId == errorListener.activity.notExistRadio.getId()) {
			errorListener.activity.reportType = 0;
			return;
		} else if (checkedId == errorListener.activity.poiChangedRadio.getId()) {
			errorListener.activity.reportType = 1;
		} else if (checkedId == errorListener.activity.nameWrongRadio.getId()) {
			errorListener.activity.reportType = 2;
		} else if (checkedId == errorListener.activity.otherRadio.getId()) {
			errorListener.activity.reportType = 3;
		}
	}
}
