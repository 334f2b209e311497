/*
 * Stores the customer-visit module's working values as string key/value pairs in a static
 * in-memory map, mirrored to one XML file per user on external storage. Reads and writes go
 * through getValue and putValueAndSave. These load the map from the file on first use or whenever
 * it is empty, and each write rewrites the whole file. Typed getters parse the stored text back
 * into longs, booleans, a state enum or a LatLng, most of them falling back to 0, false or NORMAL
 * when the text is missing or cannot be parsed. A per-user SharedPreferences is also cached here,
 * and reset() drops both it and the map so the next access reopens them for the current user name.
 */
package com.ixlevel.work.khbf.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.baidu.mapapi.model.LatLng;
import com.ixlevel.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 客户拜访模块配置
 */
public class KhbfConfigUtils {

	/**
	 * Opened lazily by getPrefs; the key/value accessors in this class use the XML-backed map
	 * instead.
	 */
	private static SharedPreferences prefs;

	public static void setQingHuaChenLie(Context context, final String data) {
		// Like the other plain setters, a null or empty value is stored as "" and the whole file
		// is rewritten.
		putValueAndSave("khbf_qing_hua_chen_lie_data", data);
	}

	public static void setQingHua25ChenLie(Context context, final String data) {
		putValueAndSave("khbf_qing_hua25_chen_lie_data", data);
	}

	public static String getQingHua25ChenLie(Context context) {
		return getValue("khbf_qing_hua25_chen_lie_data");
	}

	public static String getQingHuaChenLie(Context context) {
		return getValue("khbf_qing_hua_chen_lie_data");
	}


	public static void setShouJuImages(Context context, final String imgs) {
		putValueAndSave("khbf_shou_ju_images", imgs);
	}

	public static void setMentouImages(Context context, String mentouImg) {
		putValueAndSave("khbf_mentou_images", mentouImg);
	}

	public static String getMentouImages(Context context) {
		return getValue("khbf_mentou_images");
	}

	public static String getDuiTouImages(Context context) {
		return getValue("khbf_dui_tou_images");
	}

	public static void setDuiTouImages(Context context, String duiTouImages) {
		putValueAndSave("khbf_dui_tou_images", duiTouImages);
	}

	public static void setYuanSuImages(Context context, String yuanSuImgs) {
		putValueAndSave("khbf_yuan_su_images", yuanSuImgs);
	}

	public static String getYuanSuImages(Context context) {
		return getValue("khbf_yuan_su_images");
	}

	public static String getShouJuImages(Context context) {
		return getValue("khbf_shou_ju_images");
	}

	public static void setJhtjContent(Context context, final String data) {
		putValueAndSave("khbf_jhtj_content", data);
	}

	public static String getJhtjContent(Context context) {
		return getValue("khbf_jhtj_content");
	}

	public static void setClggContentV3(Context context, final String data) {
		putValueAndSave("khbf_clgg_content_v3", data);
	}

	public static String getClggContentV3(Context context) {
		return getValue("khbf_clgg_content_v3");
	}

	/**
	 * 设置对头总结
	 * 
	 * @param context
	 * @param data
	 */
	public static void setDuiTouContentV2(Context context, final String data) {
		putValueAndSave("khbf_dui_tou_content_v2", data);
	}

	/**
	 * 获取对头总结
	 * 
	 * @param context
	 */
	public static String getDuiTouContentV2(Context context) {
		return getValue("khbf_dui_tou_content_v2");
	}

	public static void setClxyContent(Context context, final String data) {
		putValueAndSave("khbf_clxy_content", data);
	}

	public static String getCpggContent(Context context) {
		return getValue("khbf_cpgg_content");
	}

	/**
	 * 设置产品广告内容
	 *
	 * @param context
	 * @param data
	 */
	public static void setCpggContent(Context context, final String data) {
		putValueAndSave("khbf_cpgg_content", data);

	}

	public static String getClxyContent(Context context) {
		return getValue("khbf_clxy_content");
	}

	public static void setClggContent(Context context, final String data) {
		putValueAndSave("khbf_clgg_content", data);
	}

	public static String getClggContent(Context context) {
		return getValue("khbf_clgg_content");
	}

	public static void setRunStartTime(Context context, long time) {
		putValueAndSave("khbf_run_start_time", String.valueOf(time));
	}

	public static long getRunStartTime(Context context) {
		// The time is stored as decimal text; empty text gives 0, and non-numeric text such as
		// "abc" throws NumberFormatException inside and also gives 0.
		String start_time = getValue("khbf_run_start_time");
		if (TextUtils.isEmpty(start_time)) {
			return 0;
		} else
			try {
				return Long.valueOf(start_time);
			} catch (Exception e) {
				return 0;
			}
	}

