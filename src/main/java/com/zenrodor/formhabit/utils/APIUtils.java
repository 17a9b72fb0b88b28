/*
 * Builds and sends requests to the FormHabits server through one shared instance. Each public
 * method composes an endpoint URL from APP_URL plus path segments, optionally serializes a bean to
 * JSON with fastjson, and hands both to one of three doRequest overloads. Those overloads start
 * from getCommonParams, which adds device and app fields looked up lazily and cached in the
 * instance fields, then add the JSON under REQUEST_JSON and any files before sending with a new
 * HttpUtils. Results reach callers only through the RequestCallBack they pass in.
 */
package com.zenrodor.formhabit.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.zenrodor.formhabit.bean.ContactNtfMessage;
import com.zenrodor.formhabit.bean.UserBean;
import com.zenrodor.formhabit.pojo.HabitGroup;
import com.zenrodor.formhabit.pojo.User;
import com.zenrodor.formhabit.pojo.UserActivity;
import com.zenrodor.formhabit.pojo.UserHabit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * http请求工具类 single instance初始化需要 Context
 */
public class APIUtils {

	/**
	 * Used for package, telephony and settings lookups and for SPUtils.getUID; it is the context
	 * given on the first getAPIUtils call.
	 */
	private Context mContext;
	/**
	 * Cache for getDeviceId; stays null or empty after a failed lookup, so the next request tries
	 * again.
	 */
	private String mStrImei;
	private String mVerName;
	private String mVerCode;
	/**
	 * Cache for getChannel; filled on the first call, with UKNOWN when no channel metadata is
	 * found.
	 */
	private String mChannel;

	/**
	 * The single shared instance, created on the first getAPIUtils call.
	 */
	private static APIUtils mApiUtils;
	private APIUtils(Context pContext) {
		mContext = pContext;
	}

	/**
	 * 获取工具类的实例时 需要传递 应用上下文
	 * @param pContext
	 * @return
	 */
	public static APIUtils getAPIUtils(Context pContext) {
		// Only the first call's context is kept; later calls return the same instance and ignore
		// their argument, so the first context is used for every later lookup.
		if(mApiUtils == null) {
			mApiUtils = new APIUtils(pContext);
		}
		return mApiUtils;
	}

	/**
	 * Computed once per instance as serverUrl followed by /FormHabits/, so endpoint paths are
	 * appended directly without a leading slash.
	 */
	private final String APP_URL = com.zenrodor.formhabit.config.AppConfig.serverUrl + "/FormHabits/";

	/**
	 * 获取闪屏
	 * <p>
	 * {ip}:{port}/FormHabits/user/getSplashInfo
	 * @param pReqCallBack
	 */
	public void getSplashInfo(RequestCallBack<String> pReqCallBack) {
		String _Url = APP_URL +"user/getSplashInfo";
		// The fixed text is non-empty, so it is sent under REQUEST_JSON like a JSON body.
		doRequest(HttpMethod.POST,_Url,"Hi,girl!",pReqCallBack);
	}

	/**
	 * 发送手机验证码
	 * <p>
	 * {ip}:{port}/FormHabits/user/sendVerifyCode/{phone}
	 */
	public void sendVerifyCode(RequestCallBack<String> pReqCallBack,String pPhoneNum) {
		String _Url = APP_URL +"user/sendVerifyCode/"+pPhoneNum;
		// The phone number is appended to the path as given; the body carries only the common
		// device fields.
		doRequest(HttpMethod.POST,_Url,pReqCallBack);
	}

	/**
	 * 用户注册
	 * <p>
	 * {ip}:{port}/FormHabits/user/register
	 */
	public void userRegister(RequestCallBack<String> pReqCallBack,UserBean pUser) {
		String _Url = APP_URL +"user/register";
		// fastjson turns the bean into a JSON string, which doRequest sends as the REQUEST_JSON
		// field next to the common fields.
		doRequest(HttpMethod.POST,_Url,JSON.toJSONString(pUser),pReqCallBack);
	}

	/**
	 * 用户登陆
	 * <p>
	 * {ip}:{port}/FormHabits/user/login
	 */
	public void userLogin(RequestCallBack<String> pReqCallBack,UserBean pUser) {
		String _Url = APP_URL +"user/login";
		doRequest(HttpMethod.POST,_Url,JSON.toJSONString(pUser),pReqCallBack);
	}

