package com.dorvadex.android.livehome.smartbox;

import com.alnotec.AlnoTecApi;
import com.product.SaApplianceProductApi;
import com.product.TUserProductApi;
import com.product.UserProductCommentApi;
import com.smartbox.server.api.SmartBoxApi;

import app.portal.PortalClient;
import app.portal.PortalRequest;
import app.portal.XmlElement;
import app.portal.data.DataField;
import app.portal.data.DataRow;
import app.portal.data.PortalResponseParser;
import app.poss.client.PossClient;
import app.soap.PossException;
import app.soap.SoapRequestFactory;
import app.util.DateUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;

/**
 * The signed-in user's session over the portal: the account read at login and the account,
 * appliance and smart-box calls made in its name, all sent to the portal URL it was opened with.
 * The last session opened is the current one (getInstance). It builds on the request builders,
 * so it can also make the two requests no builder has (CDN address, app version).
 */
public class UserSession extends SoapRequestFactory {
	private static UserSession instance = null;

	private final String url;
	private String userId;
	private String mobile;
	private String email;
	private String userTypeId;
	private String password;
	/** Product record of the appliance last chosen by selectDevice. */
	private DataRow product;
	/** Set when the user accepts a module firmware upgrade (ApplianceListHandler, message 133). */
	private boolean forceVersionUp;

	private UserSession(String url, String password, DataRow account) {
		this.url = url;
		this.password = password;
		this.userId = account.getValue("user_id");
		this.mobile = account.getValue("mobile");
		this.email = account.getValue("email");
		this.userTypeId = account.getValue("user_type_id");
	}

	public void applyUpdate() {
		forceVersionUp = true;
	}

	public static UserSession getInstance() {
		return instance;
	}

	/**
	 * Logs in; a wrong name or password throws with the server's reason.
	 */
	public static UserSession init(String user, String password, String url) throws PossException {
		DataRow account = PossClient.fetchDataFor(AlnoTecApi.login("", "APP", "", "", "", "", user, password), url).getChild("row");
		instance = new UserSession(url, password, account);
		return instance;
	}

	public static UserSession create(String user, String password, String url) throws PossException {
		return init(user, password, url);
	}

	/**
	 * Registers the account, then logs in with it.
	 */
	public static UserSession init(String user, String password, String mobile, String email, String url) throws PossException {
		PossClient.fetchDataFor(AlnoTecApi.register("", "APP", "", "", "", "", user, password, mobile, email), url);
		return init(user, password, url);
	}

