// Replacement for the OpenWeatherMap helper (not served here): the current-weather answer.
package com.kwabenaberko.openweathermaplib.model.currentweather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CurrentWeather {

    /**
     * Only these parts of the answer are kept; the real model also carries clouds, visibility,
     * rain, snow, times and ids.
     */
    private final Coord coord;
    private final List<Weather> weather = new ArrayList<>();
    private final Main main;
    private final Wind wind;
    private final Sys sys;
    private final String name;

    /**
     * Every key read here is required, so a missing one throws JSONException, where the real
     * model, filled by Gson, leaves such a field null or zero.
     */
    public CurrentWeather(JSONObject json) throws JSONException {
        coord = new Coord(json.getJSONObject("coord"));
        JSONArray list = json.getJSONArray("weather");
        for (int i = 0; i < list.length(); i++) weather.add(new Weather(list.getJSONObject(i)));
        main = new Main(json.getJSONObject("main"));
        wind = new Wind(json.getJSONObject("wind"));
        sys = new Sys(json.getJSONObject("sys"));
        name = json.getString("name");
    }

    public Coord getCoord() {
        return coord;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public Main getMain() {
        return main;
    }

    public Wind getWind() {
        return wind;
    }

    public Sys getSys() {
        return sys;
    }

    public String getName() {
        return name;
    }

    public static class Coord {
        private final double lat, lon;

        Coord(JSONObject json) throws JSONException {
            lat = json.getDouble("lat");
            lon = json.getDouble("lon");
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }

    public static class Weather {
        private final String description, icon;

        Weather(JSONObject json) throws JSONException {
            description = json.getString("description");
            icon = json.getString("icon");
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }
    }

    public static class Main {
        private final double temp, tempMin, tempMax, feelsLike, humidity, pressure;

        Main(JSONObject json) throws JSONException {
            temp = json.getDouble("temp");
            tempMin = json.getDouble("temp_min");
            tempMax = json.getDouble("temp_max");
            feelsLike = json.getDouble("feels_like");
            humidity = json.getDouble("humidity");
            pressure = json.getDouble("pressure");
        }

        public double getTemp() {
            return temp;
        }

        public double getTempMin() {
            return tempMin;
        }

        public double getTempMax() {
            return tempMax;
        }

        public double getFeelsLike() {
            return feelsLike;
        }

        public double getHumidity() {
            return humidity;
        }

        public double getPressure() {
            return pressure;
        }
    }

    public static class Wind {
        private final double speed;

        Wind(JSONObject json) throws JSONException {
            speed = json.getDouble("speed");
        }

        public double getSpeed() {
            return speed;
        }
    }

    public static class Sys {
        private final String country;

        Sys(JSONObject json) throws JSONException {
            country = json.getString("country");
        }

        public String getCountry() {
            return country;
        }
    }
}
