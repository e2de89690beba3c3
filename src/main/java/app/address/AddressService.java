/*
 * Looks up address records on a remote address server. Each method fills a positional database
 * request through RequestBuilder, posts it with PossClient to one fixed endpoint, and maps each
 * returned "row" child to a CacheStore. findAddress fetches one record by id and level;
 * findAddressesByName fetches a list by English name.
 */
package app.address;

import app.cache.CacheStore;
import app.poss.client.PossClient;
import app.soap.PossException;
import app.portal.PortalRequest;
import app.portal.data.DataRow;

import java.util.ArrayList;
import java.util.List;

public class AddressService {
  /**
   * Only the first returned row is used, and the stored level is the level argument rather than a
   * column of the row. When the server sends no rows, the method returns null instead of throwing.
   */
  public static CacheStore findAddress(String address_id, int level) throws PossException {
    CacheStore address = null;
    PortalRequest request = RequestBuilder.buildDatabaseRequest(
        "127.0.0.1", "DatabaseAddress", "POSS", "POSS",
        "", "", address_id, "", "", "",
        "", String.valueOf(level), "", "", "",
        "Single", "1", "1");
    List<DataRow> rows = PossClient.fetchDataFor(request, "http://address.portal.example:6819/AddressServer/SAAddressServ").getChildren("row");
    if (rows.size() == 0) {
      return address;
    }
    DataRow row = rows.get(0);
    address = new CacheStore(
        row.get("address_id"),
        row.get("country_code"),
        row.get("local_name"),
        row.get("en_name"),
        row.get("cn_name"),
        level,
        row.get("continet"),
        row.get("postcode"),
        row.get("city_zone")
    );
    return address;
  }

  public static List findAddressesByName(String en_name) throws PossException {
    List<CacheStore> addresses = null;
    // Blank names and the lone wildcards "%" and "*" are refused before any request is sent, so a
    // name query cannot ask for every row.
    if (en_name == null || en_name.trim().length() == 0 || en_name.trim().equals("%") || en_name.trim().equals("*"))
      throw new NullPointerException("en_name can't NULL!");
    PortalRequest request = RequestBuilder.buildDatabaseRequest(
        "127.0.0.1", "DatabaseAddress", "POSS", "POSS",
        "", "", "", "", en_name, "",
        "", "", "", "", "",
        "List", "1", "1");
    List<DataRow> rows = PossClient.fetchDataFor(request, "http://address.portal.example:6819/AddressServer/SAAddressServ").getChildren("row");
    // An empty result yields null rather than an empty list, so callers must check for null.
    if (rows.size() == 0) {
      return addresses;
    }
    addresses = new ArrayList<CacheStore>();
    for (DataRow row : rows) {
      // Unlike findAddress, level comes from each row's own level column through Integer.valueOf;
      // a value it cannot convert aborts the whole call, and no list is returned.
      CacheStore address = new CacheStore(
          row.get("address_id"),
          row.get("country_code"),
          row.get("local_name"),
          row.get("en_name"),
          row.get("cn_name"),
          Integer.valueOf(row.get("level")),
          row.get("continet"),
          row.get("postcode"),
          row.get("city_zone")
      );
      addresses.add(address);
    }
    return addresses;
  }
}
