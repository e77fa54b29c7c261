/*
 * Shows a list of ServiceInfoMDL items fetched for a fixed news type and marks tracked items as
 * unread until the user opens them. onCreate builds the list and adapter around the data list,
 * opens the private SharedPreferences file, then starts loadDataTask, whose onPostExecute replaces
 * the contents of data and refreshes the adapter. Read state lives in SharedPreferences keyed by
 * item id, where any non-empty value means read. The click listener writes that value before
 * opening WebViewActivity. Only ids found in the four GlobalData collections are tracked at all.
 */
package com.belrero.zhgs.fragment;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.fragments.BaseFragment;
import com.belrero.gst.model.ServiceInfoMDL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.R;
import com.belrero.zhgs.WebViewActivity;
import com.belrero.zhgs.adapter.BigEventAdapter;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.webservice.HSWS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MajorEventFragment extends BaseFragment{

	/**
	 * The same list object is passed to the adapter, so the code changes it in place with clear
	 * and addAll and then notifies the adapter.
	 */
	private List<ServiceInfoMDL> data;
	private ListView lvRoad;
	private BigEventAdapter adapter;
	/**
	 * News type sent to fetchHSImage; it is fixed for this fragment.
	 */
	private String newstype = "1011012";
	/**
	 * Read-marker store: the key is the item id, and any non-empty string marks that item as read.
	 */
	SharedPreferences sp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.base_listview);
		lvRoad = (ListView)view.findViewById(R.id.lvRoad);
		data = new ArrayList<ServiceInfoMDL>();
		adapter = new BigEventAdapter(data, getActivity());
		lvRoad.setAdapter(adapter);
		lvRoad.setOnItemClickListener(itemClickListener);
		sp=getActivity().getSharedPreferences(AppConfig.Default_SharedPreferencesName, getActivity().MODE_PRIVATE);
		
		// Started only after sp is assigned, because onPostExecute reads from it.
		new loadDataTask().execute("");
	}

	class loadDataTask extends AsyncTask<String, String, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... arg0) {
			return new HSWS().fetchHSImage(newstype);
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
				// A Gson TypeToken carries the generic list type, so each element is built as a
				// ServiceInfoMDL.
				List<ServiceInfoMDL> infos = (List<ServiceInfoMDL>) JsonTransfer.fromJson(jo,new TypeToken<List<ServiceInfoMDL>>() {}.getType());
				for (ServiceInfoMDL item : infos){
					String newsid=item.getId();
					// Pushed news stays marked as unread until it has been opened once
					if(GlobalData.announcement.contains(newsid) || GlobalData.activity.contains(newsid)
							|| GlobalData.hignwaynews.contains(newsid) || GlobalData.education.contains(newsid)
							){
						// setShow(false) is the unread state. Example: an id in
						// GlobalData.announcement with no stored key is shown unread; once the
						// click handler stores "1", the next load shows it as read.
						if(TextUtils.isEmpty(sp.getString(newsid, ""))){
							item.setShow(false);
						}else{
							item.setShow(true);
						}
					}else{
						// Items outside all four collections are always shown as read.
						item.setShow(true);
					}
				}
				
				// Clear then addAll replaces the previous load instead of appending to it.
				data.clear();
				data.addAll(infos);
				adapter.notifyDataSetChanged();
			}else{
				// On failure the server's msg field is shown, and the list keeps its previous
				// contents.
				DialogHelper.showTost(getActivity(),JsonUtil.GetString(jo, "msg"));
			}
		}
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			ServiceInfoMDL info = data.get(arg2);
			// The in-memory flag is flipped first, so the row redraws as read at once, whatever
			// the preference write does.
			info.setShow(true);
			adapter.notifyDataSetChanged();
			Bundle bundle = new Bundle();
			bundle.putString("title",info.getTitle());
			bundle.putString("id",info.getId());
			bundle.putInt("mode", 0);
			 String id=info.getId();
			// Writes only on the first open. commit stores the value synchronously, before the
			// activity is started.
			if(TextUtils.isEmpty(sp.getString(id, ""))){
				SharedPreferences.Editor editor=sp.edit();
				editor.putString(id, "1");
				editor.commit();
				
				// Only announcement is pruned; ids in the other three collections stay there and
				// are checked against preferences again on the next load.
				if(GlobalData.announcement.contains(id)){
					GlobalData.announcement.remove(id);
				}
			}
			
			ActivityUtil.openActivity(getActivity(), WebViewActivity.class, bundle);
		}
	};

}