	/**
	 * 根据ID获取用户信息
	 * <p>
	 * {ip}:{port}/FormHabits/user/getUserByid/{userid}
	 */
	public void getUserById(RequestCallBack<String> pReqCallBack,String pUserId) {
		String _Url = APP_URL +"user/getUserByid/"+pUserId;
		doRequest(HttpMethod.POST,_Url,pReqCallBack);
	}
	
	/**
	 * 根据ID获取首页信息
	 * <p>
	 * {ip}:{port}/FormHabits/user/getIndexInfo/{userid}
	 */
	public void getIndexInfo(RequestCallBack<String> pReqCallBack,String pUserId) {
		String _Url = APP_URL +"user/getIndexInfo/"+pUserId;
		doRequest(HttpMethod.POST,_Url,pReqCallBack);
	}

	/**
	 * 获取用户习惯列表
	 * <p>
	 * {ip}:{port}/FormHabits/habit/getUserHabits/{userid}
	 */
	public void getUserHabits(RequestCallBack<String> pReqCallBack,String pUserId) {
		String _Url = APP_URL +"habit/getUserHabits/"+pUserId;
		doRequest(HttpMethod.POST,_Url,pReqCallBack);
	}
	
	/**
	 * 获取习惯列表
	 * {ip}:{port}/FormHabits/habit/getAllHabits/limit/{LIMITID}/preid/{PREID}
	 */
	public void getAllHabits(RequestCallBack<String> pReqCallBack,int pLimit,Long pPreid) {
		// Paging values become path segments; for example pLimit 20 and pPreid 100 give
		// habit/getAllHabits/limit/20/preid/100 after APP_URL.
		String _Url = APP_URL +"habit/getAllHabits/limit/"+pLimit+"/preid/"+pPreid;
		doRequest(HttpMethod.POST,_Url,pReqCallBack);
	}
	
	/**
	 * 获取习惯组列表
	 * {ip}:{port}/FormHabits/habit/getAllHabitGroup/limit/{LIMITID}/preid/{PREID}/uid/{userid}
	 */
	public void getAllHabitGroup(RequestCallBack<String> pReqCallBack,int pLimit,Long pPreid) {
		// The uid segment is not a parameter but the result of SPUtils.getUID with the stored
		// context, read at request time.
		String _Url = APP_URL +"habit/getAllHabitGroup/limit/"+pLimit+"/preid/"+pPreid+"/uid/"+SPUtils.getUID(mContext);
		doRequest(HttpMethod.POST,_Url,pReqCallBack);
	}
	
	/**
	 * 获取用户习惯组列表
	 * {ip}:{port}/FormHabits/habit/getMyHabitGroup/limit/{LIMITID}/preid/{PREID}/uid/{userid}
	 */
	public void getMyHabitGroup(RequestCallBack<String> pReqCallBack,int pLimit,Long pPreid) {
		String _Url = APP_URL +"habit/getMyHabitGroup/limit/"+pLimit+"/preid/"+pPreid+"/uid/"+SPUtils.getUID(mContext);
		doRequest(HttpMethod.POST,_Url,pReqCallBack);
	}

	/**
	 * 创建一个用户习惯
	 * <p>
	 * {ip}:{port}/FormHabits/habit/createUserHabits
	 */
	public void createHabits(RequestCallBack<String> pReqCallBack,UserHabit pUserHabit) {
		String _Url = APP_URL +"habit/createUserHabits";
		// The whole UserHabit is serialized, including what getHabit returns, which is an empty
		// Habit when none was set.
		doRequest(HttpMethod.POST,_Url,JSON.toJSONString(pUserHabit),pReqCallBack);
	}

	/**
	 * 修改一个用户习惯
	 * <p>
	 * {ip}:{port}/FormHabits/habit/updateUserHabits
	 */
	public void updateHabit(RequestCallBack<String> pReqCallBack,UserHabit pUserHabit) {
		String _Url = APP_URL +"habit/updateUserHabits";
		doRequest(HttpMethod.POST,_Url,JSON.toJSONString(pUserHabit),pReqCallBack);
	}

	/**
	 * 监测是否加入一个习惯组
	 * <p>
	 * {ip}:{port}/FormHabits/habit/checkJoin/uid/{userid}/habit/{gid}
	 */
	public void checkJoin(RequestCallBack<String> pReqCallBack,Long pHabitId) {
		// As with the group lists, the user comes from SPUtils.getUID while only the habit id is
		// passed in.
		String _Url = APP_URL + "habit/checkJoin/uid/"+SPUtils.getUID(mContext)+ "/habit/"+pHabitId;
		doRequest(HttpMethod.POST,_Url,pReqCallBack);
	}

