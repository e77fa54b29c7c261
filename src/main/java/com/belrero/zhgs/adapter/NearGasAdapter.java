package com.belrero.zhgs.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.belrero.util.ActivityUtil;
import com.belrero.zhgs.HSFixDetailActivity_1;
import com.belrero.zhgs.R;
import com.belrero.zhgs.util.DialogHelper;
import com.belrero.zhgs.util.Navi;
import com.belrero.zhgs.util.ObjectHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists places held as string maps; each row shows a title, a preformatted distance, an address
 * and an optional phone. A single shared click listener serves both buttons of every row. getView
 * stores the row index as each button's tag, and the listener reads it back on click. Navigation
 * needs the map's mylat/mylon and lat/lon values, while the detail button forwards the row's own
 * map to HSFixDetailActivity_1 under "info". The list is kept by reference and only read.
 */
public class NearGasAdapter extends BaseAdapter {
    Context mContext;
    List<HashMap<String, String>> mylist;
    /**
     * One Navi is built from the context at construction and reused for every navigation click.
     */
    Navi navi;


    public NearGasAdapter(Context mCon, List<HashMap<String, String>> data) {
        mContext = mCon;
        mylist = data;
        navi = new Navi(mContext);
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
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_illegal_item, null);
            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            holder.tvKm = (TextView) view.findViewById(R.id.tvKm);
            holder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            holder.btnDetail = (Button) view.findViewById(R.id.btnDetail);
            holder.btnNavi = (Button) view.findViewById(R.id.btnNavi);
            holder.tvPhone = (TextView) view.findViewById(R.id.tvPhone);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvTitle.setText(mylist.get(position).get("title"));
        // The distance string is shown exactly as stored; nothing is computed from coordinates for
        // display.
        holder.tvKm.setText(mylist.get(position).get("distance"));
        holder.tvAddress.setText(mylist.get(position).get("address"));
        // The phone is shown when non-empty, and cleared and hidden when null or empty. Both
        // branches set visibility, so a recycled row never keeps an earlier row's phone.
        if(!TextUtils.isEmpty(mylist.get(position).get("phone"))){
            holder.tvPhone.setText(mylist.get(position).get("phone"));
            holder.tvPhone.setVisibility(View.VISIBLE);
        } else {
            holder.tvPhone.setText("");
            holder.tvPhone.setVisibility(View.GONE);
        }

        // The position is written into the tags on each bind because buttons are recycled across
        // rows. The shared listener depends on it to find the right map.
        holder.btnDetail.setTag(position);
        holder.btnNavi.setTag(position);
        holder.btnDetail.setOnClickListener(clickListener);
        holder.btnNavi.setOnClickListener(clickListener);
        return view;
    }

    class ViewHolder {
        Button btnDetail, btnNavi;
        TextView tvTitle;
        TextView tvKm;
        TextView tvAddress;
        TextView tvPhone;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the boxed Integer set in getView, so this unboxing assumes the
            // listener is attached only there.
            int position = (int)view.getTag();
            switch (view.getId()) {
                case R.id.btnNavi:
                    // Both points are built from strings in the row map. If either conversion
                    // yields null, a toast is shown instead of starting navigation.
                    LatLng start = ObjectHelper.Convert2LatLng(mylist.get(position).get("mylat"), mylist.get(position).get("mylon"));
                    LatLng end = ObjectHelper.Convert2LatLng(mylist.get(position).get("lat"), mylist.get(position).get("lon"));
                    if(start!=null&&end!=null){
                        navi.launchNavigator(true, start, end);
                    }else {
                        DialogHelper.showTost(mContext,"无法获取位置信息");
                    }
                    break;
                case R.id.btnDetail:
                    // The row's map is wrapped in a new one-element list, the shape the detail
                    // screen reads from "info". The map added is the same object held in mylist.
                    List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    list.add(mylist.get(position));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", (Serializable)list);
                    // mContext must be an Activity, or this cast throws.
                    ActivityUtil.openActivity((Activity) mContext, HSFixDetailActivity_1.class, bundle);
                    break;

            }
        }
    };

}
