/*
 * Binds each airport row of a grid to grid_item from a map keyed buildingid and buildingname_cn.
 * Logo and status come from shared GlobalCache state: the set of stored logos, the downloaded
 * config info and the per-building info that holds the local version. Each bind sets every view
 * again, so recycled rows keep nothing stale.
 */
package com.qualatra.funairport.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatra.funairport.R;
import com.qualatra.funairport.vo.ConfigInfo;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 机场列表适配器(grid_item): 机场logo, 下载状态, 机场名称
 * 
 */
public class GridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, String>> list;

	public GridAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		// A null list counts as empty, so the grid shows no rows.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, parent, false);
		}
		Map<String, String> item = list.get(position);
		String buildingId = item.get("buildingid");

		// logo: 已存储的logo, 否则默认图片
		ImageView bldImage = (ImageView) convertView.findViewById(R.id.bldImage);
		Bitmap logo = null;
		File logoFile = GlobalMethod.getLogoFile(context, buildingId);
		// The logo is decoded from disk on every bind, and only when its id is in g_setLogos and
		// the file exists. A file that fails to decode leaves logo null, so the default image
		// shows.
		if (GlobalCache.g_setLogos != null && GlobalCache.g_setLogos.contains(buildingId) && logoFile.exists()) {
			logo = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
		}
		if (logo != null) {
			bldImage.setImageBitmap(logo);
		} else {
			bldImage.setImageResource(R.drawable.air_list_logo);
		}

		// 下载状态: 未下载, 已下载, 有更新
		ImageView statusImage = (ImageView) convertView.findViewById(R.id.statusImage);
		ConfigInfo.BuildingDataInfo info = null;
		if (GlobalCache.g_configInfo != null) {
			info = GlobalCache.g_configInfo.mapBuildingDataInfo.get(buildingId);
		}
		// Missing config info, or a flag other than CONFIG_DOWNLOAD_FLAG_YES, shows the download
		// icon.
		if (info == null || !ConfigInfo.CONFIG_DOWNLOAD_FLAG_YES.equals(info.strDownloadFlag)) {
			statusImage.setImageResource(R.drawable.iv_download);
		} else {
			String version = null;
			if (GlobalCache.g_mBuildingInfo.containsKey(buildingId)) {
				version = GlobalCache.g_mBuildingInfo.get(buildingId).version;
			}
			// The update icon shows only when both versions are known and differ. Config "2"
			// against stored "1" gives iv_update, while an unknown stored version gives iv_done.
			if (version != null && info.strVersion != null && !info.strVersion.equals(version)) {
				statusImage.setImageResource(R.drawable.iv_update);
			} else {
				statusImage.setImageResource(R.drawable.iv_done);
			}
		}

		((TextView) convertView.findViewById(R.id.bldName)).setText(item.get("buildingname_cn"));
		return convertView;
	}
}
