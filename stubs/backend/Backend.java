// The backend stand-in's state and endpoints: accounts, SMS codes, cars, park areas, orders and the app version.
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Order status codes as utils/StatusUtils names them: 1 预约成功, 3 预约取消, 5 已停车, 6 未完成停车,
 * 7 已完成. A booked order (1) turns 5 at its start time; without check-in it turns 6 thirty minutes
 * later; checked in, it turns 7 when the booked time is over or at check-out. The place is held
 * from booking until cancel, 6 or check-out.
 */
final class Backend {

	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Pattern DATE = Pattern.compile("(\\d+)\\D+(\\d+)\\D+(\\d+)");
	private static final Pattern TIME = Pattern.compile("(\\d+)\\D+(\\d+)");

	static final class City {
		final String code, name;
		final Map<String, String> areas = new LinkedHashMap<String, String>();
		City(String[] f) { code = f[1]; name = f[2]; }
	}

	static final class Brand {
		final String key, name;
		final Map<String, String> models = new LinkedHashMap<String, String>();
		Brand(String[] f) { key = f[1]; name = f[2]; }
	}

	static final class Shop {
		final int id;
		final String brand, city, name;
		Shop(String[] f) { id = Integer.parseInt(f[1]); brand = f[2]; city = f[3]; name = f[4]; }
	}

	static final class Park {
		final int id, total;
		final String city, type, name;
		Park(String[] f) { id = Integer.parseInt(f[1]); city = f[2]; type = f[3]; total = Integer.parseInt(f[4]); name = f[5]; }
	}

	static final class Account {
		int id;
		String phone, pwd, name, sex, city, area, identify;
	}

	static final class Sms {
		final String phone, code;
		final LocalDateTime expires = LocalDateTime.now().plusMinutes(10);
		Sms(String phone, String code) { this.phone = phone; this.code = code; }
	}

	static final class Car {
		final int id;
		final Account owner;
		final String carNo, type, deadline;
		final Brand brand;
		final Shop shop;
		int freeTimes;
		Car(int id, Account owner, String carNo, Brand brand, String type, Shop shop, int freeTimes, String deadline) {
			this.id = id; this.owner = owner; this.carNo = carNo; this.brand = brand; this.type = type; this.shop = shop;
			this.freeTimes = freeTimes; this.deadline = deadline;
		}
	}

	static final class Order {
		final String id, place;
		final Account owner;
		final Car car;
		final Park park;
		String timeType;
		int stat = 1, stopTime;
		LocalDateTime start, checkIn, checkOut;
		boolean held = true;
		Order(String id, Account owner, Car car, Park park, String place) {
			this.id = id; this.owner = owner; this.car = car; this.park = park; this.place = place;
		}

		LocalDateTime end() {
			return "1".equals(timeType) ? start.plusHours(stopTime) : start.plusDays(stopTime);
		}
	}

	private final Map<String, City> cities = new LinkedHashMap<String, City>();
	private final Map<String, Brand> brands = new LinkedHashMap<String, Brand>();
	private final List<Shop> shops = new ArrayList<Shop>();
	private final Map<Integer, Park> parks = new LinkedHashMap<Integer, Park>();
	private String[] version, newCar;

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Account> sessions = new HashMap<String, Account>();
	private final Set<String> replacedSessions = new HashSet<String>();
	private final Map<String, Sms> smsCodes = new HashMap<String, Sms>();
	private final Map<String, LocalDateTime> verifiedPhones = new HashMap<String, LocalDateTime>();
	private final Map<Integer, Car> cars = new LinkedHashMap<Integer, Car>();
	private final List<Order> orders = new ArrayList<Order>();
	private int lastAccountId, lastCarId, lastOrderNo;
	private final SecureRandom random = new SecureRandom();

