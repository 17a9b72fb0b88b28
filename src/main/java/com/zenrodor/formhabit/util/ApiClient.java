package com.zenrodor.formhabit.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.zenrodor.formhabit.bean.FeedComment;
import com.zenrodor.formhabit.bean.FeedInfoSend;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.bean.RemindInfo;
import com.zenrodor.formhabit.bean.SocialAccount;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.config.AppConfig;

/**
 * The app's client of its backend. Every call is a POST of form fields (multipart when a picture
 * goes along) to {AppConfig.serverUrl}/api/&lt;operation&gt;, sent over HttpURLConnection on a
 * background thread (volley 1.0.19's own transport needs the Apache HTTP classes that Android 9
 * and later no longer carry, so only its Response.Listener is used); the answer is JSON
 * {"resCode":1000,"resDes":message,"resContent":content}. resCode 1000 hands the content to the
 * callback's onSuccess, any other code hands resDes to onFailure, on the main thread. Every
 * request also carries the signed-in user's session token ("token"), which the calls that name no
 * user rely on.
 */
public class ApiClient {

	/**
	 * Only this resCode counts as success; every other code, or none, goes to onFailure.
	 */
	static final int SUCCESS = 1000;

	private static ApiClient instance;

	/**
	 * Applies separately to connecting and to each read, so a slow answer can take well over 15 s
	 * in all.
	 */
	private static final int TIMEOUT_MS = 15000;

	/**
	 * Must not occur inside any field value or the image bytes, or the server splits the body
	 * there.
	 */
	private static final String BOUNDARY = "----FormHabitBoundary7MA4YWxkTrZu0gW";

