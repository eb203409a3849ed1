/*
 * Stand-in for the weather service (string weather_url), which cannot be had here: answers
 * /weather?q=<city>&units=<C|F> or ?lat=..&lon=..&units=.. from the table below, by name in any
 * case or by the nearest city; 404 for an unknown city. Run: java stubs/WeatherServer.java [port]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherServer {
    record City(String name, double lat, double lon, double tempC, String condition) {
        // The angle between two places seen from the earth's centre.
        double distance(double lat, double lon) {
            double a = Math.toRadians(this.lat), b = Math.toRadians(lat);
            return Math.acos(Math.min(1, Math.sin(a) * Math.sin(b)
                    + Math.cos(a) * Math.cos(b) * Math.cos(Math.toRadians(this.lon - lon))));
        }
    }

    static final List<City> CITIES = List.of(
            new City("London", 51.51, -0.13, 9, "Cloudy"),
            new City("Paris", 48.86, 2.35, 11, "Light rain"),
            new City("New York", 40.71, -74.01, 3, "Clear"),
            new City("Tokyo", 35.68, 139.69, 12, "Sunny"),
            new City("Sydney", -33.87, 151.21, 26, "Sunny"),
            new City("Moscow", 55.76, 37.62, -6, "Snow"));

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/weather", WeatherServer::answer);
        server.start();
        System.out.println("Weather stand-in on http://127.0.0.1:" + port + "/weather");
    }

    static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        City city = null;
        try {
            city = query.containsKey("q")
                    ? CITIES.stream().filter(c -> c.name().equalsIgnoreCase(query.get("q").trim())).findFirst().orElse(null)
                    : CITIES.stream().min(Comparator.comparingDouble(c -> c.distance(
                            Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon"))))).get();
        } catch (NullPointerException | NumberFormatException e) {
            // Neither a city nor coordinates: an unknown place.
        }
        String body = "{\"error\":\"unknown city\"}";
        if (city != null) {
            double temp = "F".equalsIgnoreCase(query.get("units")) ? city.tempC() * 9 / 5 + 32 : city.tempC();
            body = "{\"name\":\"" + city.name() + "\",\"temp\":" + Math.round(temp) + ",\"condition\":\"" + city.condition() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(city == null ? 404 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