	static Backend load(Path seed) throws IOException {
		Backend b = new Backend();
		for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			switch (f[0]) {
			case "city": b.cities.put(f[1], new City(f)); break;
			case "area": b.cities.get(f[1]).areas.put(f[2], f[3]); break;
			case "brand": b.brands.put(f[1], new Brand(f)); break;
			case "model": b.brands.get(f[1]).models.put(f[2], f[3]); break;
			case "shop": b.shops.add(new Shop(f)); break;
			case "park": b.parks.put(Integer.parseInt(f[1]), new Park(f)); break;
			case "version": b.version = f; break;
			case "newcar": b.newCar = f; break;
			default:
				throw new IOException("unknown seed record: " + line);
			}
		}
		return b;
	}

	/** Answers one request; null for a path the app does not call. */
	String handle(String path, Map<String, String> p) {
		advanceOrders();
		switch (path) {
		case "/AccountApi_checkAcountPassword.action": return login(p);
		case "/AccountApi_sendCheckCode.action": return sendCheckCode(p);
		case "/AccountApi_validateCheckCode.action": return validateCheckCode(p);
		case "/AccountApi_queryCitys.action": return queryCitys();
		case "/AccountApi_regist.action": return regist(p);
		case "/AccountApi_resetPwd.action": return resetPwd(p);
		case "/CarApi_queryCarBrands.action": return queryCarBrands();
		case "/CarApi_querySSSSBrands.action": return querySSSSBrands();
		case "/VersionApi_checkNewVersion.action": return checkNewVersion(p);
		}
		if (!path.matches("/(AccountApi_(updatePwd|bindPhone|updateBaseInfo)|CarApi_\\w+|ParkManagementApi_\\w+)\\.action")) {
			return null;
		}
		// The rest act for the account whose identify they send: "2" unknown, "10" replaced by a newer login.
		Account a = sessions.get(param(p, "identify"));
		if (a == null) {
			String code = replacedSessions.contains(param(p, "identify")) ? "10" : "2";
			return new Json().put("error", code).put("errorMsg", code.equals("10") ? "您的账号在另一地点登录" : "您的登录信息已过期，请重新登录").toString();
		}
		switch (path) {
		case "/AccountApi_updatePwd.action": return updatePwd(a, p);
		case "/AccountApi_bindPhone.action": return bindPhone(a, p);
		case "/AccountApi_updateBaseInfo.action": return updateBaseInfo(a, p);
		case "/CarApi_queryOwnCars.action": return queryOwnCars(a, p);
		case "/CarApi_queryCar.action": return queryCar(a, p);
		case "/CarApi_addCar.action": return addCar(a, p);
		case "/CarApi_queryOrderSum.action": return queryOrderSum(a, p);
		case "/CarApi_deleteCar.action": return deleteCar(a, p);
		case "/CarApi_carCheckIn.action": return carCheckIn(a, p);
		case "/CarApi_carCheckOut.action": return carCheckOut(a, p);
		case "/ParkManagementApi_queryParkAreaList.action": return queryParkAreaList(a, p);
		case "/ParkManagementApi_orderParkLocationForMobile.action": return orderParkLocation(a, p);
		case "/ParkManagementApi_queryMyOrderListForMobile.action": return queryMyOrderList(a, p);
		case "/ParkManagementApi_doEditOrderByOrderIdForMobile.action": return editOrder(a, p);
		case "/ParkManagementApi_cancelOrderForMobile.action": return cancelOrder(a, p);
		default: return null;
		}
	}

	// ---------------------------------------------------------------- account

	private String login(Map<String, String> p) {
		Account a = accounts.get(param(p, "account"));
		if (a == null || !a.pwd.equalsIgnoreCase(param(p, "password"))) {
			return new Json().put("error", "0").put("pass", "0").put("errorMsg", "账号或密码错误").toString();
		}
		return new Json().put("error", "0").put("pass", "1").put("identify", newSession(a))
				.raw("baseAccountInfo", accountJson(a)).toString();
	}

	private String sendCheckCode(Map<String, String> p) {
		String phone = param(p, "phone");
		if (phone.isEmpty()) {
			return refuse("手机号码不能为空");
		}
		Sms sms = new Sms(phone, String.format("%06d", random.nextInt(1000000)));
		String uuid = UUID.randomUUID().toString();
		smsCodes.put(uuid, sms);
		System.out.println("[sms] " + phone + " " + sms.code);
		System.out.flush();
		return new Json().put("error", "0").put("uuid", uuid).toString();
	}

	private String validateCheckCode(Map<String, String> p) {
		Sms sms = smsCodes.get(param(p, "uuid"));
		if (sms == null || LocalDateTime.now().isAfter(sms.expires) || !sms.code.equals(param(p, "checkCode"))) {
			return new Json().put("error", "0").put("pass", "0").put("errorMsg", "验证码错误或已过期").toString();
		}
		verifiedPhones.put(sms.phone, LocalDateTime.now());
		return new Json().put("error", "0").put("pass", "1").toString();
	}

	/** True once per check code validated for the phone within the last 30 minutes. */
	private boolean useVerification(String phone) {
		LocalDateTime at = verifiedPhones.remove(phone);
		return at != null && at.plusMinutes(30).isAfter(LocalDateTime.now());
	}

	private String queryCitys() {
		List<String> list = new ArrayList<String>();
		for (City c : cities.values()) {
			List<String> areas = new ArrayList<String>();
			for (Map.Entry<String, String> e : c.areas.entrySet()) {
				areas.add(new Json().put("areaName", e.getValue()).put("areaCode", e.getKey()).toString());
			}
			list.add(new Json().put("cityName", c.name).put("cityCode", c.code).raw("areaList", Json.array(areas)).toString());
		}
		return new Json().put("error", "0").raw("citys", Json.array(list)).toString();
	}

	private String regist(Map<String, String> p) {
		String phone = param(p, "accountVO.account");
		String why = phone.isEmpty() ? "手机号码不能为空" : accounts.containsKey(phone) ? "该手机号已注册"
				: param(p, "accountVO.pwd").isEmpty() ? "密码不能为空" : badProfile(p);
		if (why == null && !useVerification(phone)) {
			why = "请先验证手机号码";
		}
		if (why != null) {
			return new Json().put("error", "1").put("registSuccess", "0").put("errorMsg", why).toString();
		}
		Account a = new Account();
		a.id = ++lastAccountId;
		a.phone = phone;
		a.pwd = param(p, "accountVO.pwd").toLowerCase();
		setProfile(a, p);
		accounts.put(phone, a);
		return new Json().put("error", "0").put("registSuccess", "1").put("identify", newSession(a))
				.raw("baseAccountInfo", accountJson(a)).toString();
	}

	private String resetPwd(Map<String, String> p) {
		Account a = accounts.get(param(p, "account"));
		String why = a == null ? "该账号不存在" : param(p, "pwd").isEmpty() ? "密码不能为空"
				: !useVerification(a.phone) ? "请先验证手机号码" : null;
		if (why == null) {
			a.pwd = param(p, "pwd").toLowerCase();
		}
		return flag("updateSuccess", why);
	}

	private String updatePwd(Account a, Map<String, String> p) {
		String why = param(p, "pwd").isEmpty() ? "密码不能为空" : !useVerification(a.phone) ? "请先验证手机号码" : null;
		if (why == null) {
			a.pwd = param(p, "pwd").toLowerCase();
		}
		return flag("updateSuccess", why);
	}

	private String bindPhone(Account a, Map<String, String> p) {
		String phone = param(p, "newAccount");
		String why = phone.isEmpty() ? "手机号码不能为空" : accounts.containsKey(phone) ? "该手机号已注册"
				: !useVerification(a.phone) ? "请先验证手机号码" : null;
		if (why == null) {
			accounts.remove(a.phone);
			a.phone = phone;
			accounts.put(phone, a);
		}
		return flag("bindSuccess", why);
	}

	private String updateBaseInfo(Account a, Map<String, String> p) {
		String why = badProfile(p);
		if (why == null) {
			setProfile(a, p);
		}
		return flag("updateSuccess", why);
	}

	/** The refusal text for a city/area pair not in the city list or an empty name; else null. */
	private String badProfile(Map<String, String> p) {
		City c = cities.get(param(p, "accountVO.city"));
		return c == null || !c.areas.containsKey(param(p, "accountVO.area")) ? "请选择城市和区域"
				: param(p, "accountVO.name").isEmpty() ? "请填写姓名" : null;
	}

	private void setProfile(Account a, Map<String, String> p) {
		a.city = param(p, "accountVO.city");
		a.area = param(p, "accountVO.area");
		a.name = param(p, "accountVO.name");
		a.sex = param(p, "accountVO.sex");
	}

	/** A new identify for the account; its previous one now gets "10". */
	private String newSession(Account a) {
		if (a.identify != null) {
			sessions.remove(a.identify);
			replacedSessions.add(a.identify);
		}
		a.identify = UUID.randomUUID().toString().replace("-", "");
		sessions.put(a.identify, a);
		return a.identify;
	}

	private String accountJson(Account a) {
		City c = cities.get(a.city);
		return new Json().put("account", a.phone).put("name", a.name).put("sex", a.sex)
				.put("sexName", "female".equals(a.sex) ? "女" : "male".equals(a.sex) ? "男" : "")
				.put("city", a.city).put("cityName", c.name).put("area", a.area).put("areaName", c.areas.get(a.area))
				.put("email", "").put("birthday", "").toString();
	}

	// ---------------------------------------------------------------- cars

	private String queryCarBrands() {
		List<String> list = new ArrayList<String>();
		for (Brand b : brands.values()) {
			List<String> models = new ArrayList<String>();
			for (Map.Entry<String, String> e : b.models.entrySet()) {
				models.add(new Json().put("typeName", e.getValue()).put("typeCode", e.getKey()).toString());
			}
			list.add(new Json().put("brandName", b.name).put("brandCode", b.key + "_Car").raw("carType", Json.array(models)).toString());
		}
		return new Json().put("error", "0").raw("brands", Json.array(list)).toString();
	}

	private String querySSSSBrands() {
		List<String> list = new ArrayList<String>();
		for (Brand b : brands.values()) {
			List<String> cityList = new ArrayList<String>();
			for (City c : cities.values()) {
				List<String> ssss = new ArrayList<String>();
				for (Shop s : shops) {
					if (s.brand.equals(b.key) && s.city.equals(c.code)) {
						ssss.add(new Json().put("id", s.id).put("shortName", s.name).toString());
					}
				}
				if (!ssss.isEmpty()) {
					cityList.add(new Json().put("cityName", c.name).raw("ssssList", Json.array(ssss)).toString());
				}
			}
			list.add(new Json().put("brandName", b.key).raw("cityList", Json.array(cityList)).toString());
		}
		return new Json().put("error", "0").raw("brands", Json.array(list)).toString();
	}

	private String queryOwnCars(Account a, Map<String, String> p) {
		List<String> list = new ArrayList<String>();
		for (Car c : cars.values()) {
			if (c.owner == a) {
				list.add(carJson(c));
			}
		}
		return new Json().put("error", "0").raw("cars", Json.array(list)).toString();
	}

	private String queryCar(Account a, Map<String, String> p) {
		Car c = ownCar(a, p);
		return c == null ? refuse("车辆不存在") : new Json().put("error", "0").raw("car", carJson(c)).toString();
	}

	private String addCar(Account a, Map<String, String> p) {
		String carNo = param(p, "carVO.carNo").toUpperCase();
		int count = 0;
		for (Car c : cars.values()) {
			if (c.carNo.equals(carNo)) {
				return c.owner == a ? refuseCar("3", "该车已存在您的列表中，不可重复添加") : refuseCar("1", "该车已存在，不可重复添加");
			}
			if (c.owner == a) {
				count++;
			}
		}
		if (count >= 3) {
			return refuseCar("2", "最多只能添加3辆车");
		}
		String brandCode = param(p, "carVO.carBrand");
		Brand brand = brandCode.endsWith("_Car") ? brands.get(brandCode.substring(0, brandCode.length() - 4)) : null;
		Shop shop = null;
		for (Shop s : shops) {
			if (brand != null && s.brand.equals(brand.key) && s.id == number(param(p, "carVO.ssssId"))) {
				shop = s;
			}
		}
		if (brand == null || !brand.models.containsKey(param(p, "carVO.carType")) || shop == null) {
			return refuseCar("0", "请选择品牌、车型和4S店");
		}
		cars.put(++lastCarId, new Car(lastCarId, a, carNo, brand, param(p, "carVO.carType"), shop,
				Integer.parseInt(newCar[1]), LocalDateTime.now().plusDays(Integer.parseInt(newCar[5])).format(SECOND)));
		return new Json().put("error", "0").put("addSuccess", "1").toString();
	}

	private static String refuseCar(String exception, String message) {
		return new Json().put("error", "1").put("exception", exception).put("errorMsg", message).toString();
	}

	private String queryOrderSum(Account a, Map<String, String> p) {
		Car c = ownCar(a, p);
		return c == null ? refuse("车辆不存在") : new Json().put("error", "0").put("orderSum", openOrders(c)).toString();
	}

	private String deleteCar(Account a, Map<String, String> p) {
		Car c = ownCar(a, p);
		String why = c == null ? "车辆不存在" : openOrders(c) > 0 ? "该车辆有未完成的预定，无法删除" : null;
		if (why == null) {
			cars.remove(c.id);
		}
		return flag("deleteSuccess", why);
	}

	private Car ownCar(Account a, Map<String, String> p) {
		Car c = cars.get(number(param(p, "id")));
		return c != null && c.owner == a ? c : null;
	}

	private int openOrders(Car c) {
		int n = 0;
		for (Order o : orders) {
			if (o.car == c && o.held) {
				n++;
			}
		}
		return n;
	}

	/** A car as CarItemBean names its fields; freeType, certificate and certificateName come from the seed's newcar record. */
	private String carJson(Car c) {
		return new Json().put("id", c.id).put("accountId", c.owner.id).put("carNo", c.carNo)
				.put("carBrand", c.brand.key + "_Car").put("carBrandCn", c.brand.name).put("carType", c.type)
				.put("carTypeCn", c.brand.models.get(c.type)).put("ssssId", c.shop.id).put("ssssName", c.shop.name)
				.put("certificate", newCar[3]).put("certificateName", newCar[4]).put("deadlineString", c.deadline)
				.put("freeTimes", c.freeTimes).put("freeType", newCar[2]).toString();
	}

	/** The car's JSON, or null once the car is deleted (a finished order keeps its car). */
	private String carOrNull(Car c) {
		return cars.containsValue(c) ? carJson(c) : "null";
	}

	private String carCheckIn(Account a, Map<String, String> p) {
		Order o = ownOrder(a, p);
		if (o == null || !o.car.carNo.equals(param(p, "carNo").toUpperCase())) {
			return refuse("订单不存在");
		}
		if (o.checkIn == null) {
			if (o.stat != 1 && o.stat != 5) {
				return refuse("订单当前状态不能入场");
			}
			if (o.car.freeTimes <= 0) {
				return refuse("剩余免停次数不足");
			}
			o.car.freeTimes--;
			o.checkIn = LocalDateTime.now();
			o.stat = 5;
		}
		return new Json().put("error", "0").put("errorMsg", "").raw("car", carOrNull(o.car)).toString();
	}

	private String carCheckOut(Account a, Map<String, String> p) {
		Order o = ownOrder(a, p);
		if (o == null || !o.car.carNo.equals(param(p, "carNo").toUpperCase())) {
			return refuse("订单不存在");
		}
		if (o.checkIn == null) {
			return refuse("该订单尚未入场");
		}
		if (o.checkOut == null) {
			o.checkOut = LocalDateTime.now();
			o.stat = 7;
			o.held = false;
		}
		long minutes = Duration.between(o.checkIn, o.checkOut).toMinutes();
		String parkTime = (minutes >= 60 ? minutes / 60 + "小时" : "") + minutes % 60 + "分";
		return new Json().put("error", "0").put("errorMsg", "").put("parkTime", parkTime).raw("car", carOrNull(o.car)).toString();
	}

	// ---------------------------------------------------------------- parking and orders

	/** Moves orders along with the clock: 1 to 5 at the start, 5 to 6 (no check-in after 30 minutes) or 7 (booked time over). */
	private void advanceOrders() {
		LocalDateTime now = LocalDateTime.now();
		for (Order o : orders) {
			if (o.stat == 1 && !now.isBefore(o.start)) {
				o.stat = 5;
			}
			if (o.stat == 5 && o.checkIn == null && !now.isBefore(o.start.plusMinutes(30))) {
				o.stat = 6;
				o.held = false;
			}
			if (o.stat == 5 && o.checkIn != null && !now.isBefore(o.end())) {
				o.stat = 7;
			}
		}
	}

	private String queryParkAreaList(Account a, Map<String, String> p) {
		List<String> list = new ArrayList<String>();
		for (Park park : parks.values()) {
			if (!park.city.equals(param(p, "cityCode"))) {
				continue;
			}
			int rest = park.total;
			LocalDateTime firstEnd = null;
			for (Order o : orders) {
				if (o.park == park && o.held) {
					rest--;
					firstEnd = firstEnd == null || o.end().isBefore(firstEnd) ? o.end() : firstEnd;
				}
			}
			list.add(new Json().put("parkAreaId", park.id).put("totalNum", String.valueOf(park.total))
					.put("restNum", String.valueOf(rest)).put("parkAreaName", park.name).put("parkAreaType", park.type)
					.put("leftTime", rest <= 0 && firstEnd != null ? firstEnd.format(MINUTE) : "").put("city", park.city).toString());
		}
		return new Json().put("error", "0").raw("parkInfoDtoList", Json.array(list)).toString();
	}

	private String orderParkLocation(Account a, Map<String, String> p) {
		Car car = null;
		for (Car c : cars.values()) {
			if (c.owner == a && c.carNo.equals(param(p, "carNo").toUpperCase())) {
				car = c;
			}
		}
		Park park = parks.get(number(param(p, "areaId")));
		Set<String> taken = new HashSet<String>();
		for (Order o : orders) {
			if (o.park == park && o.held) {
				taken.add(o.place);
			}
		}
		LocalDateTime start = startOf(param(p, "orderDate"), param(p, "orderTime"));
		String why = car == null ? "请选择您的车辆" : park == null ? "停车区不存在"
				: !park.type.split("_")[0].equals(car.brand.key) ? "您的车辆与车区类型不同，无法预订车位"
				: car.freeTimes <= 0 ? "剩余免停次数不足，无法预订车位"
				: openOrders(car) > 0 ? "该车辆已有未完成的预订"
				: taken.size() >= park.total ? "车位已满"
				: badTime(start, param(p, "stopTime"), param(p, "timeType"));
		if (why != null) {
			return refuse(why);
		}
		int place = 1;
		while (taken.contains(String.format("%03d", place))) {
			place++;
		}
		Order o = new Order(String.format("TC%07d", ++lastOrderNo), a, car, park, String.format("%03d", place));
		setTime(o, start, p);
		orders.add(o);
		return OK;
	}

	private static void setTime(Order o, LocalDateTime start, Map<String, String> p) {
		o.start = start;
		o.stopTime = number(param(p, "stopTime"));
		o.timeType = param(p, "timeType");
	}

	/**
	 * Null when the start is within the next 6 hours and the length fits its unit (1-24 hours, 1-90 days). Starts come
	 * in whole minutes, so the minute before this one still counts: a request sent in its last second arrives in this.
	 */
	private static String badTime(LocalDateTime start, String stopTime, String timeType) {
		LocalDateTime now = LocalDateTime.now();
		if (start == null || start.isBefore(now.truncatedTo(ChronoUnit.MINUTES).minusMinutes(1))) {
			return "请正确选择预停时间：过去的时间无法预约！";
		}
		if (start.isAfter(now.plusHours(6).plusMinutes(1))) {
			return "请正确选择预停时间：预停时间为6个小时以内 ！";
		}
		int length = number(stopTime);
		int max = "1".equals(timeType) ? 24 : "2".equals(timeType) ? 90 : 0;
		return length < 1 || length > max ? "请正确选择预约时长！" : null;
	}

	/** Date as y-M-d and time as H:mm with anything after (":00", ":ss:00"); null when unreadable. */
	private static LocalDateTime startOf(String date, String time) {
		Matcher d = DATE.matcher(date);
		Matcher t = TIME.matcher(time);
		try {
			if (d.find() && t.find()) {
				return LocalDateTime.of(Integer.parseInt(d.group(1)), Integer.parseInt(d.group(2)), Integer.parseInt(d.group(3)),
						Integer.parseInt(t.group(1)), Integer.parseInt(t.group(2)));
			}
		} catch (RuntimeException e) {
		}
		return null;
	}

	private String queryMyOrderList(Account a, Map<String, String> p) {
		List<Order> mine = new ArrayList<Order>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			if (orders.get(i).owner == a) {
				mine.add(orders.get(i));
			}
		}
		int size = Math.max(1, number(param(p, "mPageSize")));
		int from = Math.max(0, number(param(p, "mIndex"))) * size;
		List<String> list = new ArrayList<String>();
		for (int i = from; i < mine.size() && i < from + size; i++) {
			Order o = mine.get(i);
			list.add(new Json().put("orderId", o.id).put("carNo", o.car.carNo).put("orderStat", String.valueOf(o.stat))
					.put("accountId", a.phone).put("orderType", "1").put("tel", a.phone).put("carBrand", o.car.brand.key + "_Car")
					.put("orderPerson", a.name).put("orderTime", o.start.format(MINUTE)).put("timeType", o.timeType)
					.put("stopTime", String.valueOf(o.stopTime)).put("carType", o.car.type).put("areaName", o.park.name)
					.put("locaNum", o.place).toString());
		}
		return new Json().put("error", "0").raw("orderInfoDtoList", Json.array(list)).toString();
	}

	private String editOrder(Account a, Map<String, String> p) {
		Order o = ownOrder(a, p);
		LocalDateTime start = startOf(param(p, "orderDate"), param(p, "orderTime"));
		String why = o == null ? "订单不存在" : o.stat != 1 ? "订单当前状态不能修改"
				: badTime(start, param(p, "stopTime"), param(p, "timeType"));
		if (why != null) {
			return refuse(why);
		}
		setTime(o, start, p);
		return OK;
	}

	private String cancelOrder(Account a, Map<String, String> p) {
		Order o = ownOrder(a, p);
		if (o == null) {
			return refuse("订单不存在");
		}
		if (o.stat == 1) {
			o.stat = 3;
			o.held = false;
		} else if (o.stat != 3) {
			return refuse("订单当前状态不能取消");
		}
		return OK;
	}

	private Order ownOrder(Account a, Map<String, String> p) {
		for (Order o : orders) {
			if (o.owner == a && o.id.equals(param(p, "orderId"))) {
				return o;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- version

	private String checkNewVersion(Map<String, String> p) {
		if (Integer.parseInt(version[1]) <= number(param(p, "version"))) {
			return new Json().put("error", "0").put("hasNewVerion", "0").toString();
		}
		return new Json().put("error", "0").put("hasNewVerion", "1").put("version", version[2])
				.put("url", version[3]).put("updateInfo", version[4]).toString();
	}

	// ---------------------------------------------------------------- helpers

	private static String param(Map<String, String> p, String name) {
		String value = p.get(name);
		return value == null ? "" : value.trim();
	}

	/** The integer in the text, or -1. */
	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** error "0" and the caller's success flag: "1", or "0" with the reason when why is not null. */
	private static String flag(String name, String why) {
		return new Json().put("error", "0").put(name, why == null ? "1" : "0").put("errorMsg", why == null ? "" : why).toString();
	}

	private static final String OK = new Json().put("error", "0").put("errorMsg", "").toString();

	private static String refuse(String message) {
		return new Json().put("error", "1").put("errorMsg", message).toString();
	}
}
