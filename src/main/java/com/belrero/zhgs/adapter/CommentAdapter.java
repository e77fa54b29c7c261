package com.belrero.zhgs.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrero.util.TimeUtil;
import com.belrero.zhgs.R;
import com.belrero.zhgs.common.ZHGSApplication;

import java.util.List;
import java.util.Map;

/**
 * The user's own comments on events: avatar ("iconfile"), name, the comment ("usercomment") and
 * how long ago ("intime"). The row is the layout passed in; the keys are bound here rather than
 * through from/to.
 */
public class CommentAdapter extends SimpleAdapter {
	private Activity mContext;
	private List<Map<String, String>> mylist;

	public CommentAdapter(Activity context, List<Map<String, String>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.mContext = context;
		this.mylist = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Map<String, String> map = mylist.get(position);
		ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
		String url = map.get("iconfile");
		if (TextUtils.isEmpty(url)) {
			ivIcon.setImageResource(R.drawable.ic_event_user);
		} else {
			int px = mContext.getResources().getDimensionPixelSize(R.dimen.space_size_50);
			ZHGSApplication.loader.DisplayImage(url, ivIcon, R.drawable.ic_event_user, px / 2);
		}
		((TextView) view.findViewById(R.id.tvName)).setText(map.get("username"));
		((TextView) view.findViewById(R.id.tvContent)).setText(map.get("usercomment"));
		((TextView) view.findViewById(R.id.tvTime)).setText(TimeUtil.timeAgo(map.get("intime")));
		return view;
	}
}
