/*
 * Shows the result of a feedback submission on the UI thread, picked by message code: 0 for
 * success, 1 for a failed submit and 2 for no network. Each case shows a short toast, and only
 * success changes any state.
 */
package com.qualatra.funairport.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.GlobalMethod;

/**
 * Deal with the result of the request which submit feedback
 */
final class FeedbackHandler extends Handler {

	private FeedbackActivity activity;
    
    FeedbackHandler(FeedbackActivity activity) {
    	this.activity = activity;
    }
    
    @Override
	public final void handleMessage(Message msg) {
        // The codes arrive through sendEmptyMessage, so only msg.what carries data and no payload
        // is read.
        switch (msg.what) {
        	case 0:
        		Toast.makeText(activity,
        				activity.getResources().getString(R.string.msg_et_feedback_success),
        				Toast.LENGTH_SHORT).show();
        		
        		// Feedback points are awarded only on success, and the input box is cleared only
        		// then, so after a failure or a network error the typed text stays for a retry.
        		GlobalMethod.addPoint(GlobalCache.POINT_FEEDBACK);
        		
        		// clear input content
                activity.etContent.setText("");
        		break;
        	case 1:
        		Toast.makeText(activity,
        				activity.getResources().getString(R.string.msg_et_feedback_fail),
        				Toast.LENGTH_SHORT).show();
        		break;
        	case 2:
        		Toast.makeText(activity,
        				activity.getResources().getString(R.string.toast_msg_no_network),
        				Toast.LENGTH_SHORT).show();
        		break;
        	// Any other code is ignored without a message.
        	default:
        }
    }

}
