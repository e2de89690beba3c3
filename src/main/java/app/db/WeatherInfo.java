/*
 * Holds one weather reading as raw strings and formats some of them for display. The
 * twelve-argument constructor stores values directly, and WeatherLoader uses it to map a service
 * row into a record. The CacheStore constructor calls back into WeatherLoader with the store's
 * city code, then copies every field from the record it returns. The getters add units or
 * placeholder text at read time, so the stored strings stay exactly as the service sent them.
 */
package app.db;

import app.cache.CacheStore;
import app.portal.data.DataException;
import app.soap.PossException;
import app.weather.data.WeatherLoader;

import java.util.HashMap;
import java.util.Map;

public class WeatherInfo {


    public WeatherInfo(CacheStore cacheStore) throws PossException {
        WeatherInfo wrow = WeatherLoader.loadWeather(cacheStore);
        // fetchWeather returns null when the reply holds no row, so an empty result becomes a
        // DataException here instead of an object with null fields.
        if (wrow == null)
            throw new DataException("Weather  is Null!");
        // Each field is copied from the fetched record, so this instance ends up with the same
        // values as wrow.
        this.weatherId = wrow.weatherId;
        this.addressId = wrow.addressId;
        this.weatherDate = wrow.weatherDate;
        this.weatherDetail = wrow.weatherDetail;
        this.lowTemp = wrow.lowTemp;
        this.highTemp = wrow.highTemp;
        this.nowTemperature = wrow.nowTemperature;
        this.theWind = wrow.theWind;
        this.windSpeed = wrow.windSpeed;
        this.humidity = wrow.humidity;
        this.weatherStatus = wrow.weatherStatus;
        this.weekDate = wrow.weekDate;
    }

    public WeatherInfo(String weatherId, String addressId, String weatherDate,
                       String weatherDetail, String lowTemp, String highTemp,
                       String nowTemperature, String theWind, String windSpeed,
                       String humidity, String weatherStatus, String weekDate) {
        this.weatherId = weatherId;
        this.addressId = addressId;
        this.weatherDate = weatherDate;
        this.weatherDetail = weatherDetail;
        this.lowTemp = lowTemp;
        this.highTemp = highTemp;
        this.nowTemperature = nowTemperature;
        this.theWind = theWind;
        this.windSpeed = windSpeed;
        this.humidity = humidity;
        this.weatherStatus = weatherStatus;
        this.weekDate = weekDate;

    }

    /**
     * 48 condition names in Chinese, at indices 0 to 47, which is the range of codes
     * getWeatherStatus is documented to return.
     */
    private static final String[] WeatherName = new String[]{"龙卷风", "热带风暴",
            "飓风", "雷暴雨", "雷雨", "雨夹雪", "雨夹冰雹", "雪夹冰雹", "冻毛毛雨", "毛毛雨", "冻雨",
            "阵雨", "阵雪", "小雪", "小雪骤雨", "风雪", "雪", "冰雹", "雨夹雪", "尘", "雾",
            "霾", "烟雾", "大风", "有风", "寒冷", "多云", "夜间大部多云", "日间大部多云", "夜间部分多云",
            "日间部分多云", "夜间清亮", "晴朗", "转晴", "转晴", "雨夹冰雹", "热", "局部雷阵雨", "零星雷阵雨",
            "零星雷阵雨", "雷阵雨", "大雪", "阵雪", "大雪", "多云", "雷阵雨", "阵雪", "局部地区雷阵雨"};

    /**
     * Maps three-letter English weekday abbreviations to Chinese weekday names; it is filled once,
     * when the class loads.
     */
    private static Map WEEK_NAMES = new HashMap();

    static {
        WEEK_NAMES.put("Sun", "星期日");
        WEEK_NAMES.put("Mon", "星期一");
        WEEK_NAMES.put("Tue", "星期二");
        WEEK_NAMES.put("Wed", "星期三");
        WEEK_NAMES.put("Thu", "星期四");
        WEEK_NAMES.put("Fri", "星期五");
        WEEK_NAMES.put("Sat", "星期六");
    }

    /**
     * The unit is appended to whatever string is stored, so "12" reads "12°C", and a null field
     * reads "null°C".
     */
    public String getLowTemp() {
        return this.lowTemp + "°C";
    }

    public String getHighTemp() {
        return this.highTemp + "°C";
    }

    /**
     * Same result as getLowTemp; getHighTemperature likewise returns getHighTemp.
     */
    public String getLowTemperature() {
        return getLowTemp();
    }

    public String getHighTemperature() {
        return getHighTemp();
    }

    /**
     * The weather code (0-47, an index into the weather names), which picks the weather picture.
     */
    public int getWeatherStatus() {
        // The trim lets a padded value such as " 32 " parse to 32. A non-numeric value throws
        // NumberFormatException, and a null value fails before parsing.
        return Integer.parseInt(this.weatherStatus.trim());
    }

    private String weatherId;
    private String addressId;
    private String weatherDate;
    private String weatherDetail;
    private String lowTemp;
    private String highTemp;
    private String nowTemperature;
    private String weekDate;
    private String theWind;
    private String windSpeed;
    private String humidity;
    private String weatherStatus;

    public String getHumidity() {
        // A stored "0" is treated as not retrieved, so "0" gives "Not Get" and "65" gives "65%". A
        // null humidity throws NullPointerException.
        return this.humidity.equals("0") ? "Not Get" : this.humidity + "%";
    }


    @Override
    public String toString() {
        // Keys use the same snake_case names that WeatherLoader reads from the row, and the values
        // are the raw stored strings without units.
        return "weather_id=" + this.weatherId + "," + "address_id="
                + this.addressId + "," + "weather_date=" + this.weatherDate
                + "," + "weather_detail=" + this.weatherDetail + ","
                + "low_temp=" + this.lowTemp + "," + "high_temp="
                + this.highTemp + "," + "now_temperature="
                + this.nowTemperature + "," + "week_date=" + this.weekDate
                + "," + "the_wind=" + this.theWind + "," + "wind_speed="
                + this.windSpeed + "," + "humidity=" + this.humidity + ","
                + "weather_status=" + this.weatherStatus;
    }

}
