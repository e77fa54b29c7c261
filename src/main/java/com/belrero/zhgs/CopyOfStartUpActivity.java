/*
 * Shows a splash screen whose window background is a cached launch image, then starts two
 * background tasks. One asks a web service for the current launch-image URL and re-downloads the
 * image into app-private storage when that URL has changed. The other compares the server's
 * data-file versions with local ones and applies each needed update while showing progress. The
 * preference key "startupurl" links the two: onCreate reads it to find the cached image, and the
 * image task rewrites it only after a full download. When the update task ends, whatever its
 * result, the menu activity opens and this screen finishes.
 */
package com.belrero.zhgs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.belrero.gst.model.FileVersionMDL;
import com.belrero.gst.model.LoadPageSettingMDL;
import com.belrero.gst.sqlservice.AppConfigDAL;
import com.belrero.gst.sqlservice.LoadPageSettingDAL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.FileNameGenerator;
import com.belrero.widget.image.SimpleHttpDownloader;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.util.UpdateDataHelper;
import com.belrero.zhgs.webservice.CommonWS;
import com.belrero.zhgs.webservice.FileWS;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class CopyOfStartUpActivity extends Activity {
	BelreroImageView imageView;
	/**
	 * Preferences shared by onCreate and the image task; "startupurl" names the URL whose image is
	 * currently cached.
	 */
	SharedPreferences sp;
	String startupurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sp=this.getSharedPreferences(AppConfig.Default_SharedPreferencesName, MODE_PRIVATE);
		startupurl=sp.getString("startupurl", "");
		// The cache file name is derived from the URL, so a new URL maps to a new file and the old
		// file can be found again later for deletion.
		String cachefile=FileNameGenerator.generator(startupurl);
		File file=getFileStreamPath(cachefile);
		
		if(file.exists())
		{
			try {
					InputStream in=openFileInput(cachefile);
					try {
						// The decoded bitmap becomes the window background, so the image shows
						// without any layout; the finally block closes the stream even if decoding
						// throws.
						getWindow().setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeStream(in)));
					} finally {
						try { in.close(); } catch (IOException e) { e.printStackTrace(); }
					}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			
			
		// The bundled background is used until a launch image has been cached.
		getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_default));}
		// Both tasks start only after the background is set, so the splash is visible while they
		// run.
		init();
	}

	private void init() {
		// The string argument is not read by doInBackground; on platform levels where
		// AsyncTask.execute uses one serial executor, the update task below waits until this task
		// has finished.
		new loadImageAsyncTask().execute("");
		new NewDataLoading().execute(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
		pendingTransition_start();
	}

	protected void pendingTransition_start() {
		ActivityUtil.pendingTransition_start(this);
	}


	// 数据版本比较及更新
	class NewDataLoading extends AsyncTask<Integer, String, Integer> {
		/**
		 * Created lazily by the first progress message, so no dialog appears when nothing needs
		 * updating.
		 */
		ProgressDialog progress = null;

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				FileWS fileWS = new FileWS();

				AppConfigDAL configdal = new AppConfigDAL(
						CopyOfStartUpActivity.this);

				JSONObject jsonobj = fileWS.getFileVersion();

				if (jsonobj != null) {
					// The TypeToken keeps the generic element type, so the JSON becomes a typed
					// List of FileVersionMDL.
					Type type = new TypeToken<List<FileVersionMDL>>() {
					}.getType();
					List<FileVersionMDL> list = (List<FileVersionMDL>) JsonTransfer.fromJson(jsonobj,
							type);

					UpdateDataHelper helper = new UpdateDataHelper(
							CopyOfStartUpActivity.this);
					List<String> lists = new LinkedList<String>();
					float versionno = 0;
					// Each known file name has its own config key and unknown names are skipped;
					// for example an entry named "road" with version 3.0 is checked against
					// "SQL_ROADVER".
					for (FileVersionMDL mdl : list) {
						versionno = mdl.getVersionNo();

						// The match uses the untrimmed name, while the queued name is trimmed.
						if (mdl.getFileName().equals("roadold")) {

							boolean isupdate = helper.isUpdate(versionno,
									"SQL_ROADOLDVER");
							if (isupdate) {
								lists.add(mdl.getFileName().trim());
							}
						} else if (mdl.getFileName().equals("simplemaproadold")) {

							boolean isupdate = helper
									.isUpdate(
											versionno,
											"SQL_SIMPLEMAPROADOLDVER");
							if (isupdate) {
								lists.add(mdl.getFileName().trim());
							}
						} else if (mdl.getFileName().equals("roadnew")) {

							boolean isupdate = helper.isUpdate(versionno,
									"SQL_ROADNEWVER");
							if (isupdate) {
								lists.add(mdl.getFileName().trim());
							}
						} else if (mdl.getFileName().equals("roadnewpoi")) {

							boolean isupdate = helper.isUpdate(versionno,
									"SQL_ROADNEWPOIVER");
							if (isupdate) {
								lists.add(mdl.getFileName().trim());
							}
						} else if (mdl.getFileName().equals("roadpoi")) {

							boolean isupdate = helper.isUpdate(versionno,
									"SQL_ROADPOIVER");
							if (isupdate) {
								lists.add(mdl.getFileName().trim());
							}
						} else if (mdl.getFileName().equals("area")) {

							boolean isupdate = helper.isUpdate(versionno,
									"SQL_ATRAVER");
							if (isupdate) {
								lists.add(mdl.getFileName().trim());
							}
						} else if (mdl.getFileName().equals("road")) {

							boolean isupdate = helper.isUpdate(versionno,
									"SQL_ROADVER");
							if (isupdate) {
								lists.add(mdl.getFileName().trim());
							}
						} else if (mdl.getFileName().equals("station")) {

							boolean isupdate = helper.isUpdate(versionno,
									"SQL_STATIONVER");
							if (isupdate) {
								lists.add(mdl.getFileName().trim());
							}
						} else if (mdl.getFileName().equals("devicepoi")) {

							boolean isupdate = helper
									.isUpdate(
											versionno,
											"SQL_DEVICEPOIVER");
							if (isupdate) {
								lists.add(mdl.getFileName().trim());
							}
						} else if (mdl.getFileName().equals("simplemappub")) {

							boolean isupdate = helper
									.isUpdate(
											versionno,
											"SQL_SIMPLEMAPPUBVER");
							if (isupdate) {
								lists.add(mdl.getFileName().trim());
							}
						} else if (mdl.getFileName().equals("simplemaps")) {
							boolean isupdate = helper
									.isUpdate(
											versionno,
											"SQL_SIMPLEMAPSVER");
							if (isupdate) {
								lists.add(mdl.getFileName().trim());
							}
						}

						else if (mdl.getFileName().equals("weather")) {

							boolean isupdate = helper.isUpdate(versionno,
									"SQL_WEATHERCITYVER");
							if (isupdate) {
								lists.add(mdl.getFileName().trim());
							}
						}

						else if (mdl.getFileName().equals("chargestandard")) {

							boolean isupdate = helper
									.isUpdate(
											versionno,
											"SQL_CHARGESTANDARDVER");
							if (isupdate) {
								lists.add(mdl.getFileName().trim());
							}
						}
						

					}

					String modulename = "正在更新数据1/";
					int currentindex = 0;
					if (lists.size() > 0) {
						// The first message reads "1/total" before any update has run.
						publishProgress(modulename + lists.size());
						for (int i = 0; i < lists.size(); i++) {
							String updatename = lists.get(i);
							// For each queued name the server list is scanned again to recover its
							// version number.
							for (int j = 0; j < list.size(); j++) {
								versionno = list.get(j).getVersionNo();
								String name = list.get(j).getFileName();
								if (name.equals(updatename)) {
									if (lists.get(i).equals("roadold")) {
										helper.updateRoadOld(versionno);
										currentindex++;
									} else if (lists.get(i).equals(
											"simplemaproadold")) {
										helper.updateSimpleMapRoadOld(versionno);
										currentindex++;
									} else if (lists.get(i).equals("roadnew")) {
										helper.updateRoadNew(versionno);
										currentindex++;
									} else if (lists.get(i).equals("roadnewpoi")) {
										helper.updateRoadNewPoi(versionno);
										currentindex++;
									} else if (lists.get(i).equals("roadpoi")) {
										helper.updateRoadPoi(versionno);
										currentindex++;
									} else if (lists.get(i).equals("area")) {
										helper.updateArea(versionno);
										currentindex++;
									} else if (lists.get(i).equals("road")) {
										helper.updateRoad(versionno);
										currentindex++;
									} else if (lists.get(i).equals("station")) {
										helper.updateStation(versionno);
										currentindex++;
									} else if (lists.get(i).equals("devicepoi")) {
										helper.updateDevicePoi(versionno);
										currentindex++;
									} else if (lists.get(i).equals("simplemappub")) {
										helper.updateSimpleMapPub(versionno);
										currentindex++;
									} else if (lists.get(i).equals("simplemaps")) {
										// Each returned map supplies the "url", "mapid" and "name"
										// values read below.
										List<HashMap<String, String>> urllists = helper
												.updateSimpleMaps(versionno);
										// Each map image is downloaded fully into memory and then
										// stored; empty downloads are skipped. The version is
										// recorded only when every image is stored.
										boolean allstored = true;
										if (urllists != null)
											for (int m = 0; m < urllists.size(); m++) {
												HashMap<String, String> hashMap = urllists
														.get(m);
												ByteArrayOutputStream outStream = new ByteArrayOutputStream();
												SimpleHttpDownloader simpleHttpDownloader = new SimpleHttpDownloader();
												simpleHttpDownloader
														.downloadToLocalStreamByUrl(
																hashMap.get("url"),
																outStream);
												byte[] datas = outStream
														.toByteArray();
												Log.e("tag",new String(datas));
												if (datas.length > 0) {
													LoadPageSettingMDL setting = new LoadPageSettingMDL();
													// The stored record uses "mapid" plus the map id as
													// its id, the URL as its name and the map's name as
													// its text.
													setting.setId("mapid"
															+ hashMap
																	.get("mapid"));
													setting.setName(hashMap
															.get("url"));
													setting.setText(hashMap
															.get("name"));
													setting.setImageStreamString(datas);
													LoadPageSettingDAL loadpagesettingdal = new LoadPageSettingDAL(
															CopyOfStartUpActivity.this);
													boolean issuccinsert = loadpagesettingdal
															.Store(setting);
													if (!issuccinsert) {
														allstored = false;
													}
												} else {
													allstored = false;
												}
											}
										// A null list records no version, and one empty download
										// or failed store leaves the old version in place.
										if (urllists != null && allstored) {
											configdal.insert("SQL_SIMPLEMAPSVER",
													versionno + "");
										}

										// Counted as done even when the version was not recorded.
										currentindex++;
									} else if (lists.get(i).equals("weather")) {
										helper.updateWeatherCity(versionno);
										currentindex++;
									}

									else if (lists.get(i).equals(
											"chargestandard")) {
										helper.updateChargestandard(versionno);
										currentindex++;
									}

									// devicepoi keeps scanning the version list
									if (!lists.get(i).equals("devicepoi")) {
										break;
									}

								}
							}
							modulename = "正在更新数据";
							// Sent after each queued name; with 2 of 3 names done the message ends
							// in "2/3".
							publishProgress(modulename + currentindex + "/"
									+ lists.size());
						}
					}
					return 1;

				}
			} catch (Exception ex) {
				return 1;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progress != null) {
				progress.dismiss();
			}

			super.onPostExecute(result);
			Intent intent = new Intent(CopyOfStartUpActivity.this,
					AskMeMenuActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// The dialog cannot be cancelled by touch or back key, so the user waits until all
			// updates finish.
			if (progress == null) {
				progress = new ProgressDialog(CopyOfStartUpActivity.this);
				progress.setMessage(values[0]);
				progress.setIndeterminate(true);
				progress.setCanceledOnTouchOutside(false);
				progress.setCancelable(false);
				progress.show();
			} else {
				progress.setMessage(values[0]);
			}

			super.onProgressUpdate(values);
		}
	}

