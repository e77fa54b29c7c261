/*
 * Adds a slide-in highway picker panel on the right side of a BaseActivity screen. It tracks which
 * road is selected and whether that road is one of the user's favourites. A subclass calls
 * loadData with a road id, and the list is filled either from the local road table (cached in
 * GlobalData) or from the user's favourites fetched through UserWS. In the list, the row whose
 * pics entry is 1 is the selection. Picking a row updates roadid, the static index and
 * GlobalData.Highway_SelectedRaod, then calls the listSelected hook. The title bar's right button
 * either flips direction or adds or removes the current road as a favourite through background
 * tasks, which call roadFav when they succeed.
 */
package com.belrero.zhgs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.sqlservice.RoadOldDAL;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.zhgs.adapter.HighwaySelectAdapter;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.util.DataTrasferUtil;
import com.belrero.zhgs.webservice.UserWS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseHighwayActivity extends BaseActivity {
	RelativeLayout llContent;
	RelativeLayout llLeftMenu;
	Button btnOK;
	ListView lvPullList;
	RelativeLayout rlBottom;
	/**
	 * Static, so the selected row position is shared by every instance of this activity and its
	 * subclasses; it indexes both roads and pics.
	 */
	public static int index = 0;
	boolean isOn = false; // 是否展开
	String roadid;
	String userid;
	/**
	 * Direction code that the right button flips between "1" and "2"; loadDirection lets a
	 * subclass set it first.
	 */
	String direction = "1";
	boolean isFav;
	List<String> favRoadids;
	boolean isAlreadyFav = false;
	HighwaySelectAdapter adapter;
	/**
	 * strs holds one label per road and pics holds a parallel 0/1 flag per row, with 1 marking the
	 * selected row; both are passed to the adapter once and are cleared and refilled in place, so
	 * the adapter keeps seeing the same lists.
	 */
	ArrayList<String> strs;
	ArrayList<Integer> pics;
	List<RoadOldMDL> roads;
	boolean isFirstRoadList = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because initBase looks up base_main_relative, which must
		// already be findable or addView on a null llContent fails.
		initBase();
	}

	private void initBase() {
		llContent = (RelativeLayout) findViewById(R.id.base_main_relative);
		llLeftMenu = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_base_highway, null);
		btnOK = (Button) llLeftMenu.findViewById(R.id.btnOK);
		lvPullList = (ListView) llLeftMenu.findViewById(R.id.lvPullList);
		rlBottom = (RelativeLayout) llLeftMenu.findViewById(R.id.rlBottom);
		favRoadids=new ArrayList<String>();
		strs = new ArrayList<String>();
		pics = new ArrayList<Integer>();
		adapter = new HighwaySelectAdapter(this, strs, pics);
		lvPullList.setAdapter(adapter);
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Anchors the panel under the title bar and against the right edge; 0xffffffff is -1, the
		// value of RelativeLayout.TRUE.
		lParams.addRule(RelativeLayout.BELOW, R.id.base_titlelayout);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0xffffffff);
		llContent.addView(llLeftMenu, lParams);
		btnOK.setOnClickListener(clickListener);
		lvPullList.setOnItemClickListener(itemListener);
	}

	public void setBottom(boolean isShow) {
		if (isShow)
			rlBottom.setVisibility(View.INVISIBLE);
		else
			rlBottom.setVisibility(View.GONE);
	}

	public void setBaseHighwayContentView(int layoutResId) {
		setBaseContentLayout(layoutResId);
	}

	/**
	 * Records the road to select and whether to show favourites only, and fills the list. It then
	 * shows the not-favourite icon and asks the server for the user's favourite ids, so that
	 * FavRoadIdsTask can set the real icon and the button tag.
	 */
	public void loadData(String roadid, boolean isFav) {
		this.roadid = roadid;
		this.isFav = isFav;
		llLeftMenu.setVisibility(View.VISIBLE);
		// The full road list is loaded once and cached in GlobalData, and later non-favourite
		// calls reuse GlobalData.Highway_roads. Favourite mode always fetches its own list, and
		// with no logged-in user nothing is loaded.
		if (isFav || !GlobalData.isLoadRoadList) {
			if (isFav) {
				if (ZHGSApplication.getInstance_2().user != null) {
					userid = ZHGSApplication.getInstance_2().user.getUserid();
					new FavRoadListTask().execute(userid);
				}
			} else {
				// Reads every road from the local store; an unknown roadid gives index -1, which
				// falls back to row 0.
				List<RoadOldMDL> roads=new RoadOldDAL(this).Select();
				index=DataTrasferUtil.GetIndexByRoadOldId(roadid, roads);
				if(index<0)
					index=0;
				setAdapterData(roads,index);
				// Caching here lets later non-favourite calls skip the database read.
				GlobalData.Highway_roads = roads;
				GlobalData.isLoadRoadList = true;
			}
		} else {
			roads = GlobalData.Highway_roads;
			// Sets the static index; a roadid that is not found selects the first row.
			index=DataTrasferUtil.GetIndexByRoadOldId(this.roadid, roads);
			if(index<0)
				index=0;
			setAdapterData(roads,index);
		}
		// Stays this way until FavRoadIdsTask finishes; in this class only that task sets the
		// allhighway tag that onRightClick checks.
		setRightBtn("", R.drawable.highway_fav_f1);
		if(ZHGSApplication.getInstance_2().user!=null){
			 userid=ZHGSApplication.getInstance_2().user.getUserid();
			 new FavRoadIdsTask().execute(userid);
		}
	}
	
	public void loadDirection(String direction){
		this.direction=direction;
	}
	
	//重置收藏状态
	public void loadFav(String roadoldid,boolean isFav) {
		GlobalData.Highway_IsAlreadyFav=false;
	}
	
	/**
	 * Sets only the field; the right button icon is not changed here.
	 */
	public void setFavButton(boolean isAlreadyFav){
		this.isAlreadyFav=isAlreadyFav;
	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> paramAdapterView,
				View paramView, int index, long paramLong) {
			// Clears the old flag through the static index before overwriting it with the clicked
			// position; for example, moving from row 2 to row 5 sets pics[2]=0, then pics[5]=1.
			pics.set(BaseHighwayActivity.index, 0);
			BaseHighwayActivity.index = index;
			pics.set(BaseHighwayActivity.index, 1);
			// Kept as a string so it can be matched against the favourite ids and passed to the
			// add and delete tasks.
			roadid = roads.get(index).getRoadOldId()+"";
			adapter.notifyDataSetChanged();
			GlobalData.Highway_SelectedRaod=roads.get(index);
			loadFav(roads.get(index).getRoadOldId()+"", isFav);
			// The subclass hook runs before the panel slides shut.
			listSelected(roads.get(index));
			closeList();
		}
	};

	/**
	 * Builds each label as new code plus short name and flags every row 0 except selected_index,
	 * which must be a valid position in roads.
	 */
	private void setAdapterData(List<RoadOldMDL> roads,int selected_index) {
		this.roads = roads;
		strs.clear();
		pics.clear();
		for (int i = 0; i < this.roads.size(); i++) {
			strs.add(this.roads.get(i).getNewCode()+this.roads.get(i).getShortName());
			pics.add(0);
		}
		pics.set(selected_index, 1);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The right button's tag picks the action. commonlyway flips direction, publishes it to
	 * GlobalData and then calls changeDirection. allhighway toggles roadid's favourite state for
	 * the logged-in user. Any other tag sends the user to log in.
	 */
	@Override
	protected void onRightClick(View v) {
		if ("commonlyway".equals(v.getTag()+"")) {// 顺逆转
			if(direction.equals("1"))
				direction="2";
			else
				direction="1";
			GlobalData.Highway_Direction=direction;
			changeDirection();
		} else if ("allhighway".equals(v.getTag()+"")) {// 收藏
			if (ZHGSApplication.getInstance_2().user != null) {
				userid = ZHGSApplication.getInstance_2().user.getUserid();
				// Chooses delete or add; isAlreadyFav is set by FavRoadIdsTask and by the add and
				// delete tasks when they succeed.
				if (isAlreadyFav) {
					new deleteFavRoadTask().execute(userid, roadid);
				} else {
					new addFavRoadTask().execute(userid, roadid);
				}
			} else {
				showLongToast("请先登录");
				openActivity(LoginActivity.class);
			}
		}else{
			showLongToast("请先登录");
			openActivity(LoginActivity.class);
		}
	}

	/**
	 * Empty hook called with the picked road after a row click.
	 */
	protected void listSelected(RoadOldMDL road){
		
	}
	
	/**
	 * Empty hook called after the direction flips.
	 */
	protected void changeDirection(){
		
	}
	
	/**
	 * Empty hook called after a favourite add or delete succeeds.
	 */
	protected void roadFav(){
		
	}

	/**
	 * 处理事件
	 * 
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnOK) {
				// isOn mirrors whether the list is shown, so the same button both opens and closes
				// it.
				if (!isOn) {
					openList();
				} else {
					closeList();
				}
			}
		}
	};

	// 展开路段列表
	private void openList() {
		// The guard makes a repeated open a no-op.
		if (!isOn) {
			lvPullList.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.base_push_left_in);
			llLeftMenu.startAnimation(anim);
			btnOK.setBackgroundResource(R.drawable.btn_list_close);
			isOn = true;
		}
	}

	// 收起路段列表
	private void closeList() {
		if (isOn) {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.base_push_right_out);
			llLeftMenu.startAnimation(anim);
			btnOK.setBackgroundResource(R.drawable.btn_list_open);
			// Hides the list after 300 ms so the slide-out animation plays on visible content.
			llLeftMenu.postDelayed(new Runnable() {
				public void run() {
					lvPullList.setVisibility(View.GONE);
				}
			}, 300L);
			isOn = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Collapses the panel whenever the activity leaves the foreground, so it returns closed.
		closeList();
	}

	/**
	 * Fetches the user's favourite road ids and joins them with commas (ids 3 and 7 give "3,7").
	 * It then loads those roads from the local store into its own roads field; the JSON result
	 * itself is never returned.
	 */
	private class FavRoadListTask extends
			AsyncTask<String, Integer, JSONObject> {

		List<RoadOldMDL> roads;

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// An empty or failed fetch leaves roads null and the current list unchanged.
			if(roads!=null&&roads.size()>0){
				index=DataTrasferUtil.GetIndexByRoadOldId(roadid, roads);
				if(index<0)
					index=0;
				setAdapterData(roads,index);
				// Clears the cache flag because Highway_roads now holds only favourites, so the
				// next non-favourite loadData rereads the full table.
				GlobalData.isLoadRoadList = false;
				GlobalData.Highway_roads = roads;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonObject = null;
			try {
				String userid = params[0];
				jsonObject = new UserWS().GetUserHighWayFav(userid);
				boolean success = JsonUtil.GetJsonStatu(jsonObject);
				String ids="";
				if (success) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = (JSONObject) jsonArray
								.opt(i);
						if(i==0)
							ids+=JsonUtil.GetJsonString(jsonObject2
									.getString("roadoldid"));
						else
							ids+=","+JsonUtil.GetJsonString(jsonObject2
									.getString("roadoldid"));
					}
				}
				if(ids!=null&&!ids.equals("")){
					roads=new RoadOldDAL(BaseHighwayActivity.this).Select(ids);
				}
			} catch (Exception e) {

			}
			return null;
		}

	}
	
	/**
	 * Fetches the same favourite list as FavRoadListTask but returns the ids as strings; null
	 * means the status was false or the data could not be parsed.
	 */
	private class FavRoadIdsTask extends AsyncTask<String, Integer, List<String>> {

		@Override
		protected List<String> doInBackground(String... params) {
			String userid = params[0];
			JSONObject jsonObject = new UserWS().GetUserHighWayFav(userid);
			List<String> ids=new ArrayList<String>();
			boolean success = JsonUtil.GetJsonStatu(jsonObject);
			try {
				if (success) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = (JSONObject) jsonArray
								.opt(i);
						ids.add(JsonUtil.GetJsonString(jsonObject2
								.getString("roadoldid")));
					}
					return ids;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			if(result!=null){
				BaseHighwayActivity.this.favRoadids.addAll(result);
				// Matches the current roadid against the ids; highway_fav_f2 marks a favourite and
				// f1 a non-favourite, as in the add and delete tasks.
				if(result.contains(roadid)){
					getRightButton().setBackgroundResource(R.drawable.highway_fav_f2);
					isAlreadyFav = true;
				}else{
					getRightButton().setBackgroundResource(R.drawable.highway_fav_f1);
					isAlreadyFav = false;
				}
			}
			// Runs even when the fetch failed, publishing the previous isAlreadyFav and enabling
			// the favourite action through the allhighway tag.
			GlobalData.Highway_IsAlreadyFav=isAlreadyFav;
			getRightButton().setTag("allhighway");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Adds roadid to the user's favourites on the server behind a progress dialog. An exception
	 * (null result) and a false status are both reported as failure and leave the state unchanged.
	 */
	private class addFavRoadTask extends AsyncTask<String, Integer, Boolean> {
		String roadoldid;

		@Override
		protected Boolean doInBackground(String... params) {
			JSONObject result = null;
			Boolean b=null;
			try{
				String userid = params[0];
				roadoldid = params[1];
				result=new UserWS().addUserHighWayFav(userid, roadoldid);
				b=JsonUtil.GetJsonStatu(result);
			}catch(Exception e){
				
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result == null || !result) {
				DialogHelper.showTost(BaseHighwayActivity.this, "收藏失败");
			}else{
				DialogHelper.showTost(BaseHighwayActivity.this, "收藏成功");
				// On success the flag, the icon and the GlobalData copy are updated together
				// before the roadFav hook.
				isAlreadyFav = true;
				getRightButton().setBackgroundResource(R.drawable.highway_fav_f2);
				GlobalData.Highway_IsAlreadyFav=isAlreadyFav;
				roadFav();
			}
			DialogHelper.closeProgressDialog();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			DialogHelper.showProgressDialog(BaseHighwayActivity.this,"正在收藏...");
			super.onPreExecute();
		}

	}
	
	/**
	 * Works like addFavRoadTask but removes the favourite; on success it clears the flag and
	 * switches back to the non-favourite icon.
	 */
	private class deleteFavRoadTask extends AsyncTask<String, Integer, Boolean> {
		String roadoldid;

		@Override
		protected Boolean doInBackground(String... params) {
			JSONObject result = null;
			Boolean b=null;
			try{
				String userid = params[0];
				roadoldid = params[1];
				result=new UserWS().deleteUserHighWayFav(userid, roadoldid);
				b=JsonUtil.GetJsonStatu(result);
			}catch(Exception e){
				
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result == null || !result) {
				DialogHelper.showTost(BaseHighwayActivity.this, "取消失败");
			}else{
				DialogHelper.showTost(BaseHighwayActivity.this, "取消成功");
				isAlreadyFav = false;
				getRightButton().setBackgroundResource(R.drawable.highway_fav_f1);
				GlobalData.Highway_IsAlreadyFav=isAlreadyFav;
				roadFav();
			}
			DialogHelper.closeProgressDialog();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			DialogHelper.showProgressDialog(BaseHighwayActivity.this,"正在取消收藏...");
			super.onPreExecute();
		}

	}
}
