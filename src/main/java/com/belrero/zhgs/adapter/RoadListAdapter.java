/*
 * Lists road entries stored as string maps; each row shows a short name, a start-to-end text, an
 * optional icon and up to three count badges. getView inflates and binds a new row on every call
 * and does not use the given convertView. The holder it builds is stored in the tag but is not
 * read back anywhere here. Any exception while binding is swallowed, so a row can come back only
 * partly filled.
 */
package com.belrero.zhgs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.zhgs.R;
import com.belrero.zhgs.common.ZHGSApplication;

import java.util.HashMap;
import java.util.List;

public class RoadListAdapter extends BaseAdapter {
    Context mContext;
    List<HashMap<String,String>> mylist;
    /**
     * The inflater is created once from the context and reused for every row.
     */
    private LayoutInflater inflater;

    public RoadListAdapter(Context context, List<HashMap<String,String>> list){
        super();
        this.mContext = context;
        this.mylist = list;
        inflater = LayoutInflater.from(mContext);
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

    public View getView(int position, View convertView, ViewGroup parent) {
        try{
            // If this inflate throws, the catch below leaves convertView as it was passed in,
            // possibly null, and that value is returned.
            convertView = inflater.inflate(R.layout.item_highroad, null);
            final ViewHodler holder = new ViewHodler();
            holder.tvShortName = (TextView) convertView.findViewById(R.id.tvShortName);
            holder.tvStartEnd = (TextView) convertView.findViewById(R.id.tvStartEnd);
            holder.tvEvent = (TextView) convertView.findViewById(R.id.tvEvent);
            holder.tvPlan = (TextView) convertView.findViewById(R.id.tvPlan);
            holder.tvNotice = (TextView) convertView.findViewById(R.id.tvNotice);
            holder.imgIcon = (ImageView)convertView.findViewById(R.id.imgIcon);
            convertView.setTag(holder);

            String picurl = mylist.get(position).get("picurl");
            // The icon is loaded only for a non-empty picurl. Otherwise imgIcon keeps whatever the
            // layout gives it.
            if(!TextUtils.isEmpty(picurl)){
                ZHGSApplication.loader.DisplayImage(picurl, holder.imgIcon,R.drawable.base_nodata,true);
            }
            holder.tvShortName.setText(mylist.get(position).get("ShortName"));
            holder.tvStartEnd.setText(mylist.get(position).get("StartEnd"));
            // Each badge shows only when its count is present and not exactly "0". So "3" shows 3,
            // while "", null or "0" hide the badge. A value such as "00" still shows, since the
            // test is a string comparison.
            if(!TextUtils.isEmpty(mylist.get(position).get("EventCount"))&&!mylist.get(position).get("EventCount").equals("0")){
                holder.tvEvent.setVisibility(View.VISIBLE);
                holder.tvEvent.setText(mylist.get(position).get("EventCount"));
            }else{
                holder.tvEvent.setVisibility(View.GONE);
            }
            // ConCount drives tvPlan by the same rule.
            if(!TextUtils.isEmpty(mylist.get(position).get("ConCount"))&&!mylist.get(position).get("ConCount").equals("0")){
                holder.tvPlan.setVisibility(View.VISIBLE);
                holder.tvPlan.setText(mylist.get(position).get("ConCount"));
            }else{
                holder.tvPlan.setVisibility(View.GONE);
            }
            // NoticeCount drives tvNotice by the same rule.
            if(!TextUtils.isEmpty(mylist.get(position).get("NoticeCount"))&&!mylist.get(position).get("NoticeCount").equals("0")){
                holder.tvNotice.setVisibility(View.VISIBLE);
                holder.tvNotice.setText(mylist.get(position).get("NoticeCount"));
            }else{
                holder.tvNotice.setVisibility(View.GONE);
            }
        }catch(Exception ex){

        }
        return convertView;
    }

    private class ViewHodler {
        public TextView tvShortName;
        public TextView tvStartEnd;
        public ImageView imgIcon;
        TextView tvEvent;
        TextView tvPlan;
        TextView tvNotice;
    }
}