	// 是否可以编辑库存
	public static void setChJhEdit(Context context, boolean editable) {
		// Saved as the text "true" or "false", which getChJhEdit parses back.
		putValueAndSave("khbf_ch_jh_edit", String.valueOf(editable));
	}

//	 添加甲坯的
	public static void setJpProducts(Context context, String province_product_id) {
		putValueAndSave("khbf_jp_products", province_product_id);
	}



	public static boolean getChJhEdit(Context context) {
		String start_time = getValue("khbf_ch_jh_edit");
		if (TextUtils.isEmpty(start_time)) {
			return false;
		} else
			try {
				// Boolean.valueOf gives true only for "true" in any letter case and does not
				// throw, so text such as "yes" reads as false.
				return Boolean.valueOf(start_time);
			} catch (Exception e) {
				return false;
			}
	}

	public static String getJpProducts(Context context) {
		return getValue("khbf_jp_products");
	}

	// 清空所有缓存，只保留摆放明细
	public static synchronized void resetBaiFangMingXi(Context context) {
		// Read before the map is cleared, since clear() would otherwise lose it.
		final String json = getBaiFangMingXi(context);
		ensureCacheLoaded();
		// Clearing and saving leaves the file with only the root tag, which the next load reads
		// back as a single "userid" entry.
		cache.clear();
		saveCache();
		if (TextUtils.isEmpty(json)) return;
		// The put finds the map empty and reloads it first, so afterwards the map holds the
		// "userid" entry and this one; with an empty json the map stays empty until the next
		// access reloads it.
		setBaiFangMingXi(context, json);
	}

	public static void setBaiFangMingXi(Context context, final String data) {
		putValueAndSave("khbf_bai_fang_ming_xi", data);
	}

	public static String getBaiFangMingXi(Context context) {
		return getValue("khbf_bai_fang_ming_xi");
	}

	public static void setBfzjContent(Context context, final String data) {
		putValueAndSave("khbf_bfzj_content", data);
	}

	public static String getBfzjContent(Context context) {
		return getValue("khbf_bfzj_content");
	}

	/**
	 * 保存所有选择过的图片
	 * 
	 * @param context
	 * @param imgJson
	 */
	public static void setImgContent(Context context, final String imgJson) {
		putValueAndSave("khbf_img_content", imgJson);
	}

	public static String getImgContent(Context context) {
		return getValue("khbf_img_content");
	}

	/**
	 * 设置加货编辑的备注
	 *
	 * @param context
	 * @param bz
	 */
	public static void setJhBzContent(Context context, String bz) {
		putValueAndSave("khbf_jh_bz_content", bz);
	}

	public static String getJhBzContent(Context context) {
		return getValue("khbf_jh_bz_content");
	}

	/**
	 * 设置撤货编辑的备注
	 *
	 * @param context
	 * @param bz
	 */
	public static void setChBzContent(Context context, String bz) {
		putValueAndSave("khbf_ch_bz_content", bz);
	}

	public static String getChBzContent(Context context) {
		return getValue("khbf_ch_bz_content");
	}

	/**
	 * 设置加货提交的状态
	 * 
	 * @param context
	 * @param state
	 */
	public static void setJhState(Context context, JiaHuoCuanHuoState state) {
		ensureCacheLoaded();
		// Removing "khbf_has_jh" before the put lets the following save persist that removal too,
		// so hasJh reads false afterwards.
		cache.remove("khbf_has_jh");
		// The state's code is stored as text; for example, NOT is saved as "0".
		putValueAndSave("khbf_has_jh_state", String.valueOf(state.code));
	}

	/**
	 * 获取撤货提交的状态
	 * 
	 * @param context
	 * @return
	 */
	public static JiaHuoCuanHuoState getChState(Context context) {
		String string = getValue("khbf_has_ch_state");
		if (TextUtils.isEmpty(string)) {
			return JiaHuoCuanHuoState.NORMAL;
		} else {
			try {
				// A non-integer string throws and falls back to NORMAL, and an integer other than
				// 1, 0 or -1 also becomes NORMAL through fromCode.
				return JiaHuoCuanHuoState.fromCode(Integer.valueOf(string));
			} catch (Exception e) {
				return JiaHuoCuanHuoState.NORMAL;
			}
		}
	}

	/**
	 * 获取加货提交的状态
	 * 
	 * @param context
	 * @return
	 */
	public static JiaHuoCuanHuoState getJhState(Context context) {
		String string = getValue("khbf_has_jh_state");
		if (TextUtils.isEmpty(string)) {
			return JiaHuoCuanHuoState.NORMAL;
		} else {
			try {
				return JiaHuoCuanHuoState.fromCode(Integer.valueOf(string));
			} catch (Exception e) {
				return JiaHuoCuanHuoState.NORMAL;
			}
		}
	}

