package com.belrero.zhgs.common;

import com.baidu.mapapi.model.LatLng;
import com.belrero.gst.model.EventMDL;
import com.belrero.gst.model.RoadOldMDL;
import com.belrero.gst.model.ServiceInfoMDL;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the whole process: the database lock, the last location, the user's favourites,
 * unread topic ids, the road picked on the highway screens and the screen flags.
 */
public class GlobalData {

	/** Every DAL holds this lock while it reads or writes the database. */
	public static final Object threadDBLock = new Object();

	/** Last location fix. */
	public static LatLng geoPoint;

	/** The user's favourite camera ids, road ids and events. */
	public static List<String> favCCTVList = new ArrayList<String>();
	public static List<String> favRoadId = new ArrayList<String>();
	public static List<EventMDL> favEventList;

	/** Home topics, loaded once. */
	public static List<ServiceInfoMDL> topicData;

	/** Ids of the unread items of each topic. */
	public static List<String> education = new ArrayList<String>();
	public static List<String> hignwaynews = new ArrayList<String>();
	public static List<String> activity = new ArrayList<String>();
	public static List<String> announcement = new ArrayList<String>();

	/** The road picked on the highway screens, the roads listed there and the direction ("1"/"2"). */
	public static RoadOldMDL Highway_SelectedRaod;
	public static List<RoadOldMDL> Highway_roads;
	public static String Highway_Direction;
	public static boolean Highway_IsAlreadyFav = false;
	public static boolean isLoadRoadList = false;

	/** Settings: read answers aloud, show the floating buttons. */
	public static boolean isBroadcast = true;
	public static boolean isButtonVisive = true;
	/** Set when the home grid must be reset on return to it. */
	public static boolean isClearHome = false;
	public static boolean isMinButtonVisible = false;

	/** Which of these screens is open, so the floating menu does not open it again. */
	public static boolean isLoginActivity = false;
	public static boolean isBaoLiaoActivity = false;
	public static boolean isFeedbackActivity = false;
	public static boolean isTrafficEventActivity = false;

	/** Start and end points picked for the toll price. */
	public static String Price_StartPoiid = "";
	public static String Price_EndPoiid = "";

	/** Code of the screen the feedback is sent from. */
	public static String FeedBackCode = "1020001";

	/** Count of unread assistant messages on the home grid, and the broadcast that raises it. */
	public static int Push_Num = 0;
	public static final String Push_Num_Name = "com.belrero.zhgs.pushnum";

	/** Preferences file of common values and its key of the stations searched before. */
	public static final String File_Common_Name = "com.belrero.zhgs.common";
	public static final String Name_Station_History = "station_history";

	/** Capability key of the cloud speech recognition. */
	public static final String Reg_Record_CapKey = "asr.cloud.freetalk";

	/** WeChat sign-in code, handed from WXEntryActivity to LoginActivity. */
	public static String code;
}
