/*
 * Builds grid cells from a list of maps, each holding a drawable name under "ItemImage", a label
 * under "ItemText" and an "isCheck" flag. Checked cells show a darkened copy of their icon. Each
 * call inflates a fresh cell, and after setBGW every later cell gets a transparent background.
 */
package com.belrero.zhgs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.zhgs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 功能说明: 上报 适配器类
 * 
 */
public class BaoliaoGvAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> meumList;
	private Context mContext;
	private boolean isNeedWhite = false;

	public BaoliaoGvAdapter(Context context,
			ArrayList<HashMap<String, Object>> list) {
		this.mContext = context;
		this.meumList = list;
	}

	@Override
	public int getCount() {
		return meumList.size();
	}

	@Override
	public Object getItem(int position) {
		return meumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置透明背景
	 */
	public void setBGW() {
		isNeedWhite = true;
	}

	/**
	 * 通过图片的文件名来获取到对应的Bitmap对象
	 */
	private Bitmap GetBitmapByFileName(Context context, String filename) {
		Bitmap map = null;
		try {
			String packgename = context.getPackageName();
			int id = context.getResources().getIdentifier(filename, "drawable",
					packgename);
			map = BitmapFactory.decodeResource(context.getResources(), id);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return map;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = meumList.get(position);
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_gridview, null);
		Bitmap image1 = GetBitmapByFileName(mContext, map.get("ItemImage")
				.toString()); 
		ImageView ItemImage = (ImageView) convertView
				.findViewById(R.id.ItemImage);
		TextView ItemText = (TextView) convertView.findViewById(R.id.ItemText);
		ItemImage.setImageBitmap(image1);

		ItemText.setText((CharSequence) map.get("ItemText"));
		// A checked cell draws the icon through a color matrix onto a new ARGB_8888 bitmap of the
		// same size, so the source bitmap is left as it is.
		if (map.get("isCheck").toString().equalsIgnoreCase("1")) {
			Bitmap bmp = Bitmap.createBitmap(image1.getWidth(),
					image1.getHeight(), Bitmap.Config.ARGB_8888);
			ColorMatrix cMatrix = new ColorMatrix();
			// The matrix keeps each channel but subtracts 100 from red, green and blue while alpha
			// passes through, so a pixel (200, 150, 60) becomes (100, 50, 0), with results below 0
			// clamped.
			cMatrix.set(new float[] { 1, 0, 0, 0, -100, 0, 1, 0, 0, -100, 0, 0,
					1, 0, -100, 0, 0, 0, 1, 0 });
			Paint paint = new Paint();
			paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));// 设置颜色变换效果
			Canvas cCanvas = new Canvas(bmp);
			cCanvas.drawBitmap(image1, 0, 0, paint);
			ItemImage.setImageBitmap(bmp);
		}

		// The cell was just inflated, so no else branch is needed to restore the default
		// background.
		if(isNeedWhite){
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}
}
