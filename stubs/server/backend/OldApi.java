// Part of the backend replacement: the old API utils.APIUtils calls, POST /FormHabits/<path>, with
// the request's object as fastjson text in the form field REQUEST_JSON and path parameters in the
// URL. It works on the same users, habits and feeds as the new API; picture URLs are relative
// ("/images/<key>") as the old client expects.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class OldApi implements BackendServer.Api {

	private final Store store;

	OldApi(Store store) {
		this.store = store;
	}

	@Override
	public Object handle(BackendServer.Form f) {
		String[] p = f.path.split("/");
		String op = p.length > 1 ? p[0] + "/" + p[1] : f.path;
		JSONObject body = json(f);
		if ("user/getSplashInfo".equals(op)) {
			JSONObject splash = new JSONObject();
			splash.put("center_txt", "已有" + store.users.size() + "位伙伴在这里坚持好习惯");
			return splash;
		} else if ("user/sendVerifyCode".equals(op)) {
			store.sendVerifyCode(arg(p, 2), "0");
			return new BackendServer.Answer("验证码已发送", null);
		} else if ("user/register".equals(op)) {
			return new BackendServer.Answer("注册成功", user(store.register(body.getString("phoneNum"), null, body
					.getString("accountPassword"), false)));
		} else if ("user/login".equals(op)) {
			return new BackendServer.Answer("登录成功", user(store.login(body.getString("phoneNum"), body
					.getString("accountPassword"))));
		} else if ("user/getUserByid".equals(op)) {
			return user(store.user(arg(p, 2)));
		} else if ("user/getIndexInfo".equals(op)) {
			Store.User user = store.user(arg(p, 2));
			int groups = 0;
			synchronized (store) {
				for (Store.Group group : store.groups.values()) {
					if (store.join(user.id, group.habitId) != null && !group.members.contains(user.id)) {
						groups++;
					}
				}
			}
			JSONObject index = new JSONObject();
			index.put("friends_bet_unread", String.valueOf(store.pendingRequests(user.id)));
			index.put("habit_group_unread", String.valueOf(groups));
			return index;
		} else if ("habit/getUserHabits".equals(op)) {
			JSONArray list = new JSONArray();
			for (Store.Join join : store.joinsOfUser(store.user(arg(p, 2)).id)) {
				list.add(userHabit(join));
			}
			return list;
		} else if ("habit/getAllHabits".equals(op)) {
			JSONArray list = new JSONArray();
			synchronized (store) {
				for (Store.Habit habit : store.habits.values()) {
					if (habit.id > param(p, "preid") && list.size() < limit(p)) {
						list.add(habit(habit));
					}
				}
			}
			return list;
		} else if ("habit/getAllHabitGroup".equals(op) || "habit/getMyHabitGroup".equals(op)) {
			boolean mine = "habit/getMyHabitGroup".equals(op);
			long uid = param(p, "uid");
			JSONArray list = new JSONArray();
			synchronized (store) {
				for (Store.Group group : store.groups.values()) {
					if (group.id > param(p, "preid") && list.size() < limit(p)
							&& (!mine || group.members.contains(uid))) {
						list.add(group(group));
					}
				}
			}
			return list;
		} else if ("habit/createUserHabits".equals(op)) {
			long userId = body.getLongValue("userId");
			JSONObject h = body.getJSONObject("habit");
			Store.Habit habit = null;
			if (h == null) {
				throw new Store.Refused("请输入习惯名称");
			}
			synchronized (store) {
				if (h.getLong("habitId") != null) {
					habit = store.habit(h.getString("habitId"));
				} else {
					for (Store.Habit each : store.habits.values()) {
						if (each.name.equalsIgnoreCase(String.valueOf(h.getString("habitName")).trim())) {
							habit = each;
						}
					}
				}
				if (habit == null) {
					habit = store.createHabit(userId, h.getString("habitName"), 0, null,
							h.getString("habitDesc"));
					if (h.getLong("habitIconId") != null) {
						habit.iconId = h.getIntValue("habitIconId");
					}
				}
				Store.Join join = store.joinHabit(userId, habit.id);
				settings(join, body);
				return new BackendServer.Answer("创建成功", userHabit(join));
			}
		} else if ("habit/updateUserHabits".equals(op)) {
			synchronized (store) {
				Store.Join join = store.join(body.getLongValue("userId"), body.getLongValue("habitId"));
				if (join == null) {
					throw new Store.Refused("你还没有加入这个习惯");
				}
				settings(join, body);
				if (body.getIntValue("userHabitState") == 1 && !Store.signedToday(join)) {
					store.sign(join.userId, join.habitId);
				}
				return new BackendServer.Answer("更新成功", userHabit(join));
			}
		} else if ("habit/checkJoin".equals(op)) {
			JSONArray list = new JSONArray();
			Store.Join join = store.join(param(p, "uid"), param(p, "habit"));
			if (join != null) {
				list.add(userHabit(join));
			}
			return list;
		} else if ("user/sendFeeds".equals(op)) {
			Store.Feed feed = store.addFeed(body.getLongValue("userId"), body.getLongValue("habitId"), body
					.getString("contentTxt"), upload(f));
			return new BackendServer.Answer("发布成功", activity(feed));
		} else if ("habit/createGroups".equals(op)) {
			Store.Group group = store.createGroup(body.getLongValue("creatorId"), body.getLongValue("habitId"), body
					.getString("groupName"), body.getByteValue("groupType"), upload(f));
			return new BackendServer.Answer("小组创建成功", group(group));
		} else if ("user/getMyFriends".equals(op)) {
			return page(store.friendsOf(param(p, "uid")), p);
		} else if ("user/getGroupMembers".equals(op)) {
			List<Store.User> members = new ArrayList<Store.User>();
			synchronized (store) {
				for (Long id : store.group(param(p, "gid")).members) {
					members.add(store.user(id));
				}
			}
			return users(members);
		} else if ("user/getNearByPeople".equals(op)) {
			long uid = param(p, "uid");
			List<Store.User> people = new ArrayList<Store.User>();
			synchronized (store) {
				for (Store.User user : store.users.values()) {
					if (user.id != uid && !store.friends(uid, user.id)) {
						people.add(user);
					}
				}
			}
			return page(people, p);
		} else if ("user/addFriends".equals(op)) {
			store.requestFriend(param(p, "uid"), body.getLongValue("accountId"));
			return new BackendServer.Answer("好友请求已发送", null);
		} else if ("habit/joinGroup".equals(op)) {
			store.joinGroup(param(p, "uid"), body.getLongValue("groupId"));
			return new BackendServer.Answer("已加入小组", null);
		} else if ("user/aggressAddFriends".equals(op)) {
			store.agreeFriend(param(p, "uid"), param(p, "friendid"));
			return new BackendServer.Answer("已添加好友", null);
		} else if ("user/updateUserInfo".equals(op)) {
			Store.User user = store.user(body.getLongValue("accountId"));
			String avatar = upload(f);
			synchronized (store) {
				if (!Store.empty(body.getString("nickName"))) {
					user.nickName = body.getString("nickName").trim();
				}
				if (body.containsKey("userMotto")) {
					user.motto = body.getString("userMotto");
				}
				if (body.getIntValue("userGender") != 0) {
					// The old client's gender is 1 male, 2 female (0 unknown); the store keeps "1" / "0".
					user.gender = body.getIntValue("userGender") == 1 ? "1" : "0";
				}
				if (body.getDate("userBirthday") != null) {
					user.birthday = new SimpleDateFormat("yyyy-MM-dd").format(body.getDate("userBirthday"));
				}
				if (avatar != null) {
					user.avatar = avatar;
				}
			}
			return new BackendServer.Answer("资料已更新", user(user));
		} else if ("user/getUserAct".equals(op)) {
			JSONArray list = new JSONArray();
			long preid = param(p, "preid");
			for (Store.Feed feed : store.feedsOf(param(p, "uid"))) {
				if ((preid <= 0 || feed.id < preid) && list.size() < limit(p)) {
					list.add(activity(feed));
				}
			}
			return new BackendServer.Answer("获取成功", list);
		}
		return BackendServer.NOT_FOUND;
	}

	// ---- request ----

	private static JSONObject json(BackendServer.Form f) {
		String text = f.get("REQUEST_JSON");
		try {
			Object value = text == null ? null : JSON.parse(text);
			return value instanceof JSONObject ? (JSONObject) value : new JSONObject();
		} catch (RuntimeException e) {
			return new JSONObject();
		}
	}

	private static String arg(String[] p, int index) {
		return p.length > index ? p[index] : "";
	}

	/** The value after a name in the path, e.g. ".../uid/7" → 7. */
	private static long param(String[] p, String name) {
		// Past the operation's two parts: "habit/checkJoin/uid/7/habit/3" names "habit" first as the
		// operation.
		for (int i = 2; i + 1 < p.length; i++) {
			if (name.equals(p[i])) {
				return Store.id(p[i + 1], name);
			}
		}
		return 0;
	}

	private static long limit(String[] p) {
		long limit = param(p, "limit");
		return limit <= 0 ? Long.MAX_VALUE : limit;
	}

	private String upload(BackendServer.Form f) {
		for (Map.Entry<String, byte[]> file : f.files.entrySet()) {
			return store.saveImage(file.getKey(), file.getValue());
		}
		return null;
	}

	private static void settings(Store.Join join, JSONObject body) {
		if (body.get("permission") != null) {
			join.permission = body.getByteValue("permission");
		}
		if (body.get("pinLv") != null) {
			join.pinLv = body.getInteger("pinLv");
		}
		if (body.get("zhouQi") != null) {
			join.zhouQi = body.getInteger("zhouQi");
		}
		if (body.get("tiXing") != null) {
			join.tiXing = body.getInteger("tiXing");
		}
	}

	// ---- answers in the old client's bean shapes ----

	private static JSONObject image(String key) {
		if (key == null) {
			return null;
		}
		JSONObject image = new JSONObject();
		image.put("imageUrl", key.startsWith("http") ? key : "/images/" + key);
		return image;
	}

	private JSONObject user(Store.User user) {
		synchronized (store) {
			JSONObject o = new JSONObject(true);
			o.put("accountId", user.id);
			o.put("accountName", user.token);
			o.put("phoneNum", user.phone);
			o.put("nickName", user.nickName);
			o.put("avatarImage", image(user.avatar));
			o.put("totalHabits", store.joinsOfUser(user.id).size());
			o.put("influenceLevel", store.fans(user.id).size() + store.friendsOf(user.id).size());
			o.put("userMotto", user.motto);
			o.put("userGender", Store.empty(user.gender) ? 0 : "1".equals(user.gender) ? 1 : 2);
			Date birthday = null;
			try {
				birthday = user.birthday == null ? null : new SimpleDateFormat("yyyy-M-d").parse(user.birthday);
			} catch (java.text.ParseException e) {
				birthday = null;
			}
			o.put("userBirthday", birthday == null ? null : birthday.getTime());
			return o;
		}
	}

	private JSONArray users(List<Store.User> users) {
		JSONArray list = new JSONArray();
		for (Store.User user : users) {
			list.add(user(user));
		}
		return list;
	}

	/** Users with an id after preid, at most limit of them. */
	private JSONArray page(List<Store.User> users, String[] p) {
		List<Store.User> page = new ArrayList<Store.User>();
		for (Store.User user : users) {
			if (user.id > param(p, "preid") && page.size() < limit(p)) {
				page.add(user);
			}
		}
		return users(page);
	}

	private JSONObject habit(Store.Habit habit) {
		synchronized (store) {
			JSONObject o = new JSONObject(true);
			o.put("habitId", habit.id);
			o.put("habitName", habit.name);
			o.put("habitIconId", habit.iconId);
			o.put("totalJoinInNum", store.membersOf(habit.id).size());
			o.put("habitDesc", habit.desc);
			o.put("creatorId", habit.creatorId);
			o.put("crateTime", habit.createdAt);
			o.put("habitState", 0);
			return o;
		}
	}

	private JSONObject userHabit(Store.Join join) {
		synchronized (store) {
			JSONObject o = new JSONObject(true);
			o.put("userHabitId", join.id);
			o.put("userId", join.userId);
			o.put("habitId", join.habitId);
			o.put("permission", join.permission);
			o.put("userHabitState", Store.signedToday(join) ? 1 : 0);
			o.put("pinLv", join.pinLv);
			o.put("zhouQi", join.zhouQi);
			o.put("jiHua", join.totalDays);
			o.put("tiXing", join.tiXing);
			boolean current = Store.signedToday(join)
					|| Store.day(Store.now() - 24L * 3600 * 1000).equals(join.lastSignDay);
			o.put("lastDays", current ? join.streak : 0);
			o.put("habit", habit(store.habits.get(join.habitId)));
			return o;
		}
	}

	private JSONObject group(Store.Group group) {
		JSONObject o = new JSONObject(true);
		o.put("groupId", group.id);
		o.put("groupName", group.name);
		o.put("avatarImage", image(group.image));
		o.put("habitId", group.habitId);
		o.put("creatorId", group.creatorId);
		o.put("groupType", group.type);
		return o;
	}

	private static JSONObject activity(Store.Feed feed) {
		JSONObject o = new JSONObject(true);
		o.put("userActivityId", feed.id);
		o.put("userId", feed.userId);
		o.put("habitId", feed.habitId);
		o.put("contentTxt", feed.content);
		o.put("actImage", image(feed.image));
		return o;
	}
}
