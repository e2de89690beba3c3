package app.address;

import app.cache.CacheStore;
import app.poss.client.PossClient;
import app.portal.data.DataRow;
import app.soap.PossException;

import java.util.List;

public class AddressLookup {
  /**
   * The area the address servlet places an internet address in; the address goes as the request's
   * ip and no field narrows the query. Returns null when the portal returns no row.
   */
  public static CacheStore lookup(String ip) throws PossException {
    List<DataRow> rows = PossClient.fetchDataFor(RequestBuilder.buildDatabaseRequest(
        ip, "DatabaseAddress", "POSS", "POSS",
        "", "", "", "", "", "",
        "", "", "", "", "",
        "Single", "1", "1"), "http://address.portal.example:6819/AddressServer/SAAddressServ").getChildren("row");
    if (rows.size() == 0) {
      return null;
    }
    DataRow row = rows.get(0);
    return new CacheStore(row.get("address_id"), row.get("country_code"), row.get("local_name"),
        row.get("en_name"), row.get("cn_name"), Integer.valueOf(row.get("level")), row.get("continet"),
        row.get("postcode"), row.get("city_zone"));
  }
}
