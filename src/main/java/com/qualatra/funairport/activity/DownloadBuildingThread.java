/*
 * Downloads one building's data package on a background thread and reports progress and the
 * outcome to MainActivity's handler. The expected size comes from GlobalCache.g_mBuildingInfo. The
 * package is streamed into a file in the download directory named after the building id, then
 * checked with MainActivity.verifyFileMd5, and the file is deleted on any failure. The finally
 * block always dismisses the activity's progress dialog.
 */
package com.qualatra.funairport.activity;

import com.qualatra.funairport.http.SyncHttp;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.GlobalMethod;
import com.qualatra.funairport.vo.BuildingInfoItemVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载建筑物数据包的线程
 * 消息：1 下载中，2 下载完成，3 下载失败
 */
final class DownloadBuildingThread extends Thread {
	private MainActivity activity;
	private String buildingId;

	DownloadBuildingThread(MainActivity activity) {
		this.activity = activity;
		// Copied when the thread is built, so a later change to activity.buildingId does not
		// redirect a running download.
		buildingId = new String(activity.buildingId);
	}
	
	@Override
	public final void run() {
		HttpURLConnection conn = null;
		InputStream inStream = null;
		FileOutputStream outStream = null;
		try {
			int buildingSize = 0;
			
			if (GlobalCache.g_mBuildingInfo != null && GlobalCache.g_mBuildingInfo.containsKey(buildingId)) {
				BuildingInfoItemVO vo = GlobalCache.g_mBuildingInfo.get(buildingId);
				buildingSize = vo.file_size;
			}

			// A missing entry or a size of 0 skips the request entirely: no handler message is
			// sent, and only the progress dialog is dismissed in finally.
			if (buildingSize > 0) {
				Map params = new HashMap();
				// combineUrl puts caller keys after its common fields, so this value replaces the
				// selected building id for this request.
				params.put("building_id", buildingId);

				String urlStr = SyncHttp.combineUrl(GlobalCache.g_serverAddress_downloadData, params);
				URL url = new URL(urlStr);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");

				inStream = conn.getInputStream();
				if (inStream == null) {
					activity.handler.sendEmptyMessage(3);
				} else {
					String localDir = GlobalMethod.getDownloadPath(activity);
					String fileName = localDir + File.separator + buildingId;
					MainActivity.deleteLocalFile(activity, fileName);
					
					outStream = new FileOutputStream(fileName);
					byte[] buffer = new byte[1024];
					int len, total = 0;
					boolean download_success = true;
					
					while ((len = inStream.read(buffer)) > 0) {
						// progressValue is total * 100 / buildingSize, truncated to an int; for
						// example, 512 of 2048 bytes gives 25.
						total += len;
						
						// 更改下载进度
						activity.progressValue = (int)(((float)total / buildingSize) * 100);
						activity.handler.sendEmptyMessage(1);
						
						outStream.write(buffer, 0, len);
						// This is checked after each write: once activity.downloading is true, the
						// loop stops and the partial file is treated as a failed download.
						if (activity.downloading) {
							download_success = false;
							break;
						}
					}
					outStream.flush();
					outStream.close();
					inStream.close();
					
					if (download_success) {
						// Only a file that was read to the end and passes the MD5 check sends
						// message 2 and adds POINT_DOWNLOADMAP points.
						if (MainActivity.verifyFileMd5(activity, fileName, buildingId)) {
							activity.handler.sendEmptyMessage(2);
							
							GlobalMethod.addPoint(GlobalCache.POINT_DOWNLOADMAP);
						} else {
							// 删除文件
							MainActivity.deleteLocalFile(activity, fileName);
							activity.handler.sendEmptyMessage(3);
						}
					} else {
						// 删除文件
						MainActivity.deleteLocalFile(activity, fileName);
						activity.handler.sendEmptyMessage(3);
					}
				}
			}
		} catch (Exception e) {
			// 获取数据异常
			activity.handler.sendEmptyMessage(3);
		} finally {
			// a failed read or write leaves the streams and the connection open until here
			try {
				if (outStream != null) outStream.close();
				if (inStream != null) inStream.close();
			} catch (Exception e) {
			}
			if (conn != null) conn.disconnect();
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
		}
	}
}