	/**
	 * 发表习惯动态
	 * <p>
	 * http://{ip}:{port}/FormHabits/user/sendFeeds
	 */
	public void sendFeeds(RequestCallBack<String> pRequestCallBack,UserActivity pActivity,ArrayList<String> pFilePath) {
		String _Url = APP_URL +"user/sendFeeds";
		// Uses the file overload, so the feed JSON and each existing path in pFilePath travel
		// together in one request.
		doRequest(HttpMethod.POST,_Url,JSON.toJSONString(pActivity),pFilePath,pRequestCallBack);
	}

	/**
	 * 创建小组
	 * <p>
	 * http://{ip}:{port}/FormHabits/habit/createGroups
	 */
	public void createGroup(RequestCallBack<String> pRequestCallBack,HabitGroup pHabitGroup,ArrayList<String> pFilePath) {
		String _Url = APP_URL +"habit/createGroups";
		doRequest(HttpMethod.POST,_Url,JSON.toJSONString(pHabitGroup),pFilePath,pRequestCallBack);
	}
	
	/**
	 * 获取好友列表
	 * <p>
	 * {ip}:{port}/FormHabits/user/getMyFriends/limit/{LIMITID}/preid/{PREID}/uid/{userid}
	 */
	public void getMyFriends(RequestCallBack<String> pReqCallBack,Long uid,int pLimit,int preid) {
		// Unlike the group lists, the uid is supplied by the caller, and preid is an int here
		// rather than a Long.
		String _Url = APP_URL +"user/getMyFriends/limit/"+pLimit+"/preid/"+preid+"/uid/"+uid;
		doRequest(HttpMethod.POST,_Url,pReqCallBack);
	}
	
	/**
	 * 获取小组成员列表
	 * <p>
	 * {ip}:{port}/FormHabits/user/getGroupMembers/gid/{gid}
	 */
	public void getGroupMembers(RequestCallBack<String> pReqCallBack,Long pGroupId) {
		String _Url = APP_URL +"user/getGroupMembers/gid/"+pGroupId;
		doRequest(HttpMethod.POST,_Url,pReqCallBack);
	}
	
	/**
	 * 获取附近的人列表
	 * <p>
	 * {ip}:{port}/FormHabits/user/getNearByPeople/limit/{LIMITID}/preid/{PREID}/uid/{userid}
	 */
	public void getNearByPeople(RequestCallBack<String> pReqCallBack,Long uid,int pLimit,int preid) {
		String _Url = APP_URL +"user/getNearByPeople/limit/"+pLimit+"/preid/"+preid+"/uid/"+uid;
		doRequest(HttpMethod.POST,_Url,pReqCallBack);
	}
	
	/**
	 * 添加好友
	 * <p>
	 * {ip}:{port}/FormHabits/user/addFriends/uid/{userid}
	 */
	public void addFriends (RequestCallBack<String> pReqCallBack,Long pUid,User pFriend) {
		// pUid fills the path segment while pFriend is serialized into the body.
		String _Url = APP_URL +"user/addFriends/uid/"+pUid;
		doRequest(HttpMethod.POST,_Url,JSON.toJSONString(pFriend),pReqCallBack);
	}
	/**
	 * 申请加入习惯组
	 * <p>
	 * {ip}:{port}/FormHabits/habit/joinGroup/uid/{userid}
	 */
	public void joinGroup(RequestCallBack<String> pReqCallBack,Long pUid,HabitGroup pHabitGroup) {
		String _Url = APP_URL +"habit/joinGroup/uid/"+pUid;
		doRequest(HttpMethod.POST,_Url,JSON.toJSONString(pHabitGroup),pReqCallBack);
	}
	/**
	 * 同意添加好友 
	 * <p>
	 * {ip}:{port}/FormHabits/user/aggressAddFriends/uid/{userid}/friendid/{friendid}
	 */
	public void agreeFriendsReq (RequestCallBack<String> pReqCallBack,ContactNtfMessage pAddMsg,User pFriend) {
		// Both ids come from the notification message: its source user fills the uid segment and
		// its target user the friendid segment, while pFriend is sent as the JSON body.
		String _Url = APP_URL +"user/aggressAddFriends/uid/"+pAddMsg.getSourceUserId()+"/friendid/"+pAddMsg.getTargetUserId();
		doRequest(HttpMethod.POST,_Url,JSON.toJSONString(pFriend),pReqCallBack);
	}
	
