/*
 * Lists violation-handling points near a fixed start coordinate, with one row per IllegalPointMDL.
 * getView fills in the name, the address and the straight-line distance from the start. It also
 * wires two buttons: one starts navigation from the start to the point, and the other packs the
 * point into a one-element list of string maps and opens HSFixDetailActivity_1. The start position
 * and the list are fixed at construction, and the list is only read by position here.
 */
package com.belrero.zhgs.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.belrero.gst.model.IllegalPointMDL;
import com.belrero.gst.model.PoiTypeEnum;
import com.belrero.util.ActivityUtil;
import com.belrero.zhgs.HSFixDetailActivity_1;
import com.belrero.zhgs.R;
import com.belrero.zhgs.util.Navi;
import com.belrero.zhgs.util.ObjectHelper;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyNearIllegalAdapter extends BaseAdapter {
    /**
     * Origin used for every row's distance and for navigation. It is set once, so rows keep
     * measuring from it until a new adapter is built.
     */
    private LatLng start;
    private Context mContext;
    private List<IllegalPointMDL> data;

    /**
     * The context must be an Activity, because the detail button casts it to one to open the next
     * screen.
     */
    public MyNearIllegalAdapter(Context context, List<IllegalPointMDL> data, LatLng start){
        this.mContext=context;
        this.start=start;
        this.data=data;
    }

    @Override
        public View getView(int position, View convertView, ViewGroup parent){
        ItemViewHolder holder = null;
        final IllegalPointMDL  info=data.get(position);
        // Rows are recycled. A new view caches its child views in an ItemViewHolder stored as its
        // tag, and a reused view reads that holder back. Every field below must therefore be set
        // on each call.
        if(convertView==null) {
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_illegal_item, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvKm = (TextView) convertView.findViewById(R.id.tvKm);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.btnNavi = (Button) convertView.findViewById(R.id.btnNavi);
            holder.btnDetail = (Button) convertView.findViewById(R.id.btnDetail);
            convertView.setTag(holder);
        }else {
            holder = (ItemViewHolder)convertView.getTag();
        }
        // The point stores latitude and longitude separately. They are combined once here so the
        // same end value feeds both the distance and the navigation listener.
        final LatLng end = ObjectHelper.Convert2LatLng(info.getLatitude(),info.getLongitude());

        final Navi navi = new Navi(mContext);
        double dist = DistanceUtil.getDistance(start, end);
        // The distance is treated as metres and shown in kilometres with two decimals. For
        // example, 1234.5 becomes 1.2345, which is formatted as "1.23km".
        dist = dist / 1000;
        DecimalFormat df=new DecimalFormat("0.00");
        String dis = df.format(dist)+"km";
        holder.tvKm.setText(dis);
        // Listeners are replaced on every bind, so a recycled button captures this row's end point
        // rather than the one it showed before.
        holder.btnNavi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navi.launchNavigator(true, start, end);
            }
        });

        holder.btnDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail screen is handed a list of string maps under the key "info". It is
                // the same shape NearGasAdapter sends, with poitype set from the PoiTypeEnum
                // constant used for these points.
                List<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
                HashMap<String,String> map = new HashMap<String, String>();
                map.put("title",info.getName());
                map.put("address",info.getAddress());
                map.put("phone",info.getPhone());
                map.put("lat",info.getLatitude());
                map.put("lon",info.getLongitude());
                map.put("work",info.getWork());
                map.put("content",info.getContent());
                map.put("poitype",PoiTypeEnum.违法处理点.getCode());
                list.add(map);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", (Serializable)list);
                ActivityUtil.openActivity((Activity)mContext, HSFixDetailActivity_1.class, bundle);
            }
        });
        holder.tvTitle.setText(info.getName());
        holder.tvAddress.setText(info.getAddress());

        return convertView;
    }

    class ItemViewHolder {
        TextView tvTitle;
        TextView tvKm;
        TextView tvAddress;
        Button btnNavi ;
        Button btnDetail ;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