	/** Requests run here; their answers are posted to the main thread. */
	private static final ExecutorService NETWORK = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "ApiClient");
			// Daemon threads do not keep the VM alive; the cached pool starts a thread per request
			// when none is idle and has no upper limit.
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Context context;

	/**
	 * Answers are delivered through this, so every handler callback runs on the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ApiClient(Context context) {
		this.context = context;
	}

	public static synchronized ApiClient getInstance(Context context) {
		// The application context keeps the singleton from holding on to an Activity after it is
		// gone.
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Handed a different application context, the client is replaced rather than reused.
		if (instance == null || instance.context != appContext) {
			instance = new ApiClient(appContext);
		}
		return instance;
	}

	// ---- account ----

	/** Signs in with a third-party account (created on first use). Content: the user (UserInfo). */
	public void socialLogin(ResponseHandler<?> handler, SocialAccount account) {
		post("socialLogin", beanFields(account), null, handler);
	}

	/** Signs in with phone (or user id) and SpanUtils.encrypt(password). Content: the user (UserInfo). */
	public void login(ResponseHandler<?> handler, String account, String pwd) {
		post("login", fields("account", account, "pwd", pwd), null, handler);
	}

	/**
	 * Signs in again and reads the profile of targetUserId as seen by the signed-in user.
	 * Content: that user (UserInfo with follow state and counts).
	 */
	public void login(ResponseHandler<?> handler, String account, String pwd, String targetUserId) {
		// Same operation as the plain login; the server tells them apart by the targetUserId
		// field.
		post("login", fields("account", account, "pwd", pwd, "targetUserId", targetUserId), null, handler);
	}

	/** Content: the latest version of the app (AppVersion). */
	public void checkVersion(ResponseHandler<?> handler) {
		post("checkVersion", fields("os", "Android"), null, handler);
	}

	/** type "0" = registration, "1" = password reset. Content: the code, SpanUtils.encode'd. */
	public void sendVerifyCode(ResponseHandler<?> handler, String phone, String type) {
		post("sendVerifyCode", fields("phone", phone, "type", type), null, handler);
	}

	/** Content: the new user (UserInfo). */
	public void register(ResponseHandler<?> handler, String phone, String verifyCode, String pwd) {
		post("register", fields("phone", phone, "verifyCode", verifyCode, "pwd", pwd), null, handler);
	}

	/** pwd is SpanUtils.encode(new password). Content: none. */
	public void resetPassword(ResponseHandler<?> handler, String phone, String verifyCode, String pwd) {
		post("resetPassword", fields("phone", phone, "verifyCode", verifyCode, "pwd", pwd), null, handler);
	}

	/**
	 * Uploads the picture whose local path is in userAvatarImageId (imgType "0") or
	 * userBackgroundImageId (imgType "1"). Content: the user with the new picture URL (UserInfo).
	 */
	public void uploadAvatarInfo(UserInfo userInfo, ResponseHandler<?> handler) {
		// imgType "1" picks the background; any other value, null included, picks the avatar.
		String path = "1".equals(userInfo.getImgType()) ? userInfo.getUserBackgroundImageId() : userInfo
				.getUserAvatarImageId();
		Map<String, String> fields = beanFields(userInfo);
		// The local paths are dropped from the fields; the file itself goes as the "image" part.
		fields.remove("userAvatarImageId");
		fields.remove("userBackgroundImageId");
		// An empty path or one that is not a file sends no picture, as a plain form post.
		post("uploadUserImage", fields, path, handler);
	}

	/** The same upload as uploadAvatarInfo. */
	public void updateUserInfo(UserInfo userInfo, ResponseHandler<?> handler) {
		uploadAvatarInfo(userInfo, handler);
	}

	/** Saves nickname, motto, birthday and gender ("" picture ids stay). Content: the user (UserInfo). */
	public void saveProfile(ResponseHandler<?> handler, UserInfo userInfo) {
		// beanFields drops only nulls, so "" picture ids are sent as "".
		post("saveProfile", beanFields(userInfo), null, handler);
	}

	/** Content: the signed-in user as the server has it (UserInfo). */
	public void refreshData(SimpleHttpListener handler) {
		post("refreshData", fields(), null, handler);
	}

	// ---- habits ----

	/** categoryIndex "10" = all habits by popularity, "1".."5" one category. Content: [HabitInfo]. */
	public void getOneCategoryHabit(ResponseHandler<?> handler, String userId, String categoryIndex) {
		post("getOneCategoryHabit", fields("userId", userId, "categoryIndex", categoryIndex), null, handler);
	}

	/** Content: the habits the user joined ([HabitInfo] with isSign and uhTotaldays). */
	public void getMyHabits(ResponseHandler<?> handler, String userId) {
		post("getMyHabits", fields("userId", userId), null, handler);
	}

	/** Same content as getMyHabits, for the signed-in user. */
	public void refreshHabits(ResponseHandler<?> handler) {
		// No userId field: the server goes by the session token that post adds.
		post("getMyHabits", fields(), null, handler);
	}

	/** Content: the joined habit (HabitInfo). */
	public void joinHabit(ResponseHandler<?> handler, String userId, String habitId) {
		post("joinHabit", fields("userId", userId, "habitId", habitId), null, handler);
	}

	/** The signed-in user quits the habit. Content: none. */
	public void quitHabit(ResponseHandler<?> handler, String habitId) {
		post("quitHabit", fields("habitId", habitId), null, handler);
	}

	/** Today's check-in; a second one the same day is refused. Content: the habit (HabitInfo). */
	public void signHabit(ResponseHandler<?> handler, String userId, String habitId) {
		post("signHabit", fields("userId", userId, "habitId", habitId), null, handler);
	}

	/** Content: the habit's members by check-in days ([UserInfo] with uhTotaldays). */
	public void getHabitRank(ResponseHandler<?> handler, String userId, String habitId) {
		post("getHabitRank", fields("userId", userId, "habitId", habitId), null, handler);
	}

	/** Content: the habit's feeds, most liked first ([FeedInfoRes]). */
	public void getHotFeeds(ResponseHandler<?> handler, String userId, String habitId) {
		post("getHotFeeds", fields("userId", userId, "habitId", habitId), null, handler);
	}

	/** Content: the session user's record of the habit (JoinedHabitDetails with feedlist). */
	public void getMyHabitFeed(ResponseHandler<?> handler, String token, String habitId) {
		// A token given here wins over the session token; a null one is dropped by fields, and
		// post then adds the session's.
		post("getMyHabitFeed", fields("token", token, "habitId", habitId), null, handler);
	}

	/** The listener gets the JSON text {"flushTs":time,"habitlist":[HabitInfo]}. */
	public void searchHabit(final Response.Listener<String> listener, String keyword) {
		// Only onSuccess is overridden, so the listener hears successes only; failures get
		// ResponseHandler's own onFailure.
		post("searchHabit", fields("keyword", keyword), null, new ResponseHandler<String>(context) {
			@Override
			public void onSuccess(String result) {
				listener.onResponse(result);
			}
		});
	}

	/** Uploads the picture at habitImageId (none is fine). Content: its URL, or none. */
	public void uploadHabitImage(HabitInfo habitInfo, ResponseHandler<?> handler) {
		post("uploadImage", fields(), habitInfo.getHabitImageId(), handler);
	}

	/** Creates the habit (the creator joins it when join is set). Content: the habit (HabitInfo). */
	public void createHabit(ResponseHandler<?> handler, HabitInfo habitInfo) {
		post("createHabit", beanFields(habitInfo), null, handler);
	}

	/** Content: the stored reminder (RemindInfo). */
	public void updateRemind(SimpleHttpListener handler, RemindInfo remindInfo) {
		post("updateRemind", beanFields(remindInfo), null, handler);
	}

	/** Content: the most joined habits ([HabitInfo] with join for the user). */
	public void requestHotHabit(ResponseHandler<?> handler, String userId) {
		post("requestHotHabit", fields("userId", userId), null, handler);
	}

	// ---- feeds ----

	/** Posts a feed with the picture at feedImageId. Content: the feed (FeedInfoRes). */
	public void sendFeedWithImage(FeedInfoSend feed, SimpleHttpListener2 handler) {
		Map<String, String> fields = beanFields(feed);
		// Removed so the local path is not sent as text; the file goes as the "image" part.
		fields.remove("feedImageId");
		post("sendFeed", fields, feed.getFeedImageId(), handler);
	}

	/** Posts a text feed. Content: the feed (FeedInfoRes). */
	public void sendFeed(SimpleHttpListener2 handler, FeedInfoSend feed) {
		post("sendFeed", beanFields(feed), null, handler);
	}

	/** Content: feeds of the users the user follows, newest first ([FeedInfoRes]). */
	public void requestFollowFeeds(ResponseHandler<?> handler, String userId) {
		post("requestFollowFeeds", fields("userId", userId), null, handler);
	}

	/** Content: feeds of other users, most liked and newest first ([FeedInfoRes]). */
	public void requestRecFeeds(ResponseHandler<?> handler, String userId) {
		post("requestRecFeeds", fields("userId", userId), null, handler);
	}

	/** Content: a user's feeds grouped by habit ([JoinedHabitDetails]). */
	public void getUserFeeds(ResponseHandler<?> handler, String userId, String targetUserId) {
		post("getUserFeeds", fields("userId", userId, "targetUserId", targetUserId), null, handler);
	}

	/** Content: the feed with its likes and comments (FeedInfoRes). */
	public void getFeedDetails(ResponseHandler<?> handler, String userId, String feedId) {
		post("getFeedDetails", fields("userId", userId, "feedId", feedId), null, handler);
	}

	/** Content: the users who liked the feed ([UserInfo]). */
	public void getThumbsUpList(ResponseHandler<?> handler, String userId, String feedId) {
		post("getThumbsUpList", fields("userId", userId, "feedId", feedId), null, handler);
	}

	/** Likes the feed, or takes the like back when cancel is set. Content: the feed (FeedInfoRes). */
	public void thumbsUpFeed(ResponseHandler<?> handler, String userId, String feedId, String publisherId,
			boolean cancel) {
		post("thumbsUp", fields("userId", userId, "feedId", feedId, "publisherId", publisherId, "cancel",
				String.valueOf(cancel)), null, handler);
	}

	/** Comments on a feed or replies to a comment (replyUserId). Content: the comment with its fcId. */
	public void sendComment(ResponseHandler<?> handler, FeedComment comment) {
		post("sendComment", beanFields(comment), null, handler);
	}

	/** Deletes the signed-in user's comment. Content: none. */
	public void deleteComment(ResponseHandler<?> handler, String fcId) {
		post("deleteComment", fields("fcId", fcId), null, handler);
	}

	// ---- people ----

	/** Content: the user's fans ([UserInfo], isFollow = followed back). */
	public void fetchFanList(ResponseHandler<?> handler, String account, String pwd) {
		post("fetchFanList", fields("account", account, "pwd", pwd), null, handler);
	}

	/** Content: the users the user follows ([UserInfo]). */
	public void fetchFollowList(ResponseHandler<?> handler, String account, String pwd) {
		post("fetchFollowList", fields("account", account, "pwd", pwd), null, handler);
	}

	/** Content: users the user does not follow yet, most active first ([UserInfo]). */
	public void fetchRecommendUsers(ResponseHandler<?> handler, String account, String pwd) {
		post("fetchRecommendUsers", fields("account", account, "pwd", pwd), null, handler);
	}

	/** Follows the target, or unfollows when already following. Content: the target (UserInfo). */
	public void followUser(ResponseHandler<?> handler, String userId, String targetUserId) {
		post("followUser", fields("userId", userId, "targetUserId", targetUserId), null, handler);
	}

	/** Content: the banner activities ([Activitiy]). */
	public void getActivities(ResponseHandler<?> handler) {
		post("getActivities", fields(), null, handler);
	}

	// ---- sending ----

	private static Map<String, String> fields(String... keysAndValues) {
		// Pairs of key and value, in call order; a null value drops its key and a trailing odd key
		// is ignored. fields("a", "1", "b", null, "c") gives {a=1}.
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			if (keysAndValues[i + 1] != null) {
				fields.put(keysAndValues[i], keysAndValues[i + 1]);
			}
		}
		return fields;
	}

	/** A bean's properties as form fields (nested values as JSON text). */
	private static Map<String, String> beanFields(Object bean) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		// A null bean, or one that does not turn into a JSON object, gives no fields at all.
		Object json = bean == null ? null : JSON.toJSON(bean);
		if (json instanceof JSONObject) {
			for (Map.Entry<String, Object> entry : ((JSONObject) json).entrySet()) {
				Object value = entry.getValue();
				if (value != null) {
					// Strings go as they are, anything else as JSON text: 5 becomes "5", true
					// "true", a list "[...]".
					fields.put(entry.getKey(), value instanceof String ? (String) value : JSON.toJSONString(value));
				}
			}
		}
		return fields;
	}

	private void post(String operation, final Map<String, String> fields, String imagePath,
			final ResponseHandler<?> handler) {
		// A token the caller put in stays; the session token is added only when none is there and
		// it is not empty.
		if (!fields.containsKey("token")) {
			String token = UserSession.getToken(context);
			if (!TextUtils.isEmpty(token)) {
				fields.put("token", token);
			}
		}
		// A path that is empty or names no existing file sends the request without a picture, not
		// as an error.
		File file = TextUtils.isEmpty(imagePath) ? null : new File(imagePath);
		final File image = file != null && file.isFile() ? file : null;
		final String url = AppConfig.serverUrl + "/api/" + operation;
		NETWORK.execute(new Runnable() {
			@Override
			public void run() {
				String answer;
				try {
					answer = send(url, fields, image);
				} catch (IOException e) {
					answer = null;
				}
				final String text = answer;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(text, handler);
					}
				});
			}
		});
	}

	/** One POST (a single attempt: a repeated one could check in or comment twice); null body on HTTP errors. */
	private static String send(String url, Map<String, String> fields, File image) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Form encoding without a picture, multipart with one; the body below must match.
			connection.setRequestProperty("Content-Type", image == null
					? "application/x-www-form-urlencoded; charset=UTF-8" : "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = connection.getOutputStream();
			try {
				if (image == null) {
					StringBuilder body = new StringBuilder();
					for (Map.Entry<String, String> field : fields.entrySet()) {
						// URL-encoded as UTF-8 form text: "a b&c" is sent as "a+b%26c"; "&" goes
						// only between fields.
						body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(field.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
					}
					out.write(body.toString().getBytes("UTF-8"));
				} else {
					writeMultipart(out, fields, image);
				}
			} finally {
				// The body must be complete and closed before the response code is asked for.
				out.close();
			}
			// Any status 300 or above yields null, so deliver reports it like a lost connection.
			if (connection.getResponseCode() >= 300) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return new String(readAll(in), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private static void writeMultipart(OutputStream out, Map<String, String> fields, File image) throws IOException {
		for (Map.Entry<String, String> field : fields.entrySet()) {
			// One text part per field, each ended by CRLF, before the picture part.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
			out.write(field.getValue().getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
				+ image.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(image);
		try {
			// The whole picture is read into memory before writing, so memory use grows with its
			// size.
			out.write(readAll(in));
		} finally {
			in.close();
		}
		// The CRLF ends the file bytes; the "--" after the boundary closes the body.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// read blocks until it has at least one byte, and returns -1 at the end of the stream.
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	/** On the main thread: resCode 1000 hands the content on, anything else the message. */
	private static void deliver(String text, ResponseHandler<?> handler) {
		// null means an IOException or an HTTP status of 300 or more.
		if (text == null) {
			handler.onFailure("网络连接失败,请稍后再试");
			return;
		}
		JSONObject answer;
		try {
			// Malformed text throws and is caught; both that and a null result count as a broken
			// answer.
			answer = JSON.parseObject(text);
		} catch (RuntimeException e) {
			answer = null;
		}
		if (answer == null) {
			handler.onFailure("服务器数据异常");
		} else if (answer.getIntValue("resCode") == SUCCESS) {
			// resContent is passed on as parsed, and is null when the answer has none.
			handler.handleContent(answer.get("resContent"));
		} else {
			// resDes may be missing, and then onFailure gets null.
			handler.onFailure(answer.getString("resDes"));
		}
	}
}
