package helperservice;

import com.zw.renqin.db.Contact;
import com.zw.renqin.db.MMS;
import com.zw.renqin.db.RQEvent;
import com.zw.renqin.db.RQLinkman;
import com.zw.renqin.db.RQManager;
import com.zw.renqin.db.RQOut;
import com.zw.renqin.db.RQTaskBean;
import com.zw.renqin.db.RQUser;
import com.zw.renqin.db.Relations;
import com.zw.renqin.db.SMSBean;
import com.zw.renqin.db.Version;
import com.zw.renqin.db.YSTXBean;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Part of the helper service stand-in (see HelperServer): its data, in memory, and one public
 * method per service method of the app, with the same name and arguments (a Context is not sent).
 * A Refusal's text goes back to the app, which shows it.
 */
class HelperData {

	static class Refusal extends RuntimeException {
		Refusal(String text) {
			super(text);
		}
	}

	static final String PENDING = "未发送";
	static final String SENT = "已发送";

	/** IDs for every kind of item; not restarted by reset, so an old ID never names a new item. */
	private static final AtomicInteger ids = new AtomicInteger(1);

	String currentVersion = "1.0";
	private final List<RQUser> users = new ArrayList<RQUser>();
	private final List<RQLinkman> linkmans = new ArrayList<RQLinkman>();
	private final List<RQOut> outs = new ArrayList<RQOut>();
	private final List<RQEvent> events = new ArrayList<RQEvent>();
	private final List<RQManager> managers = new ArrayList<RQManager>();
	private final List<SMSBean> smss = new ArrayList<SMSBean>();
	private final List<YSTXBean> ystxs = new ArrayList<YSTXBean>();
	private final List<RQTaskBean> tasks = new ArrayList<RQTaskBean>();

	// ---- 用户 ----

	public void registerUserInIndex(RQUser user) {
		if (findUser(user.getRquserName()) != null) {
			throw new Refusal("账户名称【" + user.getRquserName() + "】已被注册.");
		}
		user.setRquserId(ids.getAndIncrement());
		users.add(user);
	}

	public RQUser login(String name, String password) {
		RQUser user = findUser(name);
		if (user == null || !user.getRquserPassword().equals(password)) {
			throw new Refusal("用户名或密码错误.");
		}
		return user;
	}

	public void getPassword(RQUser who) throws IOException {
		RQUser user = findUser(who.getRquserName());
		if (user == null || !user.getEmail().equalsIgnoreCase(who.getEmail())) {
			throw new Refusal("账户名称与邮件地址不符.");
		}
		HelperServer.OUTBOX.getAbsoluteFile().getParentFile().mkdirs();
		try (Writer mail = new OutputStreamWriter(new FileOutputStream(HelperServer.OUTBOX, true), StandardCharsets.UTF_8)) {
			mail.write("To: " + user.getEmail() + "\nSubject: 人情宝 密码\n\n您的账户【" + user.getRquserName()
					+ "】的密码是: " + user.getRquserPassword() + "\n\n");
		}
	}

	public List<Version> jiancebanben(int rquserId) {
		Version version = new Version();
		version.setCurrentId(currentVersion);
		return new ArrayList<Version>(Collections.singletonList(version));
	}

	// ---- 联系人 ----

	public List<RQLinkman> getLinkMans(int rquserId) {
		return select(linkmans, l -> l.getRquserId() == rquserId);
	}

	public void addLikeman(RQLinkman linkman) {
		linkman.setRqlikemanId(ids.getAndIncrement());
		linkman.setSelected(false);
		linkmans.add(linkman);
	}

	public void updateLinkMans(RQLinkman linkman, RQLinkman old) {
		for (int i = 0; i < linkmans.size(); i++) {
			if (linkmans.get(i).getRqlikemanId() == linkman.getRqlikemanId()) {
				linkman.setSelected(false);
				linkmans.set(i, linkman);
				return;
			}
		}
		throw new Refusal("联系人【" + old.getRqlikemanUsername() + "】不存在.");
	}

	public void delLikemans(List<RQLinkman> list) {
		for (RQLinkman l : list) {
			linkmans.removeIf(x -> x.getRqlikemanId() == l.getRqlikemanId());
		}
	}