	/**
	 * Each state carries the integer code that is stored as text in the file.
	 */
	public enum JiaHuoCuanHuoState {
		HAVE(1), NOT(0), NORMAL(-1);

		private int code = 0;

		JiaHuoCuanHuoState(int code) {
			this.code = code;
		}

		/**
		 * Codes other than 1, 0 and -1 map to NORMAL; for example, 5 gives NORMAL.
		 */
		public static JiaHuoCuanHuoState fromCode(int code) {
			switch (code) {
			case 1:
				return HAVE;
			case 0:
				return NOT;
			case -1:
				return NORMAL;
			}
			return NORMAL;
		}
	}

	/**
	 * 设置撤货提交的状态
	 * 
	 * @param context
	 * @param state
	 */
	public static void setChState(Context context, JiaHuoCuanHuoState state) {
		ensureCacheLoaded();
		// Same pattern as setJhState: dropping "khbf_has_ch" makes hasCh read false after this
		// save.
		cache.remove("khbf_has_ch");
		putValueAndSave("khbf_has_ch_state", String.valueOf(state.code));
	}

	/**
	 * 是否已经执行了加货的操作
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasJh(Context context) {
		String string = getValue("khbf_has_jh");
		if (TextUtils.isEmpty(string)) {
			return false;
		} else {
			try {
				return Boolean.valueOf(string);
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * 是否已经执行了撤货的操作
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasCh(Context context) {
		String string = getValue("khbf_has_ch");
		if (TextUtils.isEmpty(string)) {
			return false;
		} else {
			try {
				return Boolean.valueOf(string);
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * 获取客户拜访配置，每个用户有不同的配置文件
	 * 
	 * @param context
	 * @return
	 */
	public static SharedPreferences getPrefs(Context context) {
		// Cached in the static field, so the name is fixed by the user name current at the first
		// call, for example "khbf_bf_key_Configabc" for user "abc", until reset() clears it.
		if (prefs == null) {
			prefs = context.getSharedPreferences("khbf_bf_key_Config" + BaseApplication.getInstance().getCurrentUsername(), Context.MODE_PRIVATE);
		}
		return prefs;
	}

	// 清除prefs和内存缓存
	public static void reset() {
		// The next getValue or putValueAndSave reloads the map from the file path of whichever
		// user is current then; the file on disk is left as it is.
		prefs = null;
		cache = null;
	}

	// 外部存储根目录
	private static final String externalStorageDir = Environment.getExternalStorageDirectory().getPath();
	// 内存缓存
	private static Map<String, String> cache;

	private static synchronized void ensureCacheLoaded() {
		// An empty map also triggers a reload, so a file with no entries is re-read from disk on
		// every access until a value is stored.
		if (cache == null || cache.isEmpty()) {
			loadCache();
		}
	}

	private static synchronized String getValue(String key) {
		ensureCacheLoaded();
		// Returns null for a key that was never stored, and "" for one stored with an empty value.
		return cache.get(key);
	}

	private static synchronized boolean putValueAndSave(String key, String value) {
		ensureCacheLoaded();
		// Null and empty both become "", so a cleared key reads back as "" and not null.
		if (TextUtils.isEmpty(value)) {
			value = "";
		}
		cache.put(key, value);
		// Each put rewrites the whole file, and the return value tells whether that write
		// succeeded.
		return saveCache();
	}

