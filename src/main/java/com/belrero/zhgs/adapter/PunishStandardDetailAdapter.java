/*
 * Groups PunishStandardMDL items by car type for an expandable list; each distinct type becomes a
 * group header and its items become the children. The constructor builds two parallel lists,
 * groups and data, so data.get(i) holds the items of groups.get(i), and every getter indexes both
 * by the same position. Group rows show the type and an arrow reflecting expansion. Child rows
 * show an item's title and open PSDetailDetailActivity with that item's fields as bundle strings.
 * Both row kinds inflate the same layout and share GroupViewHolder.
 */
package com.belrero.zhgs.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gst.model.PunishStandardMDL;
import com.belrero.util.ActivityUtil;
import com.belrero.zhgs.PSDetailDetailActivity;
import com.belrero.zhgs.R;

import java.util.ArrayList;
import java.util.List;

public class PunishStandardDetailAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<List<PunishStandardMDL>> data;
    private List<String> groups;

    public PunishStandardDetailAdapter(Context context, List<PunishStandardMDL> list, int dmode){
        mContext=context;

        // First pass: each car type is collected once, in the order first seen, comparing
        // case-insensitively through isIn. For example, the types "A","b","B","A" yield groups
        // ["A","b"].
        groups = new ArrayList<String>();
        data = new ArrayList<List<PunishStandardMDL>>();
        for(final PunishStandardMDL illegalPointMDL :list){
            if(isIn(illegalPointMDL.getCartype())){
            }else{
                groups.add(illegalPointMDL.getCartype());
            }
        }
        // Second pass: for each group, the whole list is scanned again and items whose car type
        // matches it (ignoring case) are kept. With the example above, data becomes
        // [[1st,4th],[2nd,3rd]]. The work grows as groups times items.
        for(int i=0;i<groups.size();i++){
            List<PunishStandardMDL> ill = new ArrayList<PunishStandardMDL>();
            for(final PunishStandardMDL illegalPointMDL :list){
                if(groups.get(i)!=null&&illegalPointMDL!=null&&groups.get(i).equalsIgnoreCase(illegalPointMDL.getCartype())){
                    ill.add(illegalPointMDL);
                }
            }
            data.add(ill);
        }

    }

    /**
     * Performs a linear search over the groups collected so far and returns true on the first
     * case-insensitive match. This is what keeps the same type from being added twice.
     */
    private boolean isIn(String zone){
        boolean ret = false;
        for(int i=0;i<groups.size();i++){
            if(zone.equalsIgnoreCase(groups.get(i).toString())){
                ret=true;
                break;
            }
        }
        return ret;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Child rows read from the nested list built by the constructor, so both positions must
        // stay within data.
        final PunishStandardMDL punishStandardMDL = data.get(groupPosition).get(childPosition);

        GroupViewHolder holder = null;
        // Child rows reuse GroupViewHolder and also cache llHead, which group rows leave unset.
        // The light grey background is applied only when a child view is first inflated.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_punishstandarddetail, null);
            holder.tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
            holder.ivToD = (ImageView) convertView.findViewById(R.id.ivToD);
            holder.llHead = (LinearLayout) convertView.findViewById(R.id.llHead);
            convertView.setBackgroundColor(Color.LTGRAY);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The click listener is replaced on each bind so a recycled row opens the item it now
        // shows. The item's fields are passed as separate strings under fixed keys, such as
        // "moneny", that follow the getter names.
        holder.llHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title",punishStandardMDL.getTitle());
                bundle.putString("remark", punishStandardMDL.getRemark());
                bundle.putString("content",punishStandardMDL.getContent());
                bundle.putString("moneny",punishStandardMDL.getMoneny());
                bundle.putString("handle",punishStandardMDL.getHandle());
                bundle.putString("num",punishStandardMDL.getNum());
                bundle.putString("other",punishStandardMDL.getOther());
                bundle.putString("type",punishStandardMDL.getType());
                ActivityUtil.openActivity((Activity) mContext, PSDetailDetailActivity.class, bundle);
            }
        });
        holder.tvGroupName.setText(punishStandardMDL.getTitle());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_punishstandarddetail, null);
            holder.tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
            holder.ivToD = (ImageView) convertView.findViewById(R.id.ivToD);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The header shows the car type string itself. The arrow is ic_todown when expanded and
        // ic_torr when collapsed, and it is set on each bind because views are reused.
        String group= groups.get(groupPosition);
        holder.tvGroupName.setText(group);
        if(isExpanded){
            holder.ivToD.setImageResource(R.drawable.ic_todown);
        }else{
            holder.ivToD.setImageResource(R.drawable.ic_torr);
        }

        return convertView;
    }

    /**
     * Ids are plain positions, which change when groups or items move, so they are reported as not
     * stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returning true lets child rows take selection and click events from the list.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    class GroupViewHolder{
        LinearLayout llHead;
        TextView tvGroupName;
        ImageView ivToD;
    }
    class ItemViewHolder {
        TextView tvTitle;
        TextView tvKm;
        TextView tvAddress;
        Button btnNavi ;
        Button btnDetail ;
    }
}
