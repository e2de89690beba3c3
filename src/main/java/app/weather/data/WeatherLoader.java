/*
 * Fetches the weather for a city from a fixed service address and builds a WeatherInfo from the
 * first returned row. loadWeather takes the city code from the cache store and passes it to
 * fetchWeather. fetchWeather builds the request, sends it through PossClient.fetchDataFor with its
 * single retry, and deep-copies the reply. It then maps the row fields into the twelve-argument
 * WeatherInfo constructor.
 */
package app.weather.data;

import app.cache.CacheStore;
import app.portal.data.DataRow;
import app.poss.client.PossClient;
import app.soap.PossException;
import app.db.WeatherInfo;
import app.address.RequestBuilder;

import java.util.List;

public class WeatherLoader {

    public static WeatherInfo loadWeather(CacheStore cacheStore) throws PossException {
        // A null or blank city code is rejected before any request is sent.
        if (cacheStore.getCityCode() == null || "".equals(cacheStore.getCityCode().trim())) {
            throw new java.lang.NullPointerException("City's code is null!");
        }
        return fetchWeather(cacheStore.getCityCode());
    }

    public static WeatherInfo fetchWeather(String pCityCode) throws PossException {

        // The city code is the eighth argument to buildRequest. The validated resultdata block is
        // copied with copyTree, so values pass through ValueConverter.
        DataRow result = PossClient.copyTree(PossClient.fetchDataFor(RequestBuilder.buildRequest("127.0.0.1",
                "DatabaseWeather", "POSS", "POSS", "", "", "", pCityCode, "", "",
                "", "", "", "", "", "", "", "Single", "1", "1"), "http://weather.example:6819/AddressServer/SAWeatherServ"));

        WeatherInfo wi = null;
        List rows = result.getChildRows("row");
        // No row gives null, which the WeatherInfo loading constructor turns into a DataException.
        // When there are several rows, only the first is used.
        if (rows.size() == 0)
            return null;
        DataRow row = (DataRow) rows.get( 0);

        // The field order must match the constructor's parameter order, where the_wind and
        // wind_speed come before humidity, weather_status and week_date.
        wi = new WeatherInfo(
                row.getField("weather_id"),
                row.getField("address_id"),
                row.getField("weather_date"),
                row.getField("weather_detail"),
                row.getField("low_temp"),
                row.getField("high_temp"),
                row.getField("now_temperature"),
                row.getField("the_wind"),
                row.getField("wind_speed"),
                row.getField("humidity"),
                row.getField("weather_status"),
                row.getField("week_date"));

        return wi;
    }

}
