/*
 * Backend stand-in for the app's flight-search server (www.travelsite.example,
 * www.travelsearch.example and www.airfare.example), which cannot be had. It computes every answer
 * from the request and the cities and daily schedule in flights.txt beside this file.
 *
 * Run: java stubs/FlightServer.java [pause in ms between agencies, default 1000]
 * It listens on 127.0.0.1:80; stubs/hosts points the three names here.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class FlightServer {

	record City(String name, String code, String country, double lat, double lon) {
		String upper() { return name.toUpperCase(Locale.ROOT); }
	}

	record Flight(String from, String to, String airline, LocalTime departure, int minutes, int stops, int fare) {
	}

	/** One or two legs on given dates. */
	record Trip(Flight out, LocalDate outDate, Flight in, LocalDate inDate) {
		int minutes() { return out.minutes + (in == null ? 0 : in.minutes); }
		boolean direct() { return out.stops == 0 && (in == null || in.stops == 0); }
	}

	record Offer(int trip, int agency, long price) {
	}

	static final String[] AGENCIES = { "Aobtravel", "Bravofly", "Budjet", "Expedia", "Flygcity", "Flygstolen",
			"Flygvaruhuset", "Flyhi", "Opodo", "Resfeber", "Seat24", "Sembo", "Supersaver", "Ticket",
			"Travelfinder", "Travellink", "Travelpartner", "Travelstart" };

	static class Search {
		final List<Trip> trips = new ArrayList<>();
		final List<Offer> offers = new ArrayList<>();
		int delivered;
		volatile boolean done;
		Map<String, String> filter = new HashMap<>();
	}

	static final Map<String, City> cities = new HashMap<>();
	static final List<Flight> flights = new ArrayList<>();
	static final Map<String, Search> searches = new ConcurrentHashMap<>();
	static long pause = 1000;

	public static void main(String[] args) throws IOException {
		if (args.length > 0)
			pause = Long.parseLong(args[0]);
		Path data = Path.of(System.getProperty("flights", "stubs/flights.txt"));
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|");
			if (f[0].equals("city"))
				cities.put(f[2], new City(f[1], f[2], f[3], Double.parseDouble(f[4]), Double.parseDouble(f[5])));
			else if (f[0].equals("flight"))
				flights.add(new Flight(f[1], f[2], f[3], LocalTime.parse(f[4]), Integer.parseInt(f[5]),
						Integer.parseInt(f[6]), Integer.parseInt(f[7])));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", FlightServer::handle);
		server.start();
		System.out.println("FlightServer listening on 127.0.0.1:80");
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String[] path = ex.getRequestURI().getPath().split("/", -1);
			Map<String, String> form = readForm(ex);
			String kind = path.length > 2 ? path[2] : "";
			if (path[1].equals("styles")) {
				send(ex, "image/png", logo(kind.replace(".png", "")));
				return;
			}
			String body = switch (kind) {
				case "namemobile" -> names(form.getOrDefault("term", ""));
				case "getpos" -> nearest(path.length > 4 ? path[3] : "", path.length > 4 ? path[4] : "");
				case "form" -> search(form);
				case "sitemobile" -> results(path.length > 3 ? path[3] : "");
				case "setfilter" -> setFilter(form);
				case "details" -> details(path.length > 3 ? path[3] : "");
				default -> null;
			};
			if (body == null)
				ex.sendResponseHeaders(404, -1);
			else
				send(ex, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(400, -1);
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
	}

	/** The url-encoded body, in the charset its Content-Type names (UTF-8 when it names none). */
	static Map<String, String> readForm(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String charset = type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8).trim() : "UTF-8";
		String body = new String(ex.getRequestBody().readAllBytes(), charset);
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), charset));
		}
		return form;
	}

	/** "City, NAME (CODE), Country" for each city whose name or code holds the term. */
	static String names(String term) {
		String t = term.trim().toUpperCase(Locale.ROOT);
		return cities.values().stream().filter(c -> c.upper().contains(t) || c.code.contains(t))
				.sorted(Comparator.comparing(City::name))
				.map(c -> c.name + ", " + c.upper() + " (" + c.code + "), " + c.country + "\n").collect(Collectors.joining());
	}

	/** "NAME, CODE@@@km" of the city nearest the point; empty for coordinates that are no numbers. */
	static String nearest(String lat, String lon) {
		double la, lo;
		try {
			la = Double.parseDouble(lat);
			lo = Double.parseDouble(lon);
		} catch (NumberFormatException e) {
			return "";
		}
		City best = null;
		double bestKm = Double.MAX_VALUE;
		for (City c : cities.values()) {
			double km = distance(la, lo, c.lat, c.lon);
			if (km < bestKm) {
				best = c;
				bestKm = km;
			}
		}
		return best.upper() + ", " + best.code + "@@@" + Math.round(bestKm) + "\n";
	}

	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The code of "NAME, CODE", or of the city so named. */
	static String code(String field) {
		String f = field.trim();
		String code = f.substring(f.lastIndexOf(", ") + 1).trim();
		if (cities.containsKey(code))
			return code;
		return cities.values().stream().filter(c -> c.upper().equals(f.toUpperCase(Locale.ROOT))).map(City::code)
				.findFirst().orElse(code);
	}

	/** Finds the trips of the form and prices them agency by agency; answers when all are done. */
	static String search(Map<String, String> form) {
		Search s = new Search();
		String from = code(form.get("searchfrom")), to = code(form.get("searchto"));
		LocalDate outDate = LocalDate.parse(form.get("datepickerfrom_send"));
		boolean oneway = "2".equals(form.get("searchtype"));
		LocalDate inDate = oneway ? null : LocalDate.parse(form.get("datepickerto_send"));
		for (Flight out : flights) {
			if (!out.from.equals(from) || !out.to.equals(to))
				continue;
			if (oneway) {
				s.trips.add(new Trip(out, outDate, null, null));
				continue;
			}
			// A return trip flies home with the same airline.
			for (Flight in : flights)
				if (in.from.equals(to) && in.to.equals(from) && in.airline.equals(out.airline))
					s.trips.add(new Trip(out, outDate, in, inDate));
		}
		double passengers = Integer.parseInt(form.getOrDefault("adults", "1"));
		String[] ages = form.getOrDefault("ages", "").split("_");
		int kids = Integer.parseInt(form.getOrDefault("kids", "0"));
		for (int k = 0; k < kids && k < ages.length; k++) {
			int age = Integer.parseInt(ages[k]);
			// Children under 2 pay a tenth, others three quarters; an age not given counts as a child.
			passengers += age >= 0 && age < 2 ? 0.1 : 0.75;
		}
		searches.put(form.get("searchtime"), s);
		for (int a = 0; a < AGENCIES.length; a++) {
			sleep();
			List<Offer> found = new ArrayList<>();
			for (int t = 0; t < s.trips.size(); t++)
				if (sells(a, t)) {
					Trip trip = s.trips.get(t);
					int fare = trip.out.fare + (trip.in == null ? 0 : trip.in.fare);
					// Each agency adds its own margin, from 3 % under to 9 % over the fare.
					double margin = 0.97 + 0.01 * ((a * 7 + t * 3) % 13);
					found.add(new Offer(t, a, Math.round(fare * passengers * margin)));
				}
			synchronized (s) {
				s.offers.addAll(found);
			}
		}
		s.done = true;
		return "ok " + s.offers.size() + "\n";
	}

	static boolean sells(int agency, int trip) {
		return (agency + trip) % 3 != 0;
	}

	static void sleep() {
		try {
			Thread.sleep(pause);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** While the search runs, the rows found since the last fetch; then all rows under the filter. */
	static String results(String searchtime) {
		Search s = searches.get(searchtime);
		if (s == null)
			return "";
		List<Offer> rows;
		synchronized (s) {
			if (!s.done) {
				rows = new ArrayList<>(s.offers.subList(s.delivered, s.offers.size()));
				s.delivered = s.offers.size();
			} else {
				rows = filtered(s);
			}
		}
		StringBuilder b = new StringBuilder();
		for (Offer o : rows)
			b.append(row(searchtime, s, o)).append('\n');
		return b.toString();
	}

	static List<Offer> filtered(Search s) {
		Map<String, String> f = s.filter;
		boolean direct = "1".equals(f.get("direkt"));
		int hours = Integer.parseInt(f.getOrDefault("accepted_time", "48"));
		Comparator<Offer> order = Comparator.comparingLong(Offer::price);
		if ("Snabbaste".equals(f.get("sortorder")))
			order = Comparator.<Offer>comparingInt(o -> s.trips.get(o.trip).minutes()).thenComparing(order);
		return s.offers.stream().filter(o -> {
			Trip t = s.trips.get(o.trip);
			return (!direct || t.direct()) && t.out.minutes <= hours * 60 && fits(f, "outbound", t.out)
					&& (t.in == null || t.in.minutes <= hours * 60 && fits(f, "inbound", t.in));
		}).sorted(order).limit(Integer.parseInt(f.getOrDefault("nrlimit", "50"))).collect(Collectors.toList());
	}

	/** Whether the leg leaves and lands within the windows the filter gives, whole day when none. */
	static boolean fits(Map<String, String> f, String leg, Flight flight) {
		LocalTime arrival = flight.departure.plusMinutes(flight.minutes);
		return within(flight.departure, f.get(leg + "_departure_from"), f.get(leg + "_departure_to"))
				&& within(arrival, f.get(leg + "_arrival_from"), f.get(leg + "_arrival_to"));
	}

	static boolean within(LocalTime time, String from, String to) {
		return (from == null || !time.isBefore(LocalTime.parse(from))) && (to == null || !time.isAfter(LocalTime.parse(to)));
	}

	static String setFilter(Map<String, String> form) {
		Search s = searches.get(form.get("searchtime"));
		if (s == null)
			return "";
		synchronized (s) {
			s.filter = form;
		}
		return "ok\n";
	}

	/** One sitemobile line: fields 0 to 22 as showTrips reads them. */
	static String row(String searchtime, Search s, Offer o) {
		Trip t = s.trips.get(o.trip);
		List<String> f = new ArrayList<>(legFields(t.out));
		f.addAll(t.in == null ? List.of("-", "-", "-", "-", "-", "-", "-", "-", "-") : legFields(t.in));
		f.add(bookingUrl(o.agency, searchtime, o.trip));
		f.add(String.valueOf(o.price));
		f.add(AGENCIES[o.agency]);
		f.add(t.in == null ? "2" : "1");
		f.add(searchtime + "_" + o.trip);
		return String.join("@@@", f);
	}

	static List<String> legFields(Flight l) {
		return List.of(l.airline, l.departure.toString(), cities.get(l.from).name, l.from, duration(l.minutes),
				l.stops == 0 ? "Direkt" : l.stops + " stopp", l.departure.plusMinutes(l.minutes).toString(),
				cities.get(l.to).name, l.to);
	}

	static String duration(int minutes) {
		return minutes / 60 + "h " + minutes % 60 + "m";
	}

	static String bookingUrl(int agency, String searchtime, int trip) {
		return "http://www." + AGENCIES[agency].toLowerCase(Locale.ROOT) + ".example/boka?resa=" + searchtime + "_" + trip;
	}

	/** The legs of the trip and one "bolag" line per agency that sells it, cheapest first. */
	static String details(String id) {
		int cut = id.lastIndexOf('_');
		Search s = cut < 0 ? null : searches.get(id.substring(0, cut));
		if (s == null)
			return "";
		int trip = Integer.parseInt(id.substring(cut + 1));
		Trip t = s.trips.get(trip);
		StringBuilder b = new StringBuilder(leg(t.out, t.outDate, "utresa"));
		if (t.in != null)
			b.append(leg(t.in, t.inDate, "inresa"));
		List<Offer> offers;
		synchronized (s) {
			offers = s.offers.stream().filter(o -> o.trip == trip).sorted(Comparator.comparingLong(Offer::price))
					.collect(Collectors.toList());
		}
		for (Offer o : offers)
			b.append(String.join("@@@", AGENCIES[o.agency], o.price + " kr", bookingUrl(o.agency, id.substring(0, cut), trip),
					o.agency % 4 == 3 ? "none" : "mobile", "-", "-", "-", "-", "-", "bolag")).append('\n');
		return b.toString();
	}

	static String leg(Flight l, LocalDate date, String type) {
		LocalDateTime dep = date.atTime(l.departure);
		return String.join("@@@", l.airline, stamp(dep), l.from, cities.get(l.from).name,
				l.stops == 0 ? "Direkt" : l.stops + " stopp", stamp(dep.plusMinutes(l.minutes)), l.to,
				cities.get(l.to).name, duration(l.minutes), type) + "\n";
	}

	static String stamp(LocalDateTime time) {
		return time.toLocalDate() + " " + time.toLocalTime();
	}

	/** A plain placeholder logo: one solid colour taken from the name. */
	static byte[] logo(String name) throws IOException {
		BufferedImage image = new BufferedImage(48, 24, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.8f);
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 24; y++)
				image.setRGB(x, y, color.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
