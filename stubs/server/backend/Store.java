// Part of the backend replacement (stands for the app's HTTP backend, which cannot be had):
// the in-memory state both APIs work on, and the rules that change it.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class Store {

	/** A refused request; its message goes back to the client. */
	static class Refused extends RuntimeException {
		Refused(String message) {
			super(message);
		}
	}

	static class User {
		long id;
		String phone;
		String pwd; // MD5 hex of the password, null for a social account
		String socialType, socialId;
		String nickName, avatar, background, motto, birthday, gender;
		String token;
		long createdAt;
	}

	static class Habit {
		long id;
		String name, image, desc;
		int category;
		long creatorId;
		long createdAt;
		int iconId = 1;
	}

	/** A user's membership of a habit, with its check-ins and reminder. */
	static class Join {
		long id, userId, habitId, joinedAt;
		int totalDays, streak;
		String lastSignDay;
		String remindRate, remindTime, encourage, forceRemind;
		int remindState = 1;
		byte permission;
		Integer pinLv, zhouQi, jiHua, tiXing;
	}

	static class Feed {
		long id, userId, habitId, createdAt;
		String content, image;
		final Set<Long> likes = new LinkedHashSet<Long>();
		final List<Comment> comments = new ArrayList<Comment>();
	}

	static class Comment {
		long id, feedId, userId, createdAt;
		Long replyUserId;
		String content;
	}

	static class Group {
		long id, habitId, creatorId;
		String name, image;
		byte type;
		final Set<Long> members = new LinkedHashSet<Long>();
	}

	static class Banner {
		long id;
		String image, title, url;
	}

	static class Version {
		int code = 1;
		String name = "1.0";
		String url = "";
		String content = "";
		int force;
		long onlineTime = System.currentTimeMillis();
	}

	static class Image {
		final String type;
		final byte[] data;

		Image(String type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	/** Page 0 of the category pager; the others are the habits' own categories. */
	static final int ALL_CATEGORIES = 10;
	static final String[] CATEGORY_NAMES = { "生活", "健身", "形象", "思考", "精进" };

	private long nextId = 1;
	final Map<Long, User> users = new LinkedHashMap<Long, User>();
	final Map<Long, Habit> habits = new LinkedHashMap<Long, Habit>();
	final List<Join> joins = new ArrayList<Join>();
	final Map<Long, Feed> feeds = new LinkedHashMap<Long, Feed>();
	final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
	final List<Banner> banners = new ArrayList<Banner>();
	final Version version = new Version();
	/** "follower>followee" */
	private final Set<String> follows = new LinkedHashSet<String>();
	/** "smaller-larger" user ids */
	private final Set<String> friends = new LinkedHashSet<String>();
	/** "from>to" */
	final Set<String> friendRequests = new LinkedHashSet<String>();
	private final Map<String, String> verifyCodes = new HashMap<String, String>();
	private final Map<String, Image> images = new HashMap<String, Image>();
	private final SecureRandom random = new SecureRandom();

	Store() {
		String[][] seed = { { "早起", "1" }, { "早睡", "1" }, { "喝水", "1" }, { "跑步", "2" }, { "健身", "2" },
				{ "护肤", "3" }, { "穿搭", "3" }, { "读书", "4" }, { "写日记", "4" }, { "背单词", "5" },
				{ "练字", "5" } };
		for (String[] s : seed) {
			Habit habit = new Habit();
			habit.id = nextId++;
			habit.name = s[0];
			habit.category = Integer.parseInt(s[1]);
			habit.createdAt = System.currentTimeMillis();
			habits.put(habit.id, habit);
		}
		// The world page's slide show starts with one banner, a plain coloured picture.
		Banner banner = new Banner();
		banner.id = newId();
		banner.title = "一起养成好习惯";
		banner.image = saveImage("banner.png", plainPicture(720, 300, 0x69c9d1));
		banners.add(banner);
	}

	static byte[] plainPicture(int width, int height, int rgb) {
		BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				picture.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(picture, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	long newId() {
		return nextId++;
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	static String time(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	static long id(String value, String what) {
		try {
			return Long.parseLong(value.trim());
		} catch (RuntimeException e) {
			throw new Refused(what + "不存在");
		}
	}

	// ---- images ----

	synchronized String saveImage(String fileName, byte[] data) {
		String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(
				fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
		String type = ".png".equals(ext) ? "image/png" : ".gif".equals(ext) ? "image/gif" : "image/jpeg";
		String key = "img" + newId() + ext;
		images.put(key, new Image(type, data));
		return key;
	}

	synchronized Image image(String key) {
		return images.get(key);
	}

	// ---- accounts ----

	synchronized User user(long id) {
		User user = users.get(id);
		if (user == null) {
			throw new Refused("用户不存在");
		}
		return user;
	}

	synchronized User user(String id) {
		if (empty(id)) {
			throw new Refused("请先登录");
		}
		return user(id(id, "用户"));
	}

	synchronized User byPhone(String phone) {
		for (User user : users.values()) {
			if (phone != null && phone.equals(user.phone)) {
				return user;
			}
		}
		return null;
	}

	synchronized User byToken(String token) {
		for (User user : users.values()) {
			if (token != null && token.equals(user.token)) {
				return user;
			}
		}
		throw new Refused("请先登录");
	}

	private User newUser() {
		User user = new User();
		user.id = newId();
		user.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		user.createdAt = now();
		users.put(user.id, user);
		return user;
	}

	/** type "0" registration, "1" password reset. Returns the code (it is sent nowhere but the log). */
	synchronized String sendVerifyCode(String phone, String type) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			throw new Refused("请输入正确的手机号");
		}
		boolean registered = byPhone(phone) != null;
		if ("1".equals(type) && !registered) {
			throw new Refused("该手机号尚未注册");
		}
		if (!"1".equals(type) && registered) {
			throw new Refused("该手机号已注册");
		}
		String code = String.valueOf(1000 + random.nextInt(9000));
		verifyCodes.put(phone + "|" + ("1".equals(type) ? "1" : "0"), code);
		System.out.println("[backend] verify code for " + phone + ": " + code);
		return code;
	}

	private void useCode(String phone, String type, String code) {
		String expected = verifyCodes.get(phone + "|" + type);
		if (expected == null || !expected.equals(code)) {
			throw new Refused("验证码错误");
		}
		verifyCodes.remove(phone + "|" + type);
	}

	/** pwdHash: MD5 hex of the password. Without a code (old API) none is asked for. */
	synchronized User register(String phone, String code, String pwdHash, boolean checkCode) {
		if (empty(phone) || empty(pwdHash)) {
			throw new Refused("请输入手机号和密码");
		}
		if (byPhone(phone) != null) {
			throw new Refused("该手机号已注册");
		}
		if (checkCode) {
			useCode(phone, "0", code);
		}
		User user = newUser();
		user.phone = phone;
		user.pwd = pwdHash.toLowerCase();
		return user;
	}

	synchronized void resetPassword(String phone, String code, String pwdHash) {
		User user = byPhone(phone);
		if (user == null) {
			throw new Refused("该手机号尚未注册");
		}
		useCode(phone, "1", code);
		user.pwd = pwdHash.toLowerCase();
	}

	/** account: phone number or user id; pwdHash: MD5 hex of the password. */
	synchronized User login(String account, String pwdHash) {
		User user = byPhone(account);
		if (user == null && account != null && account.matches("\\d{1,12}")) {
			user = users.get(Long.parseLong(account));
		}
		if (user == null) {
			throw new Refused("该账号不存在");
		}
		String given = pwdHash == null ? "" : pwdHash.toLowerCase();
		if (!given.equals(user.pwd == null ? "" : user.pwd)) {
			throw new Refused("密码错误");
		}
		return user;
	}

	synchronized User socialLogin(String type, String socialId, String nickName, String avatar) {
		if (empty(type) || empty(socialId)) {
			throw new Refused("第三方账号信息不完整");
		}
		for (User user : users.values()) {
			if (type.equals(user.socialType) && socialId.equals(user.socialId)) {
				return user;
			}
		}
		User user = newUser();
		user.socialType = type;
		user.socialId = socialId;
		user.nickName = nickName;
		user.avatar = avatar;
		return user;
	}

	// ---- follows and friends ----

	synchronized boolean follows(long follower, long followee) {
		return follows.contains(follower + ">" + followee);
	}

	/** Follows, or unfollows when already following; returns whether it now follows. */
	synchronized boolean toggleFollow(long userId, long targetId) {
		user(userId);
		user(targetId);
		if (userId == targetId) {
			throw new Refused("不能关注自己");
		}
		if (follows.remove(userId + ">" + targetId)) {
			return false;
		}
		follows.add(userId + ">" + targetId);
		return true;
	}

	synchronized List<User> fans(long userId) {
		List<User> list = new ArrayList<User>();
		for (User user : users.values()) {
			if (follows(user.id, userId)) {
				list.add(user);
			}
		}
		return list;
	}

	synchronized List<User> followed(long userId) {
		List<User> list = new ArrayList<User>();
		for (User user : users.values()) {
			if (follows(userId, user.id)) {
				list.add(user);
			}
		}
		return list;
	}

	/** Users not followed yet, those with the most feeds first. */
	synchronized List<User> recommendUsers(final long userId) {
		List<User> list = new ArrayList<User>();
		for (User user : users.values()) {
			if (user.id != userId && !follows(userId, user.id)) {
				list.add(user);
			}
		}
		Collections.sort(list, new Comparator<User>() {
			@Override
			public int compare(User a, User b) {
				return feedsOf(b.id).size() - feedsOf(a.id).size();
			}
		});
		return list;
	}

	private static String pair(long a, long b) {
		return Math.min(a, b) + "-" + Math.max(a, b);
	}

	synchronized boolean friends(long a, long b) {
		return friends.contains(pair(a, b));
	}

	synchronized void requestFriend(long from, long to) {
		user(from);
		user(to);
		if (from == to) {
			throw new Refused("不能添加自己为好友");
		}
		if (friends(from, to)) {
			throw new Refused("你们已经是好友了");
		}
		friendRequests.add(from + ">" + to);
	}

	/** source asked, target agrees. */
	synchronized void agreeFriend(long source, long target) {
		user(source);
		user(target);
		if (!friendRequests.remove(source + ">" + target)) {
			throw new Refused("好友请求不存在");
		}
		friends.add(pair(source, target));
	}

	synchronized List<User> friendsOf(long userId) {
		List<User> list = new ArrayList<User>();
		for (User user : users.values()) {
			if (friends(userId, user.id)) {
				list.add(user);
			}
		}
		return list;
	}

	synchronized int pendingRequests(long userId) {
		int n = 0;
		for (String request : friendRequests) {
			if (request.endsWith(">" + userId)) {
				n++;
			}
		}
		return n;
	}

	// ---- habits ----

	synchronized Habit habit(String id) {
		Habit habit = empty(id) ? null : habits.get(id(id, "习惯"));
		if (habit == null) {
			throw new Refused("习惯不存在");
		}
		return habit;
	}

	synchronized Join join(long userId, long habitId) {
		for (Join join : joins) {
			if (join.userId == userId && join.habitId == habitId) {
				return join;
			}
		}
		return null;
	}

	synchronized List<Join> joinsOfUser(long userId) {
		List<Join> list = new ArrayList<Join>();
		for (Join join : joins) {
			if (join.userId == userId) {
				list.add(join);
			}
		}
		return list;
	}

	synchronized List<Join> membersOf(long habitId) {
		List<Join> list = new ArrayList<Join>();
		for (Join join : joins) {
			if (join.habitId == habitId) {
				list.add(join);
			}
		}
		return list;
	}

	/** Members by check-in days, the earliest joined first among equals. */
	synchronized List<Join> rank(long habitId) {
		List<Join> list = membersOf(habitId);
		Collections.sort(list, new Comparator<Join>() {
			@Override
			public int compare(Join a, Join b) {
				return a.totalDays != b.totalDays ? b.totalDays - a.totalDays : Long.valueOf(a.joinedAt).compareTo(
						b.joinedAt);
			}
		});
		return list;
	}

	synchronized Join joinHabit(long userId, long habitId) {
		user(userId);
		if (!habits.containsKey(habitId)) {
			throw new Refused("习惯不存在");
		}
		if (join(userId, habitId) != null) {
			throw new Refused("你已经加入了这个习惯");
		}
		Join join = new Join();
		join.id = newId();
		join.userId = userId;
		join.habitId = habitId;
		join.joinedAt = now();
		joins.add(join);
		return join;
	}

	synchronized void quitHabit(long userId, long habitId) {
		Join join = join(userId, habitId);
		if (join == null) {
			throw new Refused("你还没有加入这个习惯");
		}
		joins.remove(join);
	}

	static boolean signedToday(Join join) {
		return join != null && day(now()).equals(join.lastSignDay);
	}

	/** Today's check-in; once a day. */
	synchronized Join sign(long userId, long habitId) {
		Join join = join(userId, habitId);
		if (join == null) {
			throw new Refused("你还没有加入这个习惯");
		}
		if (signedToday(join)) {
			throw new Refused("今天已经签到过了");
		}
		join.totalDays++;
		join.streak = day(now() - 24L * 3600 * 1000).equals(join.lastSignDay) ? join.streak + 1 : 1;
		join.lastSignDay = day(now());
		return join;
	}

	synchronized Habit createHabit(long creatorId, String name, int category, String image, String desc) {
		user(creatorId);
		if (empty(name)) {
			throw new Refused("请输入习惯名称");
		}
		for (Habit habit : habits.values()) {
			if (habit.name.equalsIgnoreCase(name.trim())) {
				throw new Refused("这个习惯已经存在了");
			}
		}
		Habit habit = new Habit();
		habit.id = newId();
		habit.name = name.trim();
		habit.category = category;
		habit.image = image;
		habit.desc = desc;
		habit.creatorId = creatorId;
		habit.createdAt = now();
		habits.put(habit.id, habit);
		return habit;
	}

	/** Category ALL_CATEGORIES: every habit; the most joined first. */
	synchronized List<Habit> habitsOf(int category) {
		List<Habit> list = new ArrayList<Habit>();
		for (Habit habit : habits.values()) {
			if (category == ALL_CATEGORIES || habit.category == category) {
				list.add(habit);
			}
		}
		return byMembers(list);
	}

	synchronized List<Habit> byMembers(List<Habit> list) {
		Collections.sort(list, new Comparator<Habit>() {
			@Override
			public int compare(Habit a, Habit b) {
				return membersOf(b.id).size() - membersOf(a.id).size();
			}
		});
		return list;
	}

	synchronized List<Habit> search(String keyword) {
		List<Habit> list = new ArrayList<Habit>();
		String key = keyword == null ? "" : keyword.trim().toLowerCase();
		for (Habit habit : habits.values()) {
			if (habit.name.toLowerCase().contains(key)) {
				list.add(habit);
			}
		}
		return byMembers(list);
	}

	// ---- feeds ----

	synchronized Feed feed(String id) {
		Feed feed = empty(id) ? null : feeds.get(id(id, "动态"));
		if (feed == null) {
			throw new Refused("动态不存在");
		}
		return feed;
	}

	synchronized Feed addFeed(long userId, long habitId, String content, String image) {
		user(userId);
		if (!habits.containsKey(habitId)) {
			throw new Refused("习惯不存在");
		}
		if (empty(content) && image == null) {
			throw new Refused("请添加图片或者说点什么");
		}
		Feed feed = new Feed();
		feed.id = newId();
		feed.userId = userId;
		feed.habitId = habitId;
		feed.content = content == null ? "" : content;
		feed.image = image;
		feed.createdAt = now();
		feeds.put(feed.id, feed);
		return feed;
	}

	/** Newest first. */
	synchronized List<Feed> feedsOf(long userId) {
		List<Feed> list = new ArrayList<Feed>();
		for (Feed feed : feeds.values()) {
			if (feed.userId == userId) {
				list.add(0, feed);
			}
		}
		return list;
	}

	/** Newest first; userId or habitId below 0 means any. */
	synchronized List<Feed> feedsWhere(long userId, long habitId) {
		List<Feed> list = new ArrayList<Feed>();
		for (Feed feed : feeds.values()) {
			if ((userId < 0 || feed.userId == userId) && (habitId < 0 || feed.habitId == habitId)) {
				list.add(0, feed);
			}
		}
		return list;
	}

	/** Most liked and commented first, then newest. */
	synchronized List<Feed> hottest(List<Feed> list) {
		List<Feed> sorted = new ArrayList<Feed>(list);
		Collections.sort(sorted, new Comparator<Feed>() {
			@Override
			public int compare(Feed a, Feed b) {
				int score = (b.likes.size() + b.comments.size()) - (a.likes.size() + a.comments.size());
				return score != 0 ? score : Long.valueOf(b.createdAt).compareTo(a.createdAt);
			}
		});
		return sorted;
	}

	synchronized List<Feed> followedFeeds(long userId) {
		List<Feed> list = new ArrayList<Feed>();
		for (Feed feed : feedsWhere(-1, -1)) {
			if (follows(userId, feed.userId)) {
				list.add(feed);
			}
		}
		return list;
	}

	synchronized List<Feed> othersFeeds(long userId) {
		List<Feed> list = new ArrayList<Feed>();
		for (Feed feed : feedsWhere(-1, -1)) {
			if (feed.userId != userId) {
				list.add(feed);
			}
		}
		return hottest(list);
	}

	synchronized void like(long userId, Feed feed, boolean cancel) {
		user(userId);
		if (cancel) {
			feed.likes.remove(userId);
		} else {
			feed.likes.add(userId);
		}
	}

	synchronized Comment comment(long userId, Feed feed, String content, Long replyUserId) {
		user(userId);
		if (empty(content)) {
			throw new Refused("请输入评论内容");
		}
		if (replyUserId != null) {
			user(replyUserId);
		}
		Comment comment = new Comment();
		comment.id = newId();
		comment.feedId = feed.id;
		comment.userId = userId;
		comment.content = content;
		comment.replyUserId = replyUserId;
		comment.createdAt = now();
		feed.comments.add(comment);
		return comment;
	}

	/** The comment's author or the feed's publisher may delete it. */
	synchronized void deleteComment(long userId, String fcId) {
		long id = id(fcId == null ? "" : fcId, "评论");
		for (Feed feed : feeds.values()) {
			for (Comment comment : feed.comments) {
				if (comment.id == id) {
					if (comment.userId != userId && feed.userId != userId) {
						throw new Refused("只能删除自己的评论");
					}
					feed.comments.remove(comment);
					return;
				}
			}
		}
		throw new Refused("评论不存在");
	}

	// ---- groups ----

	synchronized Group group(long id) {
		Group group = groups.get(id);
		if (group == null) {
			throw new Refused("小组不存在");
		}
		return group;
	}

	synchronized Group createGroup(long creatorId, long habitId, String name, byte type, String image) {
		user(creatorId);
		if (empty(name)) {
			throw new Refused("请输入小组名称");
		}
		if (!habits.containsKey(habitId)) {
			throw new Refused("习惯不存在");
		}
		Group group = new Group();
		group.id = newId();
		group.creatorId = creatorId;
		group.habitId = habitId;
		group.name = name.trim();
		group.type = type;
		group.image = image;
		group.members.add(creatorId);
		groups.put(group.id, group);
		return group;
	}

	synchronized void joinGroup(long userId, long groupId) {
		user(userId);
		if (!group(groupId).members.add(userId)) {
			throw new Refused("你已经在这个小组里了");
		}
	}
}