	private static boolean saveCache() {
		String storagePath = getCacheFilePath();
		// A null map leaves nothing to keep, so the file is deleted and the save counts as
		// successful.
		if (cache == null) {
			File file = new File(storagePath);
			if (file.exists()) {
				file.delete();
			}
			return true;
		}
		XmlSerializer serializer = Xml.newSerializer();
		try {
			FileOutputStream fos = new FileOutputStream(getCacheFilePath());
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "map");

			// The root tag records the current user name, and parseCacheXml reads it back as an
			// ordinary entry under the key "userid".
			serializer.attribute(null, "name", "userid");
			serializer.attribute(null, "value", BaseApplication.getInstance().getCurrentUsername());

			// Each entry becomes one tag; for example, key khbf_address with value "A" gives
			// <String name="khbf_address" value="A"/>.
			for (Map.Entry<String, String> entry : cache.entrySet()) {
				serializer.startTag(null, "String");
				serializer.attribute(null, "name", entry.getKey());
				serializer.attribute(null, "value", entry.getValue());
				serializer.endTag(null, "String");
			}

			serializer.endTag(null, "map");
			serializer.endDocument();
			fos.flush();
			fos.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// On IOException the stack trace is printed and false is returned, while the in-memory
			// map keeps the new value either way.
			return false;
		}
	}

	private static String getCacheFilePath() {
		// There is one file per user under external storage; for example, user "abc" gives
		// "<external>/ixlevel/data/abcConfig".
		final String storagePath = externalStorageDir + "/ixlevel/data/" + BaseApplication.getInstance().getCurrentUsername() + "Config";
		File file = new File(storagePath);
		// A missing file is created empty together with its parent directories; a failure to
		// create it is only logged, and the path is returned regardless.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return storagePath;
	}

	private static void loadCache() {
		String storagePath = getCacheFilePath();
		try {
			// If the file still cannot be opened, the exception is logged and cache keeps its
			// earlier value, or becomes an empty map when it had none.
			cache = parseCacheXml(new FileInputStream(storagePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (cache == null) {
				cache = new HashMap<String, String>();
			}
		}
	}

	/**
	 * Every start tag, the root map tag included, adds its name and value attributes to the
	 * result. Any parser error ends the loop and returns the entries read so far, which can be an
	 * empty map.
	 */
	private static Map<String, String> parseCacheXml(InputStream is) {
		final Map<String, String> ret = new HashMap<String, String>();
		try {
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(is, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
					case XmlPullParser.START_TAG:
						String key = xmlParser.getAttributeValue(null, "name");
						String value = xmlParser.getAttributeValue(null, "value");
						ret.put(key, value);
						break;

					default:
						break;
				}
				evtType = xmlParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;

	}

	public static void setJpsbContent(Context context, final String data) {
		putValueAndSave("khbf_jpsb_content", data);
	}

	public static String getJpsbContent(Context context) {
		return getValue("khbf_jpsb_content");
	}

	/**
	 * 设置促销活动内容
	 *
	 * @param context
	 * @param data
	 */
	public static void setCyhdContent(Context context, final String data) {
		putValueAndSave("khbf_cyhd_content", data);
	}

	public static String getCyhdContent(Context context) {
		return getValue("khbf_cyhd_content");
	}

	/**
	 * 设置历史商报
	 *
	 * @param context
	 * @param data
	 */
	public static void setXlsbContent(Context context, final String data) {
		putValueAndSave("khbf_xlsb_content", data);
	}

	public static String getXlsbContent(Context context) {
		return getValue("khbf_xlsb_content");
	}

	/**
	 * 设置订单提交内容
	 *
	 * @param context
	 * @param data
	 */
	public static void setDdtjContent(Context context, final String data) {
		putValueAndSave("khbf_ddtj_content", data);
	}

	public static String getDdtjContent(Context context) {
		return getValue("khbf_ddtj_content");
	}

	/**
	 * 设置客户位置
	 *
	 * @param context
	 * @param lat
	 * @param lng
	 */
	public static void setKhdaLocation(Context context, double lat, double lng) {
		// Both coordinates go into the map before a single save, so they are written together; for
		// example, 31.5 is stored as "31.5".
		ensureCacheLoaded();
		cache.put("khda_lat", "" + lat);
		cache.put("khda_lng", "" + lng);
		saveCache();
	}

	/**
	 * 获取客户位置
	 *
	 * @param context
	 */
	public static LatLng getKhdaLocation(Context context) {
		final String lat = getValue("khda_lat");
		final String lng = getValue("khda_lng");
		// (0,0) is returned only when both values are missing or empty; otherwise both strings are
		// parsed as doubles.
		if (TextUtils.isEmpty(lat) && TextUtils.isEmpty(lng)) {
			return new LatLng(0.0, 0.0);
		} else {
			double lat2 = Double.valueOf(lat);
			double lng2 = Double.valueOf(lng);
			return new LatLng(lat2, lng2);
		}
	}

	/**
	 * 设置详细地址
	 */
	public static void setAddress(Context context, String address) {
		putValueAndSave("khbf_address", address);
	}

	/**
	 * 获取详细地址
	 *
	 * @param context
	 * @return
	 */
	public static String getAddress(Context context) {
		return getValue("khbf_address");
	}


	/**
	 * 设置摆放开始时间
	 */
	public static void setStartTime(Context context, long startTime) {
		putValueAndSave("khbf_start_time", String.valueOf(startTime));
	}

	public static void setKhdaId(Context context, String khdaid) {
		putValueAndSave("khbf_khda_id", khdaid);
	}

	public static String getKhdaId(Context context) {
		final String value = getValue("khbf_khda_id");
		// A never-stored id becomes "", the same as what an empty stored id already reads as.
		return value == null ? "" : value;
	}

	/**
	 * 获取摆放开始时间
	 */
	public static long getStartTime(Context context) {
		String start_time = getValue("khbf_start_time");
		// Parsed like getRunStartTime: missing, empty or non-numeric text gives 0.
		if (TextUtils.isEmpty(start_time)) {
			return 0;
		} else
			try {
				return Long.valueOf(start_time);
			} catch (Exception e) {
				return 0;
			}
	}
}
