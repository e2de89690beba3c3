/*
 * Builds the two query envelopes the portal's address and weather servlets take. Each method
 * starts from a paged query element, appends its data fields as text children in a fixed order,
 * then wraps that element in an envelope that names the servlet and the "query" action. Both rely
 * on helpers inherited from SoapRequestFactory. AddressLookup passes an internet address as url
 * and an empty string for every address field.
 */
package app.address;

import app.portal.PortalRequest;
import app.portal.XmlElement;
import app.soap.SoapRequestFactory;

/**
 * Requests of the address and weather servlets: security arguments, the data fields, then paging.
 */
public class RequestBuilder extends SoapRequestFactory {

    /** An address query (SAAddressServ). */
    public static PortalRequest buildDatabaseRequest(String url, String coId, String sessionId, String codeId,
            String seqId, String clientId, String address_id, String country_code, String local_name,
            String en_name, String cn_name, String level, String continet, String postcode, String city_zone,
            String pageIndex, String pageSize, String searchJson) {
        // The paging part is created first, so the data fields come after it among the element's
        // children, because XmlElement keeps children in the order they are added.
        XmlElement info = newPagedQuery(pageIndex, pageSize, searchJson);
        // XmlElement.add also turns a null value into "", so each field is written as an element
        // whose text is never null.
        info.addChild("address_id", nullToEmpty(address_id));
        info.addChild("country_code", nullToEmpty(country_code));
        info.addChild("local_name", nullToEmpty(local_name));
        info.addChild("en_name", nullToEmpty(en_name));
        info.addChild("cn_name", nullToEmpty(cn_name));
        info.addChild("level", nullToEmpty(level));
        info.addChild("continet", nullToEmpty(continet));
        info.addChild("postcode", nullToEmpty(postcode));
        info.addChild("city_zone", nullToEmpty(city_zone));
        // The servlet name goes in lower case and the action is always "query"; the six leading
        // arguments are passed on unchanged.
        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, "saaddressserv", "query", info);
    }

    /** A weather query (SAWeatherServ). */
    public static PortalRequest buildRequest(String url, String coId, String sessionId, String codeId,
            String seqId, String clientId, String weather_id, String address_id, String weather_date,
            String weather_detail, String low_temp, String high_temp, String now_temperature, String the_wind,
            String wind_speed, String humidity, String weather_status, String pageIndex, String pageSize,
            String searchJson) {
        // Same layout as the address query: paging first, then the eleven weather fields in this
        // order.
        XmlElement info = newPagedQuery(pageIndex, pageSize, searchJson);
        info.addChild("weather_id", nullToEmpty(weather_id));
        info.addChild("address_id", nullToEmpty(address_id));
        info.addChild("weather_date", nullToEmpty(weather_date));
        info.addChild("weather_detail", nullToEmpty(weather_detail));
        info.addChild("low_temp", nullToEmpty(low_temp));
        info.addChild("high_temp", nullToEmpty(high_temp));
        info.addChild("now_temperature", nullToEmpty(now_temperature));
        info.addChild("the_wind", nullToEmpty(the_wind));
        info.addChild("wind_speed", nullToEmpty(wind_speed));
        info.addChild("humidity", nullToEmpty(humidity));
        info.addChild("weather_status", nullToEmpty(weather_status));
        // Differs from the address envelope only in the servlet name and the fields added above.
        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, "saweatherserv", "query", info);
    }
}