	/** Adds the contacts whose name the user does not hold yet. */
	public void synchronizingLinkmansToServer(List<RQLinkman> list) {
		for (RQLinkman l : list) {
			if (select(linkmans, x -> x.getRquserId() == l.getRquserId()
					&& x.getRqlikemanUsername().equals(l.getRqlikemanUsername())).isEmpty()) {
				addLikeman(l);
			}
		}
	}

	// ---- 送情 (dates: rqOutDate, the day the screen picked, at 00:00) ----

	public void registerOuts(RQOut out) {
		out.setRqOutId(ids.getAndIncrement());
		out.setSelected(false);
		outs.add(out);
	}

	public List<RQOut> queryOutsRecord(int rquserId) {
		return newestFirst(select(outs, o -> o.getRquserId() == rquserId), RQOut::getRqOutDate);
	}

	/** The last 7 days: the range that the history picker shows by default, today - 7 to today. */
	public List<RQOut> queryOutsRecordZuiJing(int rquserId) {
		Date today = new Date();
		return queryOutsRecordByTime(rquserId, day(today, -7), today);
	}

	/** From the start day to the end day, both included. */
	public List<RQOut> queryOutsRecordByTime(int rquserId, Date start, Date end) {
		Date from = day(start, 0);
		Date until = day(end, 1);
		return newestFirst(select(outs, o -> o.getRquserId() == rquserId && o.getRqOutDate() != null
				&& !o.getRqOutDate().before(from) && o.getRqOutDate().before(until)), RQOut::getRqOutDate);
	}

	public void deleteRqouts(int rqOutId) {
		outs.removeIf(o -> o.getRqOutId() == rqOutId);
	}

	// ---- 收情: 人情事件 (rqmDate) 及其明细 ----

	public Integer createAccounts(RQEvent event) {
		event.setRqEventId(ids.getAndIncrement());
		event.setSelected(false);
		events.add(event);
		return event.getRqEventId();
	}

	public List<RQEvent> queryReceiveRAccounts(int rquserId) {
		ArrayList<RQEvent> list = select(events, e -> e.getRquserId() == rquserId);
		for (RQEvent e : list) {
			double sum = 0;
			for (RQManager m : managers) {
				if (m.getRqeventId() == e.getRqEventId()) {
					sum += m.getRqmMoney();
				}
			}
			e.setSummoney(sum);
		}
		return newestFirst(list, RQEvent::getRqmDate);
	}

	public void deleteEventNormal(int rqEventId, int rquserId) {
		if (events.removeIf(e -> e.getRqEventId() == rqEventId && e.getRquserId() == rquserId)) {
			managers.removeIf(m -> m.getRqeventId() == rqEventId);
		}
	}

	public void insertRQManager(RQManager manager) {
		manager.setRqmId(ids.getAndIncrement());
		manager.setSelected(false);
		managers.add(manager);
	}

	public ArrayList<RQManager> getparticularAccountByID(RQManager q) {
		return select(managers, m -> m.getRqeventId() == q.getRqeventId() && m.getRquserId() == q.getRquserId());
	}

	public List<RQManager> getOutRdetailsByName(RQManager q) {
		return select(getparticularAccountByID(q), m -> q.getRqmName().equals(m.getRqmName()));
	}

	public void deleteParticularAccounts(int rqmId) {
		managers.removeIf(m -> m.getRqmId() == rqmId);
	}

	/** Dealings with one name, as DBHelper.getContactByName builds them: received entries first, then gifts given. */
	public Relations getRelations(int rquserId, String name) {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		double in = 0;
		double out = 0;
		for (RQManager m : managers) {
			if (m.getRquserId() == rquserId && name.equals(m.getRqmName())) {
				String type = null;
				for (RQEvent e : events) {
					if (e.getRqEventId() == m.getRqeventId()) {
						type = e.getRqEventType();
					}
				}
				contacts.add(contact("收情", type, m.getRqmMoney()));
				in += m.getRqmMoney();
			}
		}
		for (RQOut o : outs) {
			if (o.getRquserId() == rquserId && name.equals(o.getRqOutName())) {
				contacts.add(contact("送情", o.getRqOutType(), o.getRqOutMoney()));
				out += o.getRqOutMoney();
			}
		}
		Relations relations = new Relations();
		relations.setName(name);
		relations.setContacts(contacts);
		relations.setInMoney(in);
		relations.setOutMoney(out);
		relations.setNorMoney(in - out);
		relations.setSmsList(select(smss, s -> s.getRquserId() == rquserId && name.equals(s.getReceiveManName())));
		relations.setMmsList(new ArrayList<MMS>());
		return relations;
	}

