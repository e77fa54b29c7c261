/*
 * Shows four fuel prices and an optional image for the id passed in the fragment arguments.
 * onCreate binds the views and, only when arguments exist, stores the id and starts loadOilTask.
 * The task fetches through HSWS.fetchServiceOil and fills the views from the first element of the
 * data array.
 */
package com.belrero.zhgs.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrero.fragments.BaseFragment;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.zhgs.R;
import com.belrero.zhgs.webservice.HSWS;

import org.json.JSONException;
import org.json.JSONObject;

public class OilFragment extends BaseFragment{

	/**
	 * Stays 0 when there are no arguments, and then no request is made.
	 */
	private int id = 0;
	private TextView tvP1;
	private TextView tvP2;
	private TextView tvP3;
	private TextView tvP4;
	private BelreroImageView uv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.fragment_oil);
		tvP1 = (TextView)view.findViewById(R.id.tvPrice1);
		tvP2 = (TextView)view.findViewById(R.id.tvPrice2);
		tvP3 = (TextView)view.findViewById(R.id.tvPrice3);
		tvP4 = (TextView)view.findViewById(R.id.tvPrice4);
		uv = (BelreroImageView)view.findViewById(R.id.cImageView1); 
		if(getArguments() != null){
			// Bundle.getInt returns 0 when the "id" key is absent.
			this.id = getArguments().getInt("id");
			new loadOilTask().execute("");
		}
	}
	
	class loadOilTask extends AsyncTask<String, String, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... arg0) {
			HSWS hws = new HSWS();
			// id + "" sends the number as a string, for example 12 becomes "12".
			return hws.fetchServiceOil(id + "");
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setLoading();
		}
		
		@Override
		protected void onPostExecute(JSONObject jo) {
			super.onPostExecute(jo);
			setEndLoading();
			
			if(JsonUtil.GetJsonStatu(jo)){
				try {
					// Only the first element is used. An empty or missing array throws
					// JSONException, which is caught, and the views stay unchanged.
					JSONObject jo1 = jo.getJSONArray("data").getJSONObject(0);
					// Keys oil1 to oil4 fill tvPrice1 to tvPrice4 in order, each prefixed with the
					// yuan sign.
					tvP1.setText("￥" + JsonUtil.GetString(jo1, "oil1"));
					tvP2.setText("￥" + JsonUtil.GetString(jo1, "oil2"));
					tvP3.setText("￥" + JsonUtil.GetString(jo1, "oil3"));
					tvP4.setText("￥" + JsonUtil.GetString(jo1, "oil4"));
					String urlString = JsonUtil.GetString(jo1, "servercontent");
					// An empty servercontent hides the image view; otherwise the image is loaded
					// from that URL.
					if(!urlString.equalsIgnoreCase("")){
						uv.setImageUrl(urlString);
						uv.setVisibility(View.VISIBLE);
					}else{
						uv.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				DialogHelper.showTost(getActivity(),JsonUtil.GetString(jo, "msg"));
			}
		}
	}

}