	/**
	 * 更改用户信息
	 * <p>
	 * http://{ip}:{port}/FormHabits/user/updateUserInfo
	 */
	public void updateUserInfo (RequestCallBack<String> pRequestCallBack,User pUser,ArrayList<String> pFilePath) {
		String _Url = APP_URL +"user/updateUserInfo";
		doRequest(HttpMethod.POST,_Url,JSON.toJSONString(pUser),pFilePath,pRequestCallBack);
	}
	
	/**
	 * 获取用户动态列表
	 * {ip}:{port}/FormHabits/user/getUserAct/limit/{LIMITID}/preid/{PREID}/uid/{userid}
	 */
	public void getUserActs(RequestCallBack<String> pReqCallBack,int pLimit,Long pPreid,Long pUid) {
		String _Url = APP_URL +"user/getUserAct/limit/"+pLimit+"/preid/"+pPreid+"/uid/"+pUid;
		doRequest(HttpMethod.POST,_Url,pReqCallBack);
	}

	/**
	 * POST到服务端
	 * 
	 * @param pMethod 请求方式GET/POST
	 * @param pUrl 接口地址
	 * @param pReqCallBack HTTP请求回调接口
	 */
	private void doRequest(HttpMethod pMethod, String pUrl,RequestCallBack<String> pReqCallBack) {
		// A new HttpUtils is created per request, so no client settings carry over between calls.
		HttpUtils _Http = new HttpUtils(); 

		RequestParams _Params= getCommonParams();
		// The outcome arrives later through pReqCallBack; this method returns once the request is
		// handed off.
		_Http.send(pMethod, pUrl, _Params, pReqCallBack);
	}

	/**
	 * POST到服务端
	 * 
	 * @param pMethod 请求方式GET/POST
	 * @param pUrl 接口地址
	 * @param pContent 需POST的数据实体（加入的JSON的key值必须为REQUEST_JSON）
	 * @param pReqCallBack HTTP请求回调接口
	 */
	private void doRequest(HttpMethod pMethod, String pUrl,
			String pContent, RequestCallBack<String> pReqCallBack) {
		HttpUtils _Http = new HttpUtils();

		RequestParams _Params= getCommonParams();

		// A null or empty body is not added, so the server then sees only the common fields.
		if(!TextUtils.isEmpty(pContent)) {
			_Params.addBodyParameter("REQUEST_JSON", pContent);
		}
		_Http.send(pMethod, pUrl, _Params, pReqCallBack);
	}

	/**
	 * POST到服务端
	 * 
	 * @param pMethod 请求方式GET/POST
	 * @param pUrl 接口地址
	 * @param pContent 需POST的数据实体（加入的JSON的key值必须为REQUEST_JSON）
	 * @param pFilePathList 需上传的文件路径，不存在的文件被跳过
	 * @param pReqCallBack HTTP请求回调接口
	 */
	private void doRequest(HttpMethod pMethod, String pUrl,
			String pContent, ArrayList<String> pFilePathList, RequestCallBack<String> pReqCallBack) {
		HttpUtils _Http = new HttpUtils();

		RequestParams _Params= getCommonParams();

		if(!TextUtils.isEmpty(pContent)) {
			_Params.addBodyParameter("REQUEST_JSON", pContent);
		}
		// A null or empty list skips the file step and sends the same fields as the overload
		// without files.
		if(pFilePathList != null && pFilePathList.size() > 0) {
			for(String pPath : pFilePathList) {
				File _File = new File(pPath);
				if(_File.exists()) {
					// The field name is the path with every slash turned into an underscore, e.g.
					// /sdcard/a.jpg becomes _sdcard_a.jpg, so distinct paths get distinct keys;
					// paths that do not exist are dropped without notice.
					_Params.addBodyParameter(pPath.replace("/", "_"), _File);
				}
			}
		}
		_Http.send(pMethod, pUrl, _Params, pReqCallBack);
	}

