/*
 * Keeps the app's local SQLite store behind one helper per process: it creates six tables on first
 * open and offers insert, update, query and delete calls for appliances, their photos, a CDN
 * address record, per-type function lists and message records. Every data method uses one static
 * SQLiteDatabase, opened lazily with getWritableDatabase and cleared by closeDatabase, so the next
 * call reopens it. Model objects are copied field by field into ContentValues on the way in and
 * rebuilt from Cursor columns on the way out. The data methods are synchronized on the singleton,
 * so calls from different threads run one at a time.
 */
package com.dorvadex.android.livehome.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvadex.android.livehome.data.AdvancedItem;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.data.DeviceInfo;
import com.dorvadex.android.livehome.data.EnabledItem;
import com.dorvadex.android.livehome.data.FlagItem;
import com.dorvadex.android.livehome.data.NameItem;
import com.dorvadex.android.livehome.data.NumberItem;
import com.dorvadex.android.livehome.data.ParamItem;
import com.dorvadex.android.livehome.data.ServerInfo;
import com.dorvadex.android.livehome.data.StatusItem;
import com.dorvadex.android.livehome.data.ToggleItem;
import com.dorvadex.android.livehome.data.TimestampedConfig;
import com.dorvadex.android.livehome.data.TitledToggleItem;
import com.dorvadex.android.livehome.data.BoolItem;
import com.dorvadex.android.livehome.util.AddressUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * DeviceInfo fields live in differently named columns: name in domain, model in ip, serial in
	 * port, hardware in protocol, location in status and firmware in phone_port.
	 */
	static final String SQL_CREATE_CDN_INFO_TABLE = "CREATE TABLE " + "cdn_info" + " (" +
		"_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 	
		"ip" + " VARCHAR," +
		"port" + " VARCHAR," +
		"phone_port" + " VARCHAR," + 
		"domain" + " VARCHAR," +
		"status" + " VARCHAR," +
		"protocol" + " VARCHAR" +		
		");";

	/**
	 * COLLATE NOCASE on bar_code, model_id and appliance_id makes an equality test such as
	 * appliance_id=? ignore ASCII case, so an update or delete with "AB12" also hits a row stored
	 * as "ab12"; type has no collation and compares case-sensitively.
	 */
	static final String SQL_CREATE_APPLIANCES_TABLE = "CREATE TABLE " + "appliances" + " (" +
		"_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 	
		"type" + " VARCHAR," +
		"nike_name" + " VARCHAR," +
		"bar_code"  + " VARCHAR COLLATE NOCASE," + 
		"model_id"  + " VARCHAR COLLATE NOCASE," + 
		"appliance_id" +" VARCHAR COLLATE NOCASE," + 
		"area_code" + " VARCHAR," +
		"wifi_name" + " VARCHAR," +
		"status" + " VARCHAR," +
		"register_status" + " INTEGER," +
		"appliance_fun" + " VARCHAR" +
		");";

	/**
	 * Rows are only added and updated in this class, never deleted; queryPhotoUrl and
	 * updateAppliancePhoto find them by appliance_id, ignoring case.
	 */
	static final String SQL_CREATE_APPLIANCE_PHOTO_TABLE = "CREATE TABLE " + "appliance_photo" + " (" +
		"_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 	
		"appliance_id" + " VARCHAR COLLATE NOCASE," + 
		"photo_url" + " VARCHAR," +
		"address_id" + "  VARCHAR" +
		");";

	/**
	 * appliance_type is the primary key with NOCASE collation, so each type, in any case, has at
	 * most one function list.
	 */
	static final String SQL_CREATE_APPLIANCES_TYPE_TABLE =  "CREATE TABLE " + "appliance_type" + " (" +
		"appliance_type" + " VARCHAR(20) PRIMARY KEY COLLATE NOCASE," + 
		"FUNACTION_LIST" + " VARCHAR(110)" +
		");";

	 static final String SQL_CREATE_DEVICE_TYPE_TABLE =  "CREATE TABLE " + "device_type" + " (" +
		"device_model" + " VARCHAR(120) PRIMARY KEY COLLATE NOCASE," + 
		"device_type" + " VARCHAR(110)" +
		");";
	 
	static final String SQL_CREATE_MESSAGE_RECORD_TABLE="CREATE TABLE " + 
	"message_record" + "(" + 
	"_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"+
	"user_id"+" VARCHAR,"+
	"detail_id"+" VARCHAR,"+
	"icon_id"+" VARCHAR,"+
	"type_id"+" VARCHAR,"+
	"time_id"+" VARCHAR,"+
	"title"+" VARCHAR,"+
	"content"+" VARCHAR)";
	
	/**
	 * instance is the only DatabaseHelper created; database is the one connection shared by every
	 * method, null until first use and again after closeDatabase.
	 */
	private static DatabaseHelper instance = null;
	private static SQLiteDatabase database = null;
	private DatabaseHelper(Context context) {
		// Database file smarthome.db, default cursor factory, schema version 4; SQLiteOpenHelper
		// calls onCreate when the file is new and onUpgrade when the stored version is lower.
		super(context,"smarthome.db", null, 4);
	}

	/**
	 * The Context from the first call is kept for the life of the process; later arguments are
	 * ignored.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}
	
	
	/**
	 * Each of the keys user_id, icon_id, detail_id, type_id, time_id, title and content must map
	 * to a non-null value, since toString is called on it and a missing key throws
	 * NullPointerException. Returns the row id cast to int, -1 if the database can't be opened or
	 * the insert fails, and 0 if insert throws.
	 */
	public synchronized int insertMessageRecord(Map map){
		ContentValues cv = new ContentValues();
		int result=0;
		if (null == database) {
			try {
				database = this.getWritableDatabase();
			} catch (Exception ex) {
				database = null;
				return (int)(-1);
			}
		}
		cv.put("user_id", map.get("user_id").toString());
		cv.put("icon_id", map.get("icon_id").toString());
		cv.put("detail_id", map.get("detail_id").toString());
		cv.put("type_id", map.get("type_id").toString());
		cv.put("time_id", map.get("time_id").toString());
		cv.put("title", map.get("title").toString());
		cv.put("content", map.get("content").toString());
		
		try {
			result = (int)database.insert("message_record", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	
	}
	
	/**
	 * Returns the row id, or -1 for a null item, an unopenable database or a failed insert.
	 * Getters land in differently named columns (ssid in bar_code, mac in area_code, deviceId in
	 * wifi_name, title in appliance_id, password in model_id, url in nike_name, code in status,
	 * summary in type, position in register_status, token in appliance_fun); the query and update
	 * methods use the same pairing and must change with it.
	 */
	public synchronized long insertAppliance(BaseItem baseItem) {
		long result = -1;
		if (null == baseItem) {
			return result;
		}
		if (null == database) {
			try {
				database = this.getWritableDatabase();
			} catch (Exception ex) {
				database = null;
				return result;
			}
		}
		ContentValues cv = new ContentValues();
		cv.put("bar_code", baseItem.getSsid());
		cv.put("area_code", baseItem.getMac());
		cv.put("wifi_name", baseItem.getDeviceId());
		cv.put("appliance_id", baseItem.getTitle());
		cv.put("model_id", baseItem.getPassword());
		cv.put("nike_name", baseItem.getUrl());
		cv.put("status", baseItem.getCode());
		cv.put("type", baseItem.getSummary());
		cv.put("register_status", baseItem.getPosition());
		cv.put("appliance_fun", baseItem.getToken());
		// Nothing checks for an existing row, so inserting the same title twice gives two rows
		// with one appliance_id, and queryApplianceById then returns only the first.
		result = database.insert("appliances", null, cv);
		return result;
	}



	/**
	 * Stores host as appliance_id, account as photo_url and secret as address_id; returns the row
	 * id or -1.
	 */
	public synchronized long insertAppliancePhoto(ServerInfo serverInfo) {
		long result = -1;
		if (null == serverInfo) {
			return result;
		}
		if (null == database) {
			try {
				database = this.getWritableDatabase();
			} catch (Exception ex) {
				database = null;
				return result;
			}
		}
		ContentValues cv = new ContentValues();
		cv.put("appliance_id", serverInfo.getHost());
		cv.put("photo_url", serverInfo.getAccount());
		cv.put("address_id", serverInfo.getSecret());
		result = database.insert("appliance_photo", null, cv);
		return result;
	}



	/**
	 * Replaces the stored CDN info; only one row is kept.
	 */
	public synchronized long replaceCdnInfo(DeviceInfo cdnInfo) {
		long result = -1;
		if (null == cdnInfo) {
			return result;
		}
		if (null == database) {
			try {
				database = this.getWritableDatabase();
			} catch (Exception ex) {
				database = null;
				return result;
			}
		}
		// Clearing the table before the insert keeps the single row that getDefaultCdnInfo reads
		// at index 0.
		database.delete("cdn_info", null, null);
		ContentValues cv = new ContentValues();
		cv.put("domain", cdnInfo.getName());
		cv.put("ip", cdnInfo.getModel());
		cv.put("port", cdnInfo.getSerial());
		cv.put("protocol", cdnInfo.getHardware());
		cv.put("status", cdnInfo.getLocation());
		cv.put("phone_port", cdnInfo.getFirmware());
		result = database.insert("cdn_info", null, cv);
		return result;
	}



	/**
	 * Returns one DeviceInfo per row, an empty list when the table is empty, and null when the
	 * database can't be opened or no cursor comes back.
	 */
	public synchronized ArrayList queryCdnInfo() {
		ArrayList result = null;
		if (null == database) {
			try {
				database = this.getWritableDatabase();
			} catch (Exception ex) {
				ex.printStackTrace();
				database = null;
				return null;
			}
		}
		DeviceInfo deviceInfo = null;
		Cursor cur = database.query("cdn_info", null, null, null, null, null, null);
		if (null == cur) {
			result = null;
		} else {
			result = new ArrayList();
			while (cur.moveToNext()) {
				deviceInfo = new DeviceInfo();
				deviceInfo.setName(cur.getString(cur.getColumnIndex("domain")));
				deviceInfo.setFirmware(cur.getString(cur.getColumnIndex("phone_port")));
				deviceInfo.setModel(cur.getString(cur.getColumnIndex("ip")));
				deviceInfo.setSerial(cur.getString(cur.getColumnIndex("port")));
				deviceInfo.setHardware(cur.getString(cur.getColumnIndex("protocol")));
				deviceInfo.setLocation(cur.getString(cur.getColumnIndex("status")));
				result.add(deviceInfo);
			}
			cur.close();
		}
		return result;
	}



	/**
	 * Returns null for a null type or an unopenable database, and an empty list when no row
	 * matches.
	 */
	public synchronized ArrayList queryAppliancesByType(String type) {
		ArrayList result = null;
		if (null == type) {
			return result;
		}
		if (null == database) {
			try {
				database = this.getWritableDatabase();
			} catch (Exception ex) {
				database = null;
				return result;
			}
		}
		result = new ArrayList();
		BaseItem baseItem = null;
		String selection = "type=?";
		String[] selectArgs = { type };
		Cursor cur = database.query("appliances", null, selection, selectArgs, null, null, null);
		if (null == cur) {
			result = null;
		} else {
			// The subclass depends only on the type argument, so every item in one result has the
			// same class; for example "oven" yields EnabledItem objects, while an unlisted type
			// falls through to plain BaseItem.
			while (cur.moveToNext()) {
				// pick the item class matching the appliance type
				if ("aircon".equals(type)) {     
					baseItem = new ParamItem();		 
				} else if ("airconmobile".equals(type)) {
					baseItem = new ParamItem();
				} else if ("hotfan".equals(type)) {
					baseItem = new NameItem();
				} else if ("purify".equals(type)) {
					baseItem = new StatusItem();
				} else if ("dehumidifier".equals(type)) {
					baseItem = new NumberItem();
				} else if ("oven".equals(type)) {
					baseItem = new EnabledItem();
				} else if ("smartbox".equals(type)) {
					baseItem = new TitledToggleItem();
				} else if ("stove".equals(type)) {
					baseItem = new TimestampedConfig();
				} else if ("waterheater".equals(type)) {
					baseItem = new AdvancedItem();
				} else if ("airconset".equals(type)) {
					baseItem = new FlagItem();
				} else if ("dehumidifiermobile".equals(type)) {
					baseItem = new NumberItem();
				} else if ("airconseparated".equals(type)) {
					baseItem = new ParamItem();
				} else if ("plant_te".equals(type)) {
					baseItem = new ToggleItem();
				} else if ("waterheaterjr".equals(type)) {
					baseItem = new BoolItem();
				} else {
					baseItem = new BaseItem();
				}
				baseItem.setSsid(cur.getString(cur.getColumnIndex("bar_code")));
				baseItem.setMac(cur.getString(cur.getColumnIndex("area_code")));
				baseItem.setDeviceId(cur.getString(cur.getColumnIndex("wifi_name")));
				baseItem.setTitle(cur.getString(cur.getColumnIndex("appliance_id")));
				baseItem.setPassword(cur.getString(cur.getColumnIndex("model_id")));
				baseItem.setUrl(cur.getString(cur.getColumnIndex("nike_name")));
				baseItem.setCode(cur.getString(cur.getColumnIndex("status")));
				// Summary comes from the argument rather than the type column; with the
				// case-sensitive filter the two are equal.
				baseItem.setSummary(type);
				baseItem.setPosition(cur.getInt(cur.getColumnIndex("register_status")));
				baseItem.setToken(cur.getString(cur.getColumnIndex("appliance_fun")));
				result.add(baseItem);
			}
			cur.close();
		}
		return result;
	}
	
	
	

	/**
	 * Returns the number of deleted rows, or -1 if the database can't be opened; photo rows for
	 * those appliances remain.
	 */
	public synchronized int deleteAllAppliances() {
		int result = -1;
		if (null == database) {
			try {
				database = this.getWritableDatabase();
			} catch (Exception ex) {
				database = null;
				return result;
			}
		}
		result = database.delete("appliances", null, null);
		return result;
	}



	/**
	 * Matches on the item's title, stored as appliance_id, and rewrites every column with the
	 * pairing used by insertAppliance; returns the number of changed rows, 0 when no appliance has
	 * that id, or -1 for a null item or unopenable database.
	 */
	public synchronized long updateAppliance(BaseItem appliance) {
		long result = -1;
		if (null == appliance) {
			return result;
		}
		if (null == database) {
			try {
				database = this.getWritableDatabase();
			} catch (Exception ex) {
				database = null;
				return result;
			}
		}
		String whereValue = appliance.getTitle();
		String[] whereArgs = { whereValue };
		ContentValues cv = new ContentValues();
		cv.put("bar_code", appliance.getSsid());
		cv.put("area_code", appliance.getMac());
		cv.put("wifi_name", appliance.getDeviceId());
		cv.put("appliance_id", appliance.getTitle());
		cv.put("model_id", appliance.getPassword());
		cv.put("nike_name", appliance.getUrl());	
		cv.put("status", appliance.getCode());
		cv.put("type", appliance.getSummary());
		cv.put("register_status", appliance.getPosition());
		cv.put("appliance_fun", appliance.getToken());
		result = database.update("appliances", cv, "appliance_id" + "=?", whereArgs);
		return result;
	}



	/**
	 * Rewrites only appliance_id and photo_url, so address_id keeps its inserted value; returns 0
	 * when the appliance has no photo row yet.
	 */
	public synchronized long updateAppliancePhoto(ServerInfo serverInfo) {
		long result = -1;
		if (null == serverInfo) {
			return result;
		}
		if (null == database) {
			try {
				database = this.getWritableDatabase();
			} catch (Exception ex) {
				database = null;
				return result;
			}
		}
		String whereValue = serverInfo.getHost();
		String[] whereArgs = { whereValue };
		ContentValues cv = new ContentValues();
		cv.put("appliance_id", whereValue);
		cv.put("photo_url", serverInfo.getAccount());
		result = database.update("appliance_photo", cv, "appliance_id" + "=?", whereArgs);
		return result;
	}
	

	/**
	 * Builds a plain BaseItem, not the subclass queryAppliancesByType picks, with summary read
	 * from the type column; only the first matching row is used, and null comes back when none
	 * matches.
	 */
	public synchronized BaseItem queryApplianceById(String id) {
		BaseItem result = null;
		if (null == id) {
			return result;
		}
		if (null == database) {
			try {
				database = this.getWritableDatabase();
			} catch (Exception ex) {
				database = null;
				return result;
			}
		}
		String selection = "appliance_id" + "=?";
		String[] selectionArgs = { id };
		Cursor cur = database.query("appliances", null, selection, selectionArgs, null, null, null);
		if (null == cur) {
			result = null;
		} else {
			result = new BaseItem();
			if (cur.moveToNext()) {
				result.setSsid(cur.getString(cur.getColumnIndex("bar_code")));
				result.setMac(cur.getString(cur.getColumnIndex("area_code")));
				result.setDeviceId(cur.getString(cur.getColumnIndex("wifi_name")));
				result.setTitle(cur.getString(cur.getColumnIndex("appliance_id")));
				result.setPassword(cur.getString(cur.getColumnIndex("model_id")));
				result.setUrl(cur.getString(cur.getColumnIndex("nike_name")));
				result.setCode(cur.getString(cur.getColumnIndex("status")));
				result.setSummary(cur.getString(cur.getColumnIndex("type")));
				result.setPosition(cur.getInt(cur.getColumnIndex("register_status")));
				result.setToken(cur.getString(cur.getColumnIndex("appliance_fun")));
				cur.close();
			} else {
				cur.close();
				result = null;
			}
		}
		return result;
	}



	/**
	 * Returns the photo URL of an appliance, or "UNKNOW_PHOTOS" if none is stored.
	 */
	public synchronized String queryPhotoUrl(String id) {
		// null is returned only for a null id or an unopenable database; a missing row or cursor
		// gives the marker string.
		String result = null;
		if (null == id) {
			return result;
		}
		if (null == database) {
			try {
				database = this.getWritableDatabase();
			} catch (Exception ex) {
				database = null;
				return result;
			}
		}
		String selection = "appliance_id" + "=?";
		String[] selectionArgs = { id };
		String[] columns = { "photo_url" };
		Cursor cur = database.query("appliance_photo", columns, selection, selectionArgs, null, null, null);
		if (null == cur) {
			result = "UNKNOW_PHOTOS";
		} else {
			if (cur.moveToNext()) {
				result = cur.getString(0);
				cur.close();
			} else {
				cur.close();
				result = "UNKNOW_PHOTOS";
			}
		}
		return result;
	}



	/**
	 * Clearing the shared handle makes the next data call reopen it through getWritableDatabase.
	 */
	public synchronized void closeDatabase() {
		if (null != database) {
			database.close();
			database = null;
		}
	}



	/**
	 * Deletes every appliance row whose id matches, ignoring case, and returns how many went;
	 * photo rows are not touched.
	 */
	public synchronized int deleteAppliance(String id) {
		int result = -1;
		if (null == id) {
			return result;
		}
		if (null == database) {
			try {
				database = this.getWritableDatabase();
			} catch (Exception ex) {
				database = null;
				return result;
			}
		}
		String[] selectionArgs = { id };
		result = database.delete("appliances", "appliance_id" + "=?", selectionArgs);
		return result;
	}



	/**
	 * Returns the first stored CDN info, or a default address if none is stored.
	 */
	public synchronized DeviceInfo getDefaultCdnInfo() {
		// Calls queryCdnInfo while already holding this object's lock, which works because Java
		// monitors are reentrant.
		DeviceInfo result = null;
		ArrayList cdnInfoList = queryCdnInfo();
		if (null != cdnInfoList && cdnInfoList.size() > 0) {
			result = (DeviceInfo) cdnInfoList.get(0);
		} else {
			// The fallback sets only model and serial, which map to the ip and port columns; other
			// fields keep whatever DeviceInfo starts with.
			result = new DeviceInfo();
			result.setModel(AddressUtil.fixedIp("192.168.0.235"));
			result.setSerial("7819");
		}
		return result;
	}



	/**
	 * The argument is compared with the status column, not type, so deleteAppliancesByStatus("x")
	 * removes rows whose status is "x"; returns the count, or -1.
	 */
	public synchronized int deleteAppliancesByStatus
	(String type) {
		int result = -1;
		if (null == type) {
			return result;
		}
		if (null == database) {
			try {
				database = this.getWritableDatabase();
			} catch (Exception ex) {
				database = null;
				return result;
			}
		}
		String[] selectionArgs = { type };
		result = database.delete("appliances", "status" + "=?", selectionArgs);
		return result;
	}

    /**
     * A null userId returns every record, otherwise only that user's; each map carries icon_id,
     * detail_id, type_id, time_id, title and content but not user_id. Returns null if the database
     * can't be opened.
     */
    public synchronized ArrayList queryMessageRecords(String userId){
        ArrayList result=null;
		if (null == database) {
			try {
				database = this.getWritableDatabase();
			} catch (Exception ex) {
				database = null;
				return null;
			}
		}
		Cursor cur = null;
		result=new ArrayList();
		if(userId!=null){
			cur = database.query("message_record", null, "user_id"+"=?", new String[]{userId}, null, null, null);
		}
		else{
			cur = database.query("message_record", null, null, null, null, null, null);
		}
		
		if(null==cur)
		{
			result=null;
		}
		else {
			HashMap tempMap=null;
			while(cur.moveToNext())
			{
				tempMap=new HashMap();
				tempMap.put("icon_id", cur.getString(cur.getColumnIndex("icon_id")));
				tempMap.put("detail_id", cur.getString(cur.getColumnIndex("detail_id")));
				tempMap.put("type_id", cur.getString(cur.getColumnIndex("type_id")));
				tempMap.put("time_id", cur.getString(cur.getColumnIndex("time_id")));
				tempMap.put("title", cur.getString(cur.getColumnIndex("title")));
				tempMap.put("content", cur.getString(cur.getColumnIndex("content")));                            
				result.add(tempMap);     
			} 
			cur.close();
		}
		return result;  
    }
	/**
	 * Queries the function list of an appliance type.
	 * 
	 * @param type appliance type
	 * @return the function list, or null if none is stored
	 */
	public synchronized String queryFunctionList(String type) {
		String result = null;
		if (null == type) {
			return result;
		}
		if (null == database) {
			try {
				database = this.getWritableDatabase();
			} catch (Exception ex) {
				database = null;
				return null;
			}
		}
		String selection = "appliance_type" + "=?";
		String[] selectionArgs = { type };
		String[] columns = { "FUNACTION_LIST" };
		Cursor cur = database.query("appliance_type", columns, selection, selectionArgs, null, null, null);        
		if (null != cur && cur.moveToFirst()) {
			result = cur.getString(0);
		}
		// Closing in a separate check covers a cursor with no rows as well as one with a row.
		if (null != cur) {
			cur.close();
		}
		return result;
	}
    /**
     * Deletes all records sharing the detail id, across users, and returns the count, 0 when none
     * match, or -1 if the database can't be opened.
     */
    public synchronized int deleteMessageRecord(String detailId){
    	ContentValues cv = new ContentValues(); 		
		int result=0;
		if (null == database) {
			try {
				database = this.getWritableDatabase();
			} catch (Exception ex) {
				database = null;
				return (int)(-1);
			}
		}
        String whereClause="detail_id"+"=?";
        String[] whereArgs={
        		detailId
        };
		
        result=database.delete("message_record", whereClause, whereArgs);
		
        return result;  
    }

	// Other names callers use for the queries above.
	public ArrayList getAppliances(String type) { return queryAppliancesByType(type); }
	/**
	 * These aliases take no lock of their own; the synchronized target takes the helper's lock.
	 */
	public BaseItem queryAppliance(String id) { return queryApplianceById(id); }
	public BaseItem getAppliance(String id) { return queryApplianceById(id); }
	public BaseItem getItem(String id) { return queryApplianceById(id); }
	public BaseItem queryItem(String id) { return queryApplianceById(id); }
	public String getPhotosLocation(String id) { return queryPhotoUrl(id); }
	public String getPhotoPath(String id) { return queryPhotoUrl(id); }
	public String getPhotoUri(String id) { return queryPhotoUrl(id); }
	public DeviceInfo getCdnInfo() { return getDefaultCdnInfo(); }

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_CDN_INFO_TABLE);    // 创建cdn info表
		db.execSQL(SQL_CREATE_APPLIANCES_TABLE);  // 创建appliances表
		db.execSQL(SQL_CREATE_APPLIANCE_PHOTO_TABLE);  // 创建appliance photo表
		db.execSQL(SQL_CREATE_APPLIANCES_TYPE_TABLE);  // 创建appliance function表
		db.execSQL(SQL_CREATE_DEVICE_TYPE_TABLE);  // 创建device type表
		db.execSQL(SQL_CREATE_MESSAGE_RECORD_TABLE); // 创建message record表
	}

	/**
	 * Moving from an older version to 4 runs nothing here, so an existing file keeps the schema it
	 * was created with.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
}
