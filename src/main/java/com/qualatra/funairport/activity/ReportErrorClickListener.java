/*
 * Opens the POI error-report dialog for MapPopActivity. It inflates a fresh layout, points the
 * activity's radio fields at that layout's buttons, and hands submission to
 * FeedbackSubmitClickListener together with the comment field.
 */
package com.qualatra.funairport.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.qualatra.funairport.R;

final class ReportErrorClickListener implements View.OnClickListener {
	
	MapPopActivity activity=null;
	
	ReportErrorClickListener(MapPopActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_report_error, null);
		// Rebinding on every click is needed because ReportTypeChangeListener compares checked ids
		// against these fields, which must belong to the dialog now showing.
		activity.reportGroup = (RadioGroup) view.findViewById(R.id.rdg);
		activity.notExistRadio = (RadioButton) view.findViewById(R.id.not_exist);
		activity.poiChangedRadio = (RadioButton) view.findViewById(R.id.poi_changed);
		activity.nameWrongRadio = (RadioButton) view.findViewById(R.id.name_wrong);
		activity.otherRadio = (RadioButton) view.findViewById(R.id.other);
		activity.reportType = 3;	// the new dialog shows "other" checked, whatever an earlier one picked
		
		EditText editText = (EditText) view.findViewById(R.id.et_comment);
		activity.reportGroup.setOnCheckedChangeListener(new ReportTypeChangeListener(this));
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.poi_click_pop_report_error);
		builder.setView(view);
		builder.setPositiveButton(R.string.str_ok, new FeedbackSubmitClickListener(this,editText));
		// Cancel adds no action of its own beyond the dialog closing.
		builder.setNegativeButton(R.string.str_cancel, new NoOpDialogClickListener());
		builder.create().show();
	}

}