	/**
	 * The whole reply (resultinfo and resultdata), result unchecked; null when nothing usable came
	 * back.
	 */
	public static DataRow query(PortalRequest request, String url) {
		try {
			return PortalResponseParser.parse(PortalClient.getInstance().sendTo(request, url));
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	/**
	 * Ends the session.
	 */
	public void clear() {
		if (instance == this) {
			instance = null;
		}
	}

	public String getUserId() {
		return userId;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getUserTypeId() {
		return userTypeId;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * "$" leaves mobile or e-mail as they are; an empty new password keeps the password.
	 */
	public void updateUserInfo(String newMobile, String newEmail, String pwd, String newPwd, String reNewPwd) throws PossException {
		PossClient.fetchDataFor(AlnoTecApi.updateUserInfo("", "APP", "", "", "", "", userId, newMobile, newEmail, pwd, newPwd, reNewPwd), url);
		if (!"$".equals(newMobile)) {
			mobile = newMobile;
		}
		if (!"$".equals(newEmail)) {
			email = newEmail;
		}
		if (newPwd != null && newPwd.length() > 0) {
			password = newPwd;
		}
	}

	/**
	 * The CDN relay the phone should use (DOMAIN, IPADDR, ACCESS_PORT, PHONE_PORT, ACCESS_PROTOCOL,
	 * RUN_STATE) as the portal places the given address (blank: this device's); null if none.
	 */
	public DataRow getCdnInfo(String ip) throws PossException {
		return PossClient.fetchDataFor(newEnvelope(ip, "APP", "", "", "", "", "cdnserv", "query", newInformation()), url).getChild("row");
	}

	/**
	 * The latest release of the app: app_version, version_comment, release_date, storge_path (the
	 * package URL) and is_update ("1" when it is newer than versionName); null if none.
	 */
	public HashMap getAppVersionInfo(String versionName, String appName) throws PossException {
		XmlElement info = newInformation();
		info.addChild("app_name", nullToEmpty(appName));
		info.addChild("app_version", nullToEmpty(versionName));
		return fieldsOf(PossClient.fetchDataFor(newEnvelope("", "APP", "", "", "", "", "appversionserv", "query", info), url).getChild("row"));
	}

	public void submitComment(String modelId, int rank, String content) throws PossException {
		PossClient.fetchDataFor(UserProductCommentApi.add("", "APP", "", "", "", "", userId, userTypeId, modelId, String.valueOf(rank), content), url);
	}

	/**
	 * Binds an appliance to this user, registering it with the portal when it is new.
	 */
	public boolean addProduct(String moduleNo, String alias, String proCode, String proModel, String areaCode, String areaDetail,
			String wifiName, String saTotalType, String modelBrand, String supportFunctions) throws PossException {
		PossClient.fetchDataFor(TUserProductApi.registerOem("", "APP", "", "", "", "", userId, moduleNo, alias, proCode, proModel,
				areaCode, areaDetail, wifiName, saTotalType, modelBrand, "", supportFunctions), url);
		return true;
	}

	/**
	 * Registers a smart box (its address on the LAN and router) and binds it to the user.
	 */
	public boolean addSmartBoxUserDetail(String user, String boxId, String name, String boxIp, String boxPort, String remote,
			String ssid, String areaCode, String areaDetail, String smartMode, String hwVersion, String swVersion,
			String boxType, String qrCode, String barCode, String saTotalType) throws PossException {
		String now = DateUtils.currentTimestamp();
		PossClient.fetchDataFor(SmartBoxApi.create("", "APP", "", "", "", "", boxId, boxIp, boxPort, remote,
				ssid, areaCode, areaDetail, smartMode, hwVersion, swVersion, "Y", boxType, name, now, now), url);
		PossClient.fetchDataFor(TUserProductApi.registerOem("", "APP", "", "", "", "", user, boxId, name, barCode, "",
				areaCode, areaDetail, ssid, saTotalType, "", "", ""), url);
		return true;
	}

	/**
	 * Takes the smart box (or appliance) off this user's list.
	 */
	public boolean addSmartBoxUser(String uid, String id) throws PossException {
		PossClient.fetchDataFor(TUserProductApi.updateStatus("", "APP", "", "", "", "", uid, id, password), url);
		return true;
	}

	/**
	 * Takes the smart box (or appliance) off every user's list.
	 */
	public boolean removeSmartBoxUser(String id) throws PossException {
		PossClient.fetchDataFor(TUserProductApi.updateAllStatus("", "APP", "", "", "", "", userId, id, "", password), url);
		return true;
	}

	/**
	 * Whether any user has the appliance bound.
	 */
	public boolean queryBindStatus(String id) throws PossException {
		return PossClient.fetchDataFor(TUserProductApi.query("", "APP", "", "", "", "", "", id, "", "", "", "", "", "List", "1", "100"), url)
				.getChildRows("row").size() > 0;
	}

	public SmartBox getDevice(String boxId) throws PossException, IOException, ParseException {
		return new SmartBox(boxId);
	}

	public SmartBox getSmartBox(String boxId) throws PossException, IOException, ParseException {
		return getDevice(boxId);
	}

	/**
	 * Reads the portal's record of an appliance; the getters below answer from it.
	 */
	public void selectDevice(String id) throws PossException {
		DataRow row = PossClient.fetchDataFor(SaApplianceProductApi.query("", "APP", "", "", "", "", "", "", "", "", "", "", "", id,
				"", "", "", "", "", "", "Single", "1", "1"), url).getChild("row");
		// A module the portal does not know yet (a new one) has no record: no values, not online.
		product = row != null ? row : new DataRow("row");
	}

	public void loadProductInfo(String id) throws PossException {
		selectDevice(id);
	}

	public String getBindSsid() {
		return product.getValue("wifi_name");
	}

	public String getWifiName() {
		return getBindSsid();
	}

	public boolean isOnline() {
		return "1".equals(product.getValue("is_online"));
	}

	public String getProCode() {
		return product.getValue("pro_code");
	}

	/**
	 * The portal's record of an appliance (pro_code, sa_total_type, ...).
	 */
	public HashMap<String, String> queryDeviceInfo(String id) throws PossException {
		selectDevice(id);
		return fieldsOf(product);
	}

	/**
	 * The product model code of an appliance, which ApplianceParser turns into its functions.
	 */
	public String getProductModel(String id) throws PossException {
		selectDevice(id);
		return product.getValue("pro_model");
	}

	public String getPreCode(String id) throws PossException {
		return getProductModel(id);
	}

	public String fetchPreCode(String id) throws PossException {
		return getProductModel(id);
	}

	/**
	 * Renames an appliance on the user's list; the third argument is not sent.
	 */
	public boolean changeNickName(String id, String nickName, String oldName) throws PossException {
		PossClient.fetchDataFor(TUserProductApi.updateInfo("", "APP", "", "", "", "", userId, id, "$", "$", nickName), url);
		return true;
	}

	public boolean updateApplianceInfo(String id, String nickName, String oldName) throws PossException {
		return changeNickName(id, nickName, oldName);
	}

	public boolean applyData(String id, String nickName, String oldName) throws PossException {
		return changeNickName(id, nickName, oldName);
	}

	public boolean bindProduct(String id, String nickName, String oldName) throws PossException {
		return changeNickName(id, nickName, oldName);
	}

	private static HashMap<String, String> fieldsOf(DataRow row) {
		if (row == null) {
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		for (DataField field : row.getFields()) {
			map.put(field.getKey(), field.getValue());
		}
		return map;
	}
}
