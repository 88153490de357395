/*
 * Applies main-screen updates on the UI thread for codes posted by background work and by
 * listeners. Codes 0 and 1 drive the download progress bar. Codes 2 and 3 report a finished or
 * failed download and refresh the building grid. Codes 16 and 18 show and hide a busy spinner.
 * Codes 19 and 20 swap the spinner for a prompt to download or for an error tip. It reads and
 * writes MainActivity fields and the shared GlobalCache config, and raises g_flag_saveconfigInfo
 * when the config changes.
 */
package com.qualatra.funairport.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.vo.ConfigInfo;

/**
 * Handle request result and display
 */
final class MainHandler extends Handler {

    private MainActivity activity;
    
    MainHandler(MainActivity activity) {
    	this.activity = activity;
    }
    
    @Override
	public final void handleMessage(Message msg) {
        switch (msg.what) {
        	case 0:
        		// The downloading flag is cleared before checkNetworkAndDownload starts the next
        		// download, and the bar is reset to 0.
        		activity.downloading = false;
        		
        		// clean project status
        		MainActivity.checkNetworkAndDownload(activity);
        		
        		if(null != activity.downloadProgress) {
        			activity.downloadProgress.setProgress(0);
        		}
        		break;
        	case 1:
        		if(null != activity.downloadProgress) {
        			// Only the code is sent, so the posting side must set progressValue before
        			// sending code 1.
        			activity.downloadProgress.setProgress(activity.progressValue);
        		}
        		break;
        	case 2:
        		if(null != activity.buildingId && 
        			null != GlobalCache.g_configInfo &&
        			GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(activity.buildingId)) {
        			// A finished download marks the building as downloaded in the config. The
        			// stored version is replaced by the server version only when that version is
        			// known and not empty, so a later tap in MainItemClickListener finds the two
        			// equal and offers no update.
        			GlobalCache.g_configInfo.mapBuildingDataInfo.get(activity.buildingId).strDownloadFlag = ConfigInfo.CONFIG_DOWNLOAD_FLAG_YES;
        			
        			// get latest version(server version)
        			String version = null;
        			if(null != GlobalCache.g_mBuildingInfo && GlobalCache.g_mBuildingInfo.containsKey(activity.buildingId)) {
        				version = GlobalCache.g_mBuildingInfo.get(activity.buildingId).version;
        			}
        			if(null != version && !"".equals(version)) {
        				GlobalCache.g_configInfo.mapBuildingDataInfo.get(activity.buildingId).strVersion = version;
        			}
        			
        			// Only raises the save flag; nothing is written to disk here.
        			GlobalCache.g_flag_saveconfigInfo = true;
        		}
    			
        		Toast.makeText(activity,
        				activity.getResources().getString(R.string.toast_msg_download_success),
        				Toast.LENGTH_LONG).show();
        		// The dialog is dismissed only while it is showing, so a dialog that is already
        		// closed is left alone.
        		if(null != activity.progressDialog && activity.progressDialog.isShowing())
        			activity.progressDialog.dismiss();
        		
        		activity.refreshBuildingList();
        		activity.gridAdapter.notifyDataSetChanged();
        		break;
        	case 3:
        		Toast.makeText(activity,
        				activity.getResources().getString(R.string.toast_msg_download_failed),
        				Toast.LENGTH_LONG).show();
        		if(null != activity.progressDialog && activity.progressDialog.isShowing())
        			activity.progressDialog.dismiss();
        		
        		// The grid is refreshed on failure too, so the tiles match whatever the config now
        		// holds.
        		activity.refreshBuildingList();
        		activity.gridAdapter.notifyDataSetChanged();
        		break;
        	case 16:
        		// Any spinner still showing is closed first so that two never stack; the new one
        		// is indeterminate and has an empty title.
        		if(null != activity.loadingDialog && activity.loadingDialog.isShowing()) {
        			activity.loadingDialog.dismiss();
        			activity.loadingDialog = null;
        		}
        		activity.loadingDialog = ProgressDialog.show(activity,
        				"",
        				activity.getResources().getString(R.string.pd_processing),
        				true);
        		activity.loadingDialog.show();
        		break;
        	case 18:
        		if(null != activity.loadingDialog && activity.loadingDialog.isShowing()) {
        			activity.loadingDialog.dismiss();
        			activity.loadingDialog = null;
        		}
        		break;
        	case 19: {
        		if(null != activity.loadingDialog && activity.loadingDialog.isShowing()) {
        			activity.loadingDialog.dismiss();
        			activity.loadingDialog = null;
        		}
        		// Code 19 is posted by MapOpenRunnable when the building has no downloaded data;
        		// the spinner is closed before the prompt appears.
        		AlertDialog.Builder downloadPrompt = new AlertDialog.Builder(activity);
        		downloadPrompt.setTitle(R.string.dlg_tip);
        		downloadPrompt.setMessage(R.string.dlg_msg_please_download_data);
        		downloadPrompt.setPositiveButton(R.string.str_ok,
        				new DownloadPromptDialogListener());
        		AlertDialog downloadPrompt_dialog = downloadPrompt.create();
        		downloadPrompt_dialog.show();
        		break;
        	}
        	case 20: {
        		if(null != activity.loadingDialog && activity.loadingDialog.isShowing()) {
        			activity.loadingDialog.dismiss();
        			activity.loadingDialog = null;
        		}
        		// Code 20 is posted by MapOpenRunnable when downloaded data fails the MD5 check,
        		// the unzip or the data-path lookup.
        		AlertDialog.Builder downloadError = new AlertDialog.Builder(activity);
        		downloadError.setTitle(R.string.dlg_tip);
        		downloadError.setMessage(R.string.dlg_msg_download_data_error);
        		downloadError.setPositiveButton(R.string.str_ok,
        				new DownloadErrorDialogListener());
        		AlertDialog downloadError_dialog = downloadError.create();
        		downloadError_dialog.show();
        		break;
        	}
        	// Unknown codes are ignored.
        	default:
        }
    }

    
    
}
