/*
 * Checks that the feedback text is not blank, then hands it with the optional contact to a
 * FeedbackSubmitThread; blank text only shows a warning and puts focus back on the text field.
 */
package com.qualatra.funairport.activity;

import android.view.View;
import android.widget.Toast;

import com.qualatra.funairport.R;

/**
 * Submit-Button event handler for Feedback Activity 
 */
final class FeedbackFormSubmitClickListener implements View.OnClickListener {

	FeedbackActivity activity;
    
	FeedbackFormSubmitClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}
	
    @Override
	public final void onClick(View view) {
    	String strFeedback_Content = activity.etContent.getText().toString().trim();
    	
    	// The text is trimmed first, so text of only spaces counts as missing; the contact is not
    	// checked and may be empty.
    	if (strFeedback_Content.length() > 0) {
    		String strFeedback_Contact = activity.etContact.getText().toString().trim();
    		FeedbackSubmitThread t = new FeedbackSubmitThread(this, strFeedback_Content, strFeedback_Contact);
    		t.start();
    	} else {
    		// display a warning message
    		Toast.makeText(activity,
    				activity.getResources().getString(R.string.msg_et_feedback_content_missing),
    				Toast.LENGTH_SHORT).show();
    		activity.etContent.requestFocus();
    	}
    }

}