	/**
	 * 公用RequestParams
	 * 
	 * @return 最终拿到的RequestParams
	 */
	private RequestParams getCommonParams(){

		RequestParams _Params = new RequestParams();

		// Every request carries these eight device and app fields before any body or files, so
		// each call reports its platform, device and build.
		_Params.addBodyParameter("OS", "Android");
		_Params.addBodyParameter("PRODUCT", Build.PRODUCT);
		_Params.addBodyParameter("MODEL", Build.MODEL);
		// Comes from getDeviceId and may be null if both lookups there fail.
		_Params.addBodyParameter("IMEI", getDeviceId());
		_Params.addBodyParameter("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
		_Params.addBodyParameter("CHANNEL", getChannel());
		_Params.addBodyParameter("APP_VER_NAME", getVerName());
		_Params.addBodyParameter("APP_VER_CODE", getVerCode());

		return _Params;
	}

	private String getVerCode(){
		// Looked up only while null; after a successful lookup the cached code is reused, while a
		// missing package leaves it null and the next request retries.
		if(mVerCode == null) {
			try {
				// Appending an empty string turns the int versionCode into text, e.g. 12 becomes
				// "12".
				mVerCode =mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode+"";
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return mVerCode;
	}

	private String getVerName() {
		// Retried while null or empty; concatenating with an empty string makes the stored value
		// non-null even when versionName is null.
		if(TextUtils.isEmpty(mVerName)) {
			try {
				mVerName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName+"";
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return mVerName;
	}

	//----------------------------------------TEL-------------------------------------//
	private String getDeviceId() {
		if(TextUtils.isEmpty(mStrImei))	{
			try {
				TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				// A null or empty result here triggers the ANDROID_ID fallback below.
				mStrImei = telephonyManager.getDeviceId();
				if(mStrImei == null || mStrImei.length() <= 0) {
					mStrImei = android.provider.Settings.Secure.getString(
							mContext.getContentResolver(), 
							android.provider.Settings.Secure.ANDROID_ID);
				}
			} catch (Exception e) {
				// Any exception, such as a SecurityException from the telephony call, is
				// swallowed; mStrImei keeps what it held, possibly null, and is looked up again on
				// the next request.
				e.printStackTrace();
			}
		}
		return mStrImei;
	}

	private String getChannel() {
		//获取渠道
		if(TextUtils.isEmpty(mChannel)){
			// A blank ApplicationInfo is the fallback when the lookup throws; its metaData is
			// null, which leads to UKNOWN below.
			ApplicationInfo appInfo = new ApplicationInfo();

			try {
				appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			// Either no meta-data bundle or no UMENG_CHANNEL entry gives UKNOWN, which is
			// non-empty and so stays cached for all later calls.
			if(appInfo.metaData == null || appInfo.metaData.get("UMENG_CHANNEL") == null){
				mChannel = "UKNOWN";
			}
			else{
				// toString covers a channel stored as a number as well as one stored as text.
				mChannel = appInfo.metaData.get("UMENG_CHANNEL").toString();
			}
		}
		return mChannel;
	}

	@SuppressWarnings("unused")
	private void commonDevicesInFo(RequestParams pParams){
		TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		//获取状态
		int _getCallState = mTelephonyMgr.getCallState();
		CellLocation _getCellLocation = mTelephonyMgr.getCellLocation();
		String _getDeviceId = mTelephonyMgr.getDeviceId();
		String _getDeviceSoftwareVersion = mTelephonyMgr.getDeviceSoftwareVersion();

		//取得手机号码
		String _getLine1Number = mTelephonyMgr.getLine1Number();
		List<NeighboringCellInfo> _getNeighboringCellInfo = mTelephonyMgr.getNeighboringCellInfo();
		String _getNetworkCountryIso = mTelephonyMgr.getNetworkCountryIso();
		String _getNetworkOperator = mTelephonyMgr.getNetworkOperator();
		String _getNetworkOperatorName = mTelephonyMgr.getNetworkOperatorName();
		int _getNetworkType = mTelephonyMgr.getNetworkType();

		//电话类型
		int _getPhoneType = mTelephonyMgr.getPhoneType();

		//获取SIM卡国家
		String _getSimCountryIso = mTelephonyMgr.getSimCountryIso();

		String _getSimOperator = mTelephonyMgr.getSimOperator();
		String _getSimOperatorName = mTelephonyMgr.getSimOperatorName();
		String _getSimSerialNumber = mTelephonyMgr.getSimSerialNumber();

		//SIM卡状态
		int _getSimState = mTelephonyMgr.getSimState();
		// 获取用户唯一标识，比如IMSI(for a GSM phone)。 
		String _getSubscriberId = mTelephonyMgr.getSubscriberId();
		String _getVoiceMailAlphaTag = mTelephonyMgr.getVoiceMailAlphaTag();
		String _getVoiceMailNumber = mTelephonyMgr.getVoiceMailNumber();
		boolean _hasIccCard = mTelephonyMgr.hasIccCard();
		boolean _isNetworkRoaming = mTelephonyMgr.isNetworkRoaming();
	}
}