	// ---- 短信祝福 ----

	public void sendSMSToServer(SMSBean sms) {
		sms.setSmsId(ids.getAndIncrement());
		sms.setSelected(false);
		sms.setStatus(PENDING);
		sms.setXunhuanxinxi(xunhuanxinxi(sms.isIsxunhuan(), sms.getStartY(), sms.getEndY(), sms.getMeinian()));
		smss.add(sms);
	}

	public ArrayList<SMSBean> getSMSOfnoSend(int rquserId) {
		return select(smss, s -> s.getRquserId() == rquserId && PENDING.equals(s.getStatus()));
	}

	public ArrayList<SMSBean> getSMSOfSended(int rquserId) {
		return select(smss, s -> s.getRquserId() == rquserId && SENT.equals(s.getStatus()));
	}

	public void delSMS(List<SMSBean> list) {
		for (SMSBean s : list) {
			smss.removeIf(x -> x.getSmsId() == s.getSmsId());
		}
	}

	/** The edit screen's fields replace those of the pending greeting with that id; it keeps its recipient. */
	public void updateSMSToServer(SMSBean sms) {
		for (SMSBean s : getSMSOfnoSend(sms.getRquserId())) {
			if (s.getSmsId() == sms.getSmsId()) {
				s.setContent(sms.getContent());
				s.setSendtime(sms.getSendtime());
				s.setTimingtime(sms.getTimingtime());
				s.setIsxunhuan(sms.isIsxunhuan());
				s.setStartY(sms.getStartY());
				s.setEndY(sms.getEndY());
				s.setMeinian(sms.getMeinian());
				s.setXunhuanxinxi(xunhuanxinxi(sms.isIsxunhuan(), sms.getStartY(), sms.getEndY(), sms.getMeinian()));
				return;
			}
		}
		throw new Refusal("该短信祝福不存在或已发送.");
	}

	public void delMMSInTask(int taskId) {
		tasks.removeIf(t -> t.getTaskId() == taskId);
	}

	// ---- 要事提醒 ----

	public void sendYSTXToServer(YSTXBean ystx) {
		ystx.setYstxId(ids.getAndIncrement());
		ystx.setSelected(false);
		ystx.setStatus(PENDING);
		ystx.setXunhuanxinxi(xunhuanxinxi(ystx.isIsxunhuan(), ystx.getStartY(), ystx.getEndY(), ystx.getMeinian()));
		ystxs.add(ystx);
	}

	public List<YSTXBean> getYSTXOfnoSend(int rquserId) {
		return select(ystxs, y -> y.getRquserId() == rquserId && PENDING.equals(y.getStatus()));
	}

	public List<YSTXBean> getYSTX(int rquserId) {
		return select(ystxs, y -> y.getRquserId() == rquserId && SENT.equals(y.getStatus()));
	}

	public void delYSTX(List<YSTXBean> list) {
		for (YSTXBean y : list) {
			ystxs.removeIf(x -> x.getYstxId() == y.getYstxId());
		}
	}

	/** As updateSMSToServer, for a pending reminder; it keeps its synchronizeId. */
	public void updateYSTXToServer(YSTXBean ystx) {
		for (YSTXBean y : getYSTXOfnoSend(ystx.getRquserId())) {
			if (y.getYstxId() == ystx.getYstxId()) {
				y.setContent(ystx.getContent());
				y.setSendtime(ystx.getSendtime());
				y.setTimingtime(ystx.getTimingtime());
				y.setIsxunhuan(ystx.isIsxunhuan());
				y.setStartY(ystx.getStartY());
				y.setEndY(ystx.getEndY());
				y.setMeinian(ystx.getMeinian());
				y.setXunhuanxinxi(xunhuanxinxi(ystx.isIsxunhuan(), ystx.getStartY(), ystx.getEndY(), ystx.getMeinian()));
				return;
			}
		}
		throw new Refusal("该要事提醒不存在或已提醒.");
	}