/**
 * Refreshes the cached launch image used by onCreate on the next start.
 */
private class loadImageAsyncTask extends AsyncTask<String, Integer, JSONObject> {

	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject jsonobject= new CommonWS().launchscreenandroid();
		// Only a response with a successful status goes on; when the URL matches the stored one
		// nothing is downloaded.
		if(JsonUtil.GetJsonStatu(jsonobject))
		{
		String url=JsonUtil.GetString(jsonobject, "data");
		String curl=sp.getString("startupurl", "");
		if(!curl.equals(url))
		{
			FileOutputStream os=null;
			InputStream input=null;
			try {
				// The old image is deleted before downloading, so if the download fails the
				// preference still names the old URL, finds no file, and the next start shows the
				// default background.
				String oldcachefile=FileNameGenerator.generator(curl);
				File file=getFileStreamPath(oldcachefile);
				if(file.exists()){
					file.delete();
				}
				
				String newfile=FileNameGenerator.generator(url);
				// The output file is opened before the connection, so a failed download can leave
				// an empty or partial file under the new name.
				os=openFileOutput(newfile,MODE_PRIVATE);
				
				input = new URL(url).openStream();
				byte[] buffer = new byte[4096];
				int len = 0;
				// Copies in 4096-byte chunks until read returns -1 at end of stream.
				while (-1 != (len = input.read(buffer))) {
					os.write(buffer, 0, len);
				}
				
			
				os.flush();
				input.close();
				os.close();
				// The new URL is committed only after the whole image has been written, so
				// onCreate never points at a download that failed.
				sp.edit().putString("startupurl", url).commit();
			} catch (FileNotFoundException e) {
				
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try { if(input!=null) input.close(); } catch (IOException e) { e.printStackTrace(); }
				try { if(os!=null) os.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		
	}
		// Always returns null; onPostExecute does nothing with the result.
		return null;
	}

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		
		super.onPostExecute(result);
	}

}
}
