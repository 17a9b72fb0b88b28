// Part of the backend replacement: the API util.ApiClient calls, POST /api/<operation>.
// Passwords: register sends the password, login and the account lists its MD5 hex (SpanUtils.encrypt),
// resetPassword its Base64 (SpanUtils.encode); the verify code goes back Base64-encoded, as the
// client compares SpanUtils.encode(typed code) with it.
package backend;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class NewApi implements BackendServer.Api {

	private final Store store;

	NewApi(Store store) {
		this.store = store;
	}

	@Override
	public Object handle(BackendServer.Form f) {
		String op = f.path;
		if ("sendVerifyCode".equals(op)) {
			return base64(store.sendVerifyCode(f.get("phone"), f.get("type")));
		} else if ("register".equals(op)) {
			String pwd = f.get("pwd");
			if (Store.empty(pwd)) {
				throw new Store.Refused("请输入密码");
			}
			return self(store.register(f.get("phone"), f.get("verifyCode"), Store.md5(pwd), true), f);
		} else if ("resetPassword".equals(op)) {
			store.resetPassword(f.get("phone"), f.get("verifyCode"), Store.md5(unbase64(f.get("pwd"))));
			return new BackendServer.Answer("密码已重置", null);
		} else if ("login".equals(op)) {
			Store.User user = store.login(f.get("account"), f.get("pwd"));
			String target = f.get("targetUserId");
			return Store.empty(target) || target.equals(String.valueOf(user.id)) ? self(user, f) : user(
					store.user(target), user, f);
		} else if ("socialLogin".equals(op)) {
			return self(store.socialLogin(f.get("socialType"), f.get("socialId"), f.get("socialNickName"),
					f.get("socialAvatarUrl")), f);
		} else if ("checkVersion".equals(op)) {
			return version(f);
		} else if ("uploadUserImage".equals(op)) {
			Store.User user = viewer(f);
			String key = upload(f);
			if (key == null) {
				throw new Store.Refused("请选择图片");
			}
			synchronized (store) {
				if ("1".equals(f.get("imgType"))) {
					user.background = key;
				} else {
					user.avatar = key;
				}
			}
			return self(user, f);
		} else if ("saveProfile".equals(op)) {
			Store.User user = viewer(f);
			synchronized (store) {
				if (!Store.empty(f.get("userNickName"))) {
					user.nickName = f.get("userNickName").trim();
				}
				if (f.get("userMotto") != null) {
					user.motto = f.get("userMotto");
				}
				if (!Store.empty(f.get("userBirthday"))) {
					user.birthday = f.get("userBirthday");
				}
				if (!Store.empty(f.get("userGender"))) {
					user.gender = f.get("userGender");
				}
			}
			return self(user, f);
		} else if ("refreshData".equals(op)) {
			return self(viewer(f), f);
		} else if ("getOneCategoryHabit".equals(op)) {
			int category = (int) Store.id(f.get("categoryIndex") == null ? "" : f.get("categoryIndex"), "分类");
			return habits(store.habitsOf(category), optionalViewer(f), f);
		} else if ("getMyHabits".equals(op)) {
			Store.User user = viewer(f);
			List<Store.Habit> list = new ArrayList<Store.Habit>();
			for (Store.Join join : store.joinsOfUser(user.id)) {
				list.add(store.habits.get(join.habitId));
			}
			return habits(list, user, f);
		} else if ("joinHabit".equals(op)) {
			Store.User user = viewer(f);
			Store.Habit habit = store.habit(f.get("habitId"));
			store.joinHabit(user.id, habit.id);
			return new BackendServer.Answer("已加入", habit(habit, user, f));
		} else if ("quitHabit".equals(op)) {
			store.quitHabit(viewer(f).id, store.habit(f.get("habitId")).id);
			return new BackendServer.Answer("已退出", null);
		} else if ("signHabit".equals(op)) {
			Store.User user = viewer(f);
			Store.Habit habit = store.habit(f.get("habitId"));
			store.sign(user.id, habit.id);
			return new BackendServer.Answer("签到成功", habit(habit, user, f));
		} else if ("getHabitRank".equals(op)) {
			Store.Habit habit = store.habit(f.get("habitId"));
			Store.User viewer = optionalViewer(f);
			JSONArray list = new JSONArray();
			for (Store.Join join : store.rank(habit.id)) {
				JSONObject user = user(store.user(join.userId), viewer, f);
				user.put("uhTotaldays", String.valueOf(join.totalDays));
				user.put("habitName", habit.name);
				list.add(user);
			}
			return list;
		} else if ("getHotFeeds".equals(op)) {
			Store.Habit habit = store.habit(f.get("habitId"));
			return feeds(store.hottest(store.feedsWhere(-1, habit.id)), optionalViewer(f), f);
		} else if ("getMyHabitFeed".equals(op)) {
			Store.User user = viewer(f);
			Store.Habit habit = store.habit(f.get("habitId"));
			return joinedDetails(habit, store.feedsWhere(user.id, habit.id), user, f);
		} else if ("searchHabit".equals(op)) {
			JSONObject result = new JSONObject(true);
			result.put("flushTs", Store.now());
			result.put("habitlist", habits(store.search(f.get("keyword")), optionalViewer(f), f));
			return result;
		} else if ("uploadImage".equals(op)) {
			String key = upload(f);
			return key == null ? null : url(key, f);
		} else if ("createHabit".equals(op)) {
			Store.User user = viewer(f);
			String image = f.get("habitImageId");
			// BuildHabitActivity sends its tab 0..4; the category pages ask for 1..5 (page 0 is all).
			Store.Habit habit = store.createHabit(user.id, f.get("habitName"), f.get("hcId") == null ? 0 : (int) Store
					.id(f.get("hcId"), "分类") + 1, image != null && image.startsWith("http") ? image : upload(f), f
					.get("moreInfo"));
			if ("true".equals(f.get("join"))) {
				store.joinHabit(user.id, habit.id);
			}
			return new BackendServer.Answer("创建成功", habit(habit, user, f));
		} else if ("updateRemind".equals(op)) {
			Store.User user = viewer(f);
			Store.Habit habit = store.habit(f.get("habitId"));
			synchronized (store) {
				Store.Join join = store.join(user.id, habit.id);
				if (join == null) {
					throw new Store.Refused("你还没有加入这个习惯");
				}
				join.remindRate = f.get("uhRemindRate");
				join.remindTime = f.get("uhRemindTime");
				join.encourage = f.get("uhEncourage");
				join.forceRemind = f.get("uhForceRemind");
				join.remindState = "0".equals(f.get("remindState")) ? 0 : 1;
				return remind(join, habit);
			}
		} else if ("requestHotHabit".equals(op)) {
			return habits(store.habitsOf(Store.ALL_CATEGORIES), optionalViewer(f), f);
		} else if ("sendFeed".equals(op)) {
			Store.User user = viewer(f);
			Store.Feed feed = store.addFeed(user.id, store.habit(f.get("habitId")).id, f.get("feedContent"), upload(f));
			return new BackendServer.Answer("发布成功", feed(feed, user, f));
		} else if ("requestFollowFeeds".equals(op)) {
			Store.User user = viewer(f);
			return feeds(store.followedFeeds(user.id), user, f);
		} else if ("requestRecFeeds".equals(op)) {
			Store.User user = optionalViewer(f);
			return feeds(store.othersFeeds(user == null ? -1 : user.id), user, f);
		} else if ("getUserFeeds".equals(op)) {
			Store.User viewer = optionalViewer(f);
			Store.User target = Store.empty(f.get("targetUserId")) ? viewer(f) : store.user(f.get("targetUserId"));
			Map<Long, List<Store.Feed>> byHabit = new LinkedHashMap<Long, List<Store.Feed>>();
			for (Store.Feed feed : store.feedsOf(target.id)) {
				if (!byHabit.containsKey(feed.habitId)) {
					byHabit.put(feed.habitId, new ArrayList<Store.Feed>());
				}
				byHabit.get(feed.habitId).add(feed);
			}
			JSONArray list = new JSONArray();
			for (Map.Entry<Long, List<Store.Feed>> entry : byHabit.entrySet()) {
				list.add(joinedDetails(store.habits.get(entry.getKey()), entry.getValue(), viewer, f));
			}
			return list;
		} else if ("getFeedDetails".equals(op)) {
			return feed(store.feed(f.get("feedId")), optionalViewer(f), f);
		} else if ("getThumbsUpList".equals(op)) {
			Store.Feed feed = store.feed(f.get("feedId"));
			Store.User viewer = optionalViewer(f);
			JSONArray list = new JSONArray();
			for (Long id : new ArrayList<Long>(feed.likes)) {
				list.add(user(store.user(id), viewer, f));
			}
			return list;
		} else if ("thumbsUp".equals(op)) {
			Store.User user = viewer(f);
			Store.Feed feed = store.feed(f.get("feedId"));
			store.like(user.id, feed, "true".equals(f.get("cancel")));
			return feed(feed, user, f);
		} else if ("sendComment".equals(op)) {
			Store.User user = viewer(f);
			Store.Feed feed = store.feed(f.get("feedId"));
			String reply = f.get("replyUserId");
			Store.Comment comment = store.comment(user.id, feed, f.get("fcContent"), Store.empty(reply) ? null : Store.id(
					reply, "用户"));
			return new BackendServer.Answer("评论成功", comment(comment, feed, f));
		} else if ("deleteComment".equals(op)) {
			store.deleteComment(viewer(f).id, f.get("fcId"));
			return new BackendServer.Answer("已删除", null);
		} else if ("fetchFanList".equals(op)) {
			Store.User user = store.login(f.get("account"), f.get("pwd"));
			return users(store.fans(user.id), user, f);
		} else if ("fetchFollowList".equals(op)) {
			Store.User user = store.login(f.get("account"), f.get("pwd"));
			return users(store.followed(user.id), user, f);
		} else if ("fetchRecommendUsers".equals(op)) {
			Store.User user = store.login(f.get("account"), f.get("pwd"));
			return users(store.recommendUsers(user.id), user, f);
		} else if ("followUser".equals(op)) {
			Store.User user = viewer(f);
			Store.User target = store.user(f.get("targetUserId"));
			boolean following = store.toggleFollow(user.id, target.id);
			return new BackendServer.Answer(following ? "关注成功" : "已取消关注", user(target, user, f));
		} else if ("getActivities".equals(op)) {
			JSONArray list = new JSONArray();
			synchronized (store) {
				for (Store.Banner banner : store.banners) {
					JSONObject o = new JSONObject(true);
					o.put("activityId", String.valueOf(banner.id));
					o.put("activityImageId", url(banner.image, f));
					o.put("activityTitle", banner.title);
					o.put("activityUrl", banner.url);
					list.add(o);
				}
			}
			return list;
		}
		return BackendServer.NOT_FOUND;
	}

	// ---- who asks ----

	/** The user named by the userId field, else the one of the session token. */
	private Store.User viewer(BackendServer.Form f) {
		String userId = f.get("userId");
		return Store.empty(userId) ? store.byToken(f.get("token")) : store.user(userId);
	}

	private Store.User optionalViewer(BackendServer.Form f) {
		if (Store.empty(f.get("userId")) && Store.empty(f.get("token"))) {
			return null;
		}
		return viewer(f);
	}

	private String upload(BackendServer.Form f) {
		for (Map.Entry<String, byte[]> file : f.files.entrySet()) {
			return store.saveImage(file.getKey(), file.getValue());
		}
		return null;
	}

	private static String base64(String text) {
		try {
			return Base64.getEncoder().encodeToString(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String unbase64(String text) {
		try {
			return new String(Base64.getDecoder().decode(text == null ? "" : text.trim()), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} catch (IllegalArgumentException e) {
			throw new Store.Refused("密码格式错误");
		}
	}

	// ---- answers in the client's bean shapes ----

	static String url(String key, BackendServer.Form f) {
		return key == null ? null : key.startsWith("http") ? key : f.base + "/images/" + key;
	}

	private JSONObject self(Store.User user, BackendServer.Form f) {
		JSONObject o = user(user, user, f);
		o.put("sessionId", user.token);
		o.put("userPwd", user.pwd);
		o.put("userPhoneNum", user.phone);
		return o;
	}

	private JSONObject user(Store.User user, Store.User viewer, BackendServer.Form f) {
		synchronized (store) {
			JSONObject o = new JSONObject(true);
			o.put("userId", String.valueOf(user.id));
			o.put("userNickName", user.nickName);
			o.put("userAvatarImageId", url(user.avatar, f));
			o.put("userBackgroundImageId", url(user.background, f));
			o.put("userMotto", user.motto);
			o.put("userBirthday", user.birthday);
			o.put("userGender", user.gender);
			o.put("fansNumber", store.fans(user.id).size());
			o.put("followsNumber", store.followed(user.id).size());
			o.put("udTotalHabits", String.valueOf(store.joinsOfUser(user.id).size()));
			o.put("isFollow", viewer != null && store.follows(viewer.id, user.id));
			return o;
		}
	}

	private JSONArray users(List<Store.User> users, Store.User viewer, BackendServer.Form f) {
		JSONArray list = new JSONArray();
		for (Store.User user : users) {
			list.add(user(user, viewer, f));
		}
		return list;
	}

	private JSONObject habit(Store.Habit habit, Store.User viewer, BackendServer.Form f) {
		synchronized (store) {
			JSONObject o = new JSONObject(true);
			o.put("habitId", String.valueOf(habit.id));
			o.put("habitName", habit.name);
			o.put("habitImageId", url(habit.image, f));
			o.put("hcId", habit.category);
			o.put("moreInfo", habit.desc);
			o.put("habitTotalNum", store.membersOf(habit.id).size());
			Store.Join join = viewer == null ? null : store.join(viewer.id, habit.id);
			o.put("join", join != null);
			o.put("isSign", Store.signedToday(join) ? "1" : "0");
			if (join == null) {
				o.put("uhTotaldays", 0);
				o.put("createdAt", Store.day(habit.createdAt));
			} else {
				o.put("uhId", String.valueOf(join.id));
				o.put("userId", String.valueOf(join.userId));
				o.put("uhTotaldays", join.totalDays);
				o.put("encourageTxt", join.encourage);
				o.put("createdAt", Store.day(join.joinedAt));
				List<Store.Feed> mine = store.feedsWhere(viewer.id, habit.id);
				o.put("latestRecordTime", mine.isEmpty() ? null : Store.time(mine.get(0).createdAt));
			}
			return o;
		}
	}

	private JSONArray habits(List<Store.Habit> habits, Store.User viewer, BackendServer.Form f) {
		JSONArray list = new JSONArray();
		for (Store.Habit habit : habits) {
			list.add(habit(habit, viewer, f));
		}
		return list;
	}

	private static JSONObject remind(Store.Join join, Store.Habit habit) {
		JSONObject o = new JSONObject(true);
		o.put("userId", String.valueOf(join.userId));
		o.put("habitId", String.valueOf(habit.id));
		o.put("habitName", habit.name);
		o.put("uhRemindRate", join.remindRate);
		o.put("uhRemindTime", join.remindTime);
		o.put("uhEncourage", join.encourage);
		o.put("uhForceRemind", join.forceRemind);
		o.put("remindState", join.remindState);
		return o;
	}

	private static String ago(long time) {
		long minutes = (Store.now() - time) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return Store.day(time);
	}

	private JSONObject feed(Store.Feed feed, Store.User viewer, BackendServer.Form f) {
		synchronized (store) {
			Store.Habit habit = store.habits.get(feed.habitId);
			JSONObject o = new JSONObject(true);
			o.put("feedId", String.valueOf(feed.id));
			o.put("habitId", String.valueOf(feed.habitId));
			o.put("habitName", habit.name);
			o.put("habitTotalNum", store.membersOf(habit.id).size());
			o.put("feedContent", feed.content);
			o.put("feedImageId", url(feed.image, f));
			o.put("createdAt", Store.time(feed.createdAt));
			o.put("recordTime", ago(feed.createdAt));
			o.put("uploadState", 2);
			o.put("thumbsUp", viewer != null && feed.likes.contains(viewer.id));
			o.put("feedStarsNums", feed.likes.size());
			JSONArray stars = new JSONArray();
			for (Long id : feed.likes) {
				stars.add(user(store.user(id), viewer, f));
			}
			o.put("feedStarsList", stars);
			o.put("feedCommentNums", feed.comments.size());
			JSONArray comments = new JSONArray();
			for (Store.Comment comment : feed.comments) {
				comments.add(comment(comment, feed, f));
			}
			o.put("feedCommentList", comments);
			JSONObject publisher = user(store.user(feed.userId), viewer, f);
			Store.Join join = store.join(feed.userId, feed.habitId);
			publisher.put("uhTotaldays", String.valueOf(join == null ? 0 : join.totalDays));
			publisher.put("habitName", habit.name);
			o.put("publisherBO", publisher);
			return o;
		}
	}

	private JSONArray feeds(List<Store.Feed> feeds, Store.User viewer, BackendServer.Form f) {
		JSONArray list = new JSONArray();
		for (Store.Feed feed : feeds) {
			list.add(feed(feed, viewer, f));
		}
		return list;
	}

	private JSONObject joinedDetails(Store.Habit habit, List<Store.Feed> feeds, Store.User viewer,
			BackendServer.Form f) {
		JSONObject o = new JSONObject(true);
		o.put("habitId", String.valueOf(habit.id));
		o.put("habitName", habit.name);
		o.put("feedlist", feeds(feeds, viewer, f));
		return o;
	}

	private JSONObject comment(Store.Comment comment, Store.Feed feed, BackendServer.Form f) {
		synchronized (store) {
			Store.User author = store.user(comment.userId);
			Store.User publisher = store.user(feed.userId);
			JSONObject o = new JSONObject(true);
			o.put("fcId", String.valueOf(comment.id));
			o.put("feedId", String.valueOf(feed.id));
			o.put("fcContent", comment.content);
			o.put("userId", String.valueOf(author.id));
			o.put("userNickName", author.nickName);
			o.put("userAvatarImageId", url(author.avatar, f));
			if (comment.replyUserId != null) {
				Store.User reply = store.user(comment.replyUserId);
				o.put("replyUserId", String.valueOf(reply.id));
				o.put("replyUserNickName", reply.nickName);
				o.put("replyAvatarImageId", url(reply.avatar, f));
			}
			o.put("publishUserId", String.valueOf(publisher.id));
			o.put("publishUserNickName", publisher.nickName);
			return o;
		}
	}

	private JSONObject version(BackendServer.Form f) {
		synchronized (store) {
			JSONObject o = new JSONObject(true);
			o.put("avCode", store.version.code);
			o.put("avName", store.version.name);
			o.put("avUrl", store.version.url);
			o.put("avUpdateContent", store.version.content);
			o.put("avForceUpdate", store.version.force);
			o.put("avOnlineTime", Store.day(store.version.onlineTime));
			o.put("avOs", "Android");
			o.put("avAppName", "FormHabit");
			o.put("avState", "1");
			return o;
		}
	}
}