	public void synchronizingRIlIToServer(List<YSTXBean> list) {
		for (YSTXBean y : list) {
			sendYSTXToServer(y);
		}
	}

	/** Removes the user's reminders that carry these synchronizeIds. */
	public void delsynchronizedCalendar(List<YSTXBean> list) {
		for (YSTXBean y : list) {
			ystxs.removeIf(x -> x.getRquserId() == y.getRquserId() && x.getSynchronizeId() == y.getSynchronizeId());
		}
	}

	// ---- 任务队列 ----

	/**
	 * Queues each pending greeting and reminder whose timing time has come or is unset, then hands
	 * out the user's tasks not handed out before. A queued item counts as sent from then on, unless
	 * it repeats every year: then it stays pending a year later, until the end year of its range.
	 */
	public List<RQTaskBean> getOrdersInTask(int rquserId) {
		Date now = new Date();
		for (SMSBean s : getSMSOfnoSend(rquserId)) {
			if (s.getTimingtime() == null || !s.getTimingtime().after(now)) {
				Date next = nextYear(s.getTimingtime(), s.isIsxunhuan(), s.getEndY(), s.getMeinian());
				if (next == null) {
					s.setStatus(SENT);
				} else {
					s.setTimingtime(next);
				}
				queue(rquserId, "短信祝福", s.getContent()).setReceivePhone(s.getReceiveManPhone());
			}
		}
		for (YSTXBean y : getYSTXOfnoSend(rquserId)) {
			if (y.getTimingtime() == null || !y.getTimingtime().after(now)) {
				Date next = nextYear(y.getTimingtime(), y.isIsxunhuan(), y.getEndY(), y.getMeinian());
				if (next == null) {
					y.setStatus(SENT);
				} else {
					y.setTimingtime(next);
				}
				queue(rquserId, "要事提醒", y.getContent());
			}
		}
		ArrayList<RQTaskBean> due = select(tasks, t -> t.getRquserId() == rquserId && PENDING.equals(t.getStatus()));
		for (RQTaskBean t : due) {
			t.setStatus(SENT);
		}
		return due;
	}

	// ---- 辅助 ----

	private RQTaskBean queue(int rquserId, String taskType, String content) {
		RQTaskBean task = new RQTaskBean();
		task.setTaskId(ids.getAndIncrement());
		task.setRquserId(rquserId);
		task.setTaskType(taskType);
		task.setContent(content);
		task.setStatus(PENDING);
		tasks.add(task);
		return task;
	}

	private RQUser findUser(String name) {
		for (RQUser user : users) {
			if (user.getRquserName().equals(name)) {
				return user;
			}
		}
		return null;
	}

	private static Contact contact(String type2, String rqType, double money) {
		Contact contact = new Contact();
		contact.setType2(type2);
		contact.setRqType(rqType);
		contact.setMoney(money);
		return contact;
	}

	/** "startY-endY" for a loop over years, "每年" for every year, "" otherwise. */
	private static String xunhuanxinxi(boolean isxunhuan, int startY, int endY, String meinian) {
		if (isxunhuan) {
			return startY + "-" + endY;
		}
		return meinian != null && meinian.length() > 0 ? "每年" : "";
	}

	/**
	 * The timing time a year on, for an item that repeats (a range of years, or every year), or
	 * null: it does not repeat, or that year is past the end year of its range.
	 */
	private static Date nextYear(Date timing, boolean isxunhuan, int endY, String meinian) {
		if (timing == null || !isxunhuan && (meinian == null || meinian.length() == 0)) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(timing);
		c.add(Calendar.YEAR, 1);
		return isxunhuan && c.get(Calendar.YEAR) > endY ? null : c.getTime();
	}

	/** 00:00 of the day of date, moved by the given days. */
	private static Date day(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	private static <T> ArrayList<T> select(List<T> list, Predicate<T> test) {
		ArrayList<T> result = new ArrayList<T>();
		for (T item : list) {
			if (test.test(item)) {
				result.add(item);
			}
		}
		return result;
	}

	/** Newest date first; on the same date the later entered first; undated last. */
	private static <T> ArrayList<T> newestFirst(ArrayList<T> list, Function<T, Date> date) {
		Collections.reverse(list);
		list.sort(Comparator.comparing(date, Comparator.nullsFirst(Comparator.<Date>naturalOrder())).reversed());
		return list;
	}
}
