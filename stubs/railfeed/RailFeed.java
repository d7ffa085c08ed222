/*
 * Stand-in for the rail enquiry feed and for the app's own servers (push registration, launch
 * report, usage reports, the privacy policy and terms pages), none of which can be had here. It answers the feed's six enquiries for
 * real, computed from the railway's data in railway.txt beside it, in the formats the app parses
 * (shared/railfeed.md), and prints one line for every request it serves.
 *
 *   java stubs/railfeed/RailFeed.java <port> [present time as yyyy-MM-ddTHH:mm]
 *
 * Port 0 takes a free port. The first line printed names the port. A present time given fixes
 * the clock that running status and chart status are worked out from, so that runs repeat.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RailFeed {

	record Stop(String code, LocalTime arrival, LocalTime departure, int km, String platform,
			int arrivalDay, int departureDay) {
	}

	record Train(String no, String name, String days, Duration delay, List<Stop> stops) {
		boolean runsOn(LocalDate date) {
			return days.equals("Daily") || days.contains(date.getDayOfWeek().name().substring(0, 3));
		}

		Stop stop(String code) {
			for (Stop stop : stops) {
				if (stop.code.equals(code)) {
					return stop;
				}
			}
			return null;
		}

		LocalDateTime departure(LocalDate start, Stop stop) {
			return start.plusDays(stop.departureDay).atTime(stop.departure);
		}

		LocalDateTime arrival(LocalDate start, Stop stop) {
			return start.plusDays(stop.arrivalDay).atTime(stop.arrival);
		}
	}

	record Booking(Train train, LocalDate date, String from, String to, String travelClass, List<String> status) {
	}

	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	static final DateTimeFormatter HOURS = DateTimeFormatter.ofPattern("HH:mm");

	final Map<String, String> stations = new HashMap<>();
	final Map<String, Train> trains = new HashMap<>();
	final Map<String, Map<String, Integer>> seats = new HashMap<>();
	final Map<String, double[]> fares = new HashMap<>();
	final Map<String, Booking> bookings = new HashMap<>();
	final Map<String, String> registrations = new ConcurrentHashMap<>();
	final LocalDateTime fixedNow;

	RailFeed(List<String> data, LocalDateTime fixedNow) {
		this.fixedNow = fixedNow;
		for (String line : data) {
			String[] f = line.split("\\|");
			switch (f[0]) {
			case "station" -> stations.put(f[1], f[2]);
			case "train" -> trains.put(f[1], new Train(f[1], f[2], f[3], Duration.ofMinutes(Integer.parseInt(f[4])),
					stops(Arrays.copyOfRange(f, 5, f.length))));
			case "seats" -> {
				Map<String, Integer> classes = new LinkedHashMap<>();
				for (int i = 2; i < f.length; i++) {
					classes.put(f[i].split("=")[0], Integer.parseInt(f[i].split("=")[1]));
				}
				seats.put(f[1], classes);
			}
			case "fare" -> fares.put(f[1], new double[] { Double.parseDouble(f[2]), Double.parseDouble(f[3]) });
			case "booking" -> bookings.put(f[1], new Booking(trains.get(f[2]), LocalDate.parse(f[3], DATE), f[4], f[5],
					f[6], List.of(f[7].split(","))));
			default -> {
			}
			}
		}
	}

	/** Stops as CODE,ARRIVAL,DEPARTURE,KM,PLATFORM; a time earlier than the one before is on the next day. */
	static List<Stop> stops(String[] entries) {
		List<Stop> stops = new ArrayList<>();
		int day = 0;
		LocalTime last = null;
		for (String entry : entries) {
			String[] e = entry.split(",");
			LocalTime arrival = e[1].equals("--") ? null : LocalTime.parse(e[1]);
			LocalTime departure = e[2].equals("--") ? null : LocalTime.parse(e[2]);
			if (arrival != null && last != null && arrival.isBefore(last)) {
				day++;
			}
			int arrivalDay = day;
			last = arrival != null ? arrival : last;
			if (departure != null && last != null && departure.isBefore(last)) {
				day++;
			}
			last = departure != null ? departure : last;
			stops.add(new Stop(e[0], arrival, departure, Integer.parseInt(e[3]), e[4], arrivalDay, day));
		}
		return stops;
	}

	LocalDateTime now() {
		return fixedNow != null ? fixedNow : LocalDateTime.now();
	}

	static String hours(Duration d) {
		return String.format("%02d:%02d", d.toHours(), d.toMinutesPart());
	}

	/** Answers one enquiry of the feed, such as "PNR 4561237890". */
	String enquiry(String message) {
		String[] m = message.trim().split(" +");
		Train train = m.length > 1 ? trains.get(m[1]) : null;
		switch (m[0]) {
		case "PNR":
			return pnr(m.length > 1 ? m[1] : "");
		case "SPOT":
			return train == null ? unknownTrain(m) : spot(train);
		case "TIME":
			return train == null ? unknownTrain(m) : time(train, LocalDate.parse(m[2], DateTimeFormatter.ofPattern("dd-MM-yy")));
		case "AD":
			return train == null ? unknownTrain(m) : arrivalDeparture(train, LocalDate.parse(m[2], DateTimeFormatter.ofPattern("dd-MM-yy")), m[3]);
		case "FARE":
		case "SEAT":
			return train == null ? unknownTrain(m) : fareOrSeat(m[0], train, LocalDate.parse(m[2], DateTimeFormatter.ofPattern("ddMMyy")), m[3], m[4], m[5], m[6]);
		default:
			return "Invalid enquiry. Send PNR, SPOT, TIME, AD, FARE or SEAT.";
		}
	}

	static String unknownTrain(String[] m) {
		return "Invalid train number " + (m.length > 1 ? m[1] : "") + ".";
	}

	String pnr(String pnr) {
		Booking b = bookings.get(pnr);
		if (b == null) {
			return "Invalid PNR number " + pnr + ". Please check the number and try again.";
		}
		Stop boarding = b.train.stop(b.from);
		LocalDateTime departs = b.train.departure(b.date, boarding);
		String chart = now().isBefore(departs.minusHours(4)) ? "Chart Not Prepared" : "Chart Prepared";
		StringBuilder passengers = new StringBuilder();
		for (int i = 0; i < b.status.size(); i++) {
			passengers.append("P").append(i + 1).append(":").append(b.status.get(i)).append(";");
		}
		return "Train:" + b.train.no + " " + b.train.name + "<br>Dt:" + DATE.format(b.date) + "<br>BoardingStn:" + b.from
				+ "<br>ReservedUpTo:" + b.to + "<br>CLASS:" + b.travelClass + "<br>" + passengers + "<br>ChartStatus:" + chart
				+ "<br>Schd Dep:" + HOURS.format(boarding.departure) + " hrs";
	}

	/** Where the train's latest run that has left its first station is at the present time. */
	String spot(Train t) {
		Stop first = t.stops.get(0);
		Stop last = t.stops.get(t.stops.size() - 1);
		LocalDate start = now().toLocalDate();
		while (!t.runsOn(start) || now().isBefore(t.departure(start, first).plus(t.delay))) {
			start = start.minusDays(1);
		}
		String head = "Train:" + t.no + " " + t.name + "<br>From Stn:" + stations.get(first.code) + "<br>To Stn:"
				+ stations.get(last.code) + "<br>Start Date:" + DATE.format(start) + "<br>";
		String late = "<br>Late By:" + hours(t.delay);
		LocalDateTime reached = t.arrival(start, last).plus(t.delay);
		if (!now().isBefore(reached)) {
			return head + "Arrived At:" + stations.get(last.code) + " at " + HOURS.format(reached) + late;
		}
		int i = 0;
		while (i + 2 < t.stops.size() && !now().isBefore(t.departure(start, t.stops.get(i + 1)).plus(t.delay))) {
			i++;
		}
		Stop next = t.stops.get(i + 1);
		return head + "Departed From:" + stations.get(t.stops.get(i).code) + " at "
				+ HOURS.format(t.departure(start, t.stops.get(i)).plus(t.delay)) + late + "<br>Next Stn:"
				+ stations.get(next.code) + " Sch. Arrival:" + HOURS.format(next.arrival) + " Hrs Exp. Arrival:"
				+ HOURS.format(next.arrival.plus(t.delay)) + " Hrs.";
	}

	String time(Train t, LocalDate date) {
		if (!t.runsOn(date)) {
			return "Train " + t.no + " is not running today.";
		}
		Stop first = t.stops.get(0);
		Stop last = t.stops.get(t.stops.size() - 1);
		return "Train:" + t.no + " " + t.name + "<br>From:" + stations.get(first.code) + "<br>DeptTime:"
				+ HOURS.format(first.departure) + "<br>To Stn:" + stations.get(last.code) + "<br>ArrivalTime:"
				+ HOURS.format(last.arrival) + "<br>Days of Run:" + t.days + "<br>Available Class:"
				+ String.join(",", seats.get(t.no).keySet());
	}

	String arrivalDeparture(Train t, LocalDate start, String code) {
		Stop stop = t.stop(code);
		if (stop == null) {
			return "Train " + t.no + " does not stop at " + code + ".";
		}
		if (!t.runsOn(start)) {
			return "Train " + t.no + " is not running today.";
		}
		String head = "Train:" + t.no + " " + t.name + "<br>Stn Name:" + stations.get(code) + "<br>";
		String tail = "<br>Late by:" + hours(t.delay) + "<br>Schd Platform:" + stop.platform;
		if (stop == t.stops.get(0)) {
			LocalDateTime departs = t.departure(start, stop);
			return head + "Stn To Start:" + stamp(departs) + " Hrs<br>Exp Dept:" + stamp(departs.plus(t.delay)) + " Hrs" + tail;
		}
		LocalDateTime arrives = t.arrival(start, stop);
		return head + "Schd Arrival:" + stamp(arrives) + "<br>Exp Arrival:" + stamp(arrives.plus(t.delay)) + tail;
	}

	static String stamp(LocalDateTime time) {
		return DATE.format(time) + ", " + HOURS.format(time);
	}

	String fareOrSeat(String kind, Train t, LocalDate date, String from, String to, String travelClass, String quota) {
		Stop a = t.stop(from);
		Stop b = t.stop(to);
		if (a == null || b == null || a.km >= b.km) {
			return "Invalid request: train " + t.no + " does not run from " + from + " to " + to + ".";
		}
		Integer inTrain = seats.get(t.no).get(travelClass);
		if (inTrain == null) {
			return "Invalid request: train " + t.no + " has no class " + travelClass + ".";
		}
		if (kind.equals("FARE")) {
			double[] rate = fares.get(travelClass);
			long fare = Math.round((b.km - a.km) * rate[0]) + (quota.equals("CK") ? Math.round(rate[1]) : 0);
			return "Fare Info<br>" + travelClass + " " + quota + "-RS:" + fare;
		}
		if (!t.runsOn(date)) {
			return "Train " + t.no + " does not run on the queried day.";
		}
		int booked = 0;
		for (Booking booking : bookings.values()) {
			if (booking.train == t && booking.date.equals(date) && booking.travelClass.equals(travelClass)) {
				booked += (int) booking.status.stream().filter(s -> s.startsWith("CNF")).count();
			}
		}
		int free = inTrain - booked;
		return "Train:" + t.no + " " + t.name + "<br>" + DATE.format(date) + "<br>Seat " + travelClass + ":"
				+ (free > 0 ? "AVAILABLE " + free : "WL " + (1 - free));
	}

	/** The push server: keeps each device's registration id. */
	int push(Map<String, String> q) {
		String device = q.get("deviceid");
		if ("register".equals(q.get("evenytype")) && device != null && q.get("deviceregid") != null
				&& !q.get("deviceregid").isEmpty()) {
			registrations.put(device, q.get("deviceregid"));
			return 200;
		}
		if ("unregister".equals(q.get("evenytype")) && device != null) {
			registrations.remove(device);
			return 200;
		}
		return 400;
	}

	/** The app's web pages: the privacy policy and the terms, plain HTML. */
	static final Map<String, String> PAGES = Map.of(
			"/policy.jsp", page("Privacy Policy",
					"Rail Yatra sends each enquiry you make, with the PNR, train number, stations and date you enter, "
							+ "either by SMS to 139 or to the rail enquiry feed, and nothing else about you.",
					"When it starts and when you use a service, it sends the device id and the name of the service "
							+ "to its usage report server. To receive notices it sends the device id and the push "
							+ "registration id to its push server.",
					"The stations and trains you search for stay on the phone, in the recent lists, where you can delete them."),
			"/tnc.jsp", page("Terms and Conditions",
					"Answers to enquiries are the railway's, shown as they come; Rail Yatra neither checks nor changes them. "
							+ "Confirm times, fares and berths with the railway before you travel.",
					"An SMS enquiry to 139 is charged by your operator at its own rates.",
					"Rail Yatra is given as it is, without warranty of any kind."));

	static String page(String title, String... paragraphs) {
		return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
				+ String.join("</p><p>", paragraphs) + "</p></body></html>";
	}

	void serve(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String body = "OK";
		if (path.equals("/Railfeed/GetRailInfoOperator") && q.containsKey("message")) {
			body = enquiry(q.get("message"));
		} else if (path.equals("/GPNS/pushNotification")) {
			status = push(q);
		} else if (path.equals("/MobileApps/AppLaunch") && q.containsKey("DeviceID")) {
			status = 200;
		} else if (path.equals("/MobileApps/AppTracking") && q.containsKey("DeviceID") && q.containsKey("Event")) {
			status = 200;
		} else if (PAGES.containsKey(path)) {
			body = PAGES.get(path);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		} else {
			status = 404;
			body = "Not found";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		synchronized (System.out) {
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status + " " + (PAGES.containsKey(path) ? "page" : body));
		}
	}

	public static void main(String[] args) throws IOException {
		List<String> data = Files.readAllLines(Paths.get("stubs/railfeed/railway.txt"));
		data.removeIf(line -> line.isBlank() || line.startsWith("#"));
		RailFeed feed = new RailFeed(data, args.length > 1 ? LocalDateTime.parse(args[1]) : null);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			try {
				feed.serve(exchange);
			} catch (RuntimeException e) {
				exchange.sendResponseHeaders(400, -1);
				exchange.close();
				System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> 400 " + e);
			}
		});
		server.start();
		System.out.println("RailFeed listening on port " + server.getAddress().getPort());
	}
}
