/*
 * Binds a list of CommentMDL entries to comment rows showing an avatar, user name, text and
 * relative time. When the comment answers someone, the row also shows that user's name. Views are
 * recycled through a ViewHolder kept in the view tag, and avatars are loaded through the shared
 * loader on ZHGSApplication.
 */
package com.belrero.zhgs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gst.model.CommentMDL;
import com.belrero.util.ObjectHelper;
import com.belrero.util.TimeUtil;
import com.belrero.zhgs.R;
import com.belrero.zhgs.common.ZHGSApplication;

import java.util.List;

public class NewCommentAdapter extends BaseAdapter {

	Context mContext;
	List<CommentMDL> mylist;

	public NewCommentAdapter(Context mCon, List<CommentMDL> datas) {
		mContext = mCon;
		mylist = datas;
	}

	@Override
	public int getCount() {
		return mylist.size();
	}

	@Override
	public Object getItem(int position) {
		return mylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows cache their child views in the holder, and reused rows take the holder from the
		// tag. Every field below is therefore reset on each bind.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_event_comment_1, null);
			holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
			holder.ivReply = (ImageView) view.findViewById(R.id.ivReply);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
			holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
			holder.llReply=(LinearLayout)view.findViewById(R.id.llReply);
			holder.tvToUser=(TextView)view.findViewById(R.id.tvToUser);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		CommentMDL comment=mylist.get(position);
		
		String url = comment.getIconfile();
		// px is the pixel size of space_size_50. Half of it is passed to the loader, together with
		// the default user icon as the fallback image.
		int px = mContext.getResources().getDimensionPixelSize(
				R.dimen.space_size_50);
		// With no icon URL, the default user icon is set directly and the background is cleared to
		// resource 0. This removes any background a recycled view carried.
		if (ObjectHelper.isEmpty(url)) {
			holder.ivIcon
					.setImageResource(R.drawable.ic_event_user);
			holder.ivIcon.setBackgroundResource(0);
		} else {
			ZHGSApplication.loader.DisplayImage(url, holder.ivIcon,
					R.drawable.ic_event_user, px / 2);
		}
		holder.tvContent.setText(comment.getUsercomment());
		holder.ivReply.setVisibility(View.VISIBLE);
		holder.tvName.setText(comment.getUsername());
		holder.tvTime.setText(TimeUtil.timeAgo(comment.getIntime()));
		
		// The reply block shows only when the target user name is non-empty. Otherwise it becomes
		// INVISIBLE, which keeps its layout space, and its old text stays hidden rather than
		// cleared.
		if(!TextUtils.isEmpty(comment.getTousername())){
			holder.llReply.setVisibility(View.VISIBLE);
			holder.tvToUser.setText(comment.getTousername());
		}else{
			holder.llReply.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvContent;
		ImageView ivReply;
		TextView tvTime;
		LinearLayout llReply;
		TextView tvToUser;
	}

}
