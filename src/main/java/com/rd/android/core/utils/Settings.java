/*
 * Lazy singleton around a private SharedPreferences file named Settings. get builds the instance
 * once, storing the prefs and an AppPrefs in static fields, and returns that AppPrefs. Each of its
 * getters and setters reads or commits one key. deleteAll relies on get having run first, because
 * m_settingPrefs is null until then.
 */
package com.rd.android.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class Settings {
	private static final String PREFS_NAME = "Settings";
	private static SharedPreferences m_settingPrefs;
	private static Settings _settings = null;
	private static AppPrefs _appPrefs = null;

	private Settings(final Context context) {
		_appPrefs = new AppPrefs();
		m_settingPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only the first call's context is used and later ones are ignored. The null check is
	 * unsynchronized.
	 */
	public static AppPrefs get(final Context context) {
		if (_settings == null)
			_settings = new Settings(context);
		return _appPrefs;
	}

	public static void deleteAll() {
		m_settingPrefs.edit().clear().commit();
	}

	/**
	 * Non-static inner class, so its accessors can reach the outer static prefs.
	 */
	public class AppPrefs {
		private static final String PREF_KEY_LAST_LOCATION_UPDATE = "PREF_KEY_LAST_LOCATION_UPDATE";
		private static final String PREF_KEY_LAST_LOCATION_OBJECT = "PREF_KEY_LAST_LOCATION_OBJECT";
		private static final String PREF_KEY_LAST_SYNC = "PREF_KEY_LAST_SYNC";
		private static final String PREF_KEY_ALARM_SYNC = "PREF_KEY_ALARM_SYNC";
		private static final String PREF_KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
		private static final String PREF_KEY_ACCESS_TOKEN_EXPIRE_DATE = "ACCESS_TOKEN_EXPIRE_DATE";

		/**
		 * A missing token reads as null, and missing long keys read as 0, meaning never set.
		 */
		public String getAccessToken(){
			return m_settingPrefs.getString(PREF_KEY_ACCESS_TOKEN, null);
		}

		public void setAccessToken(String accessToken){
			// commit writes synchronously on the calling thread, and its boolean result is ignored
			// here and in every other setter.
			m_settingPrefs.edit().putString(PREF_KEY_ACCESS_TOKEN, accessToken).commit();
		}
		public long getAccessTokenExpireDate(){
			return m_settingPrefs.getLong(PREF_KEY_ACCESS_TOKEN_EXPIRE_DATE, 0);
		}

		public void setAccessTokenExpireDate(long expireDate){
			m_settingPrefs.edit().putLong(PREF_KEY_ACCESS_TOKEN_EXPIRE_DATE, expireDate).commit();
		}

		public long getLastSync() {
			return m_settingPrefs.getLong(PREF_KEY_LAST_SYNC, 0);
		}

		public void setLastSync(long lastUpdate) {
			m_settingPrefs.edit().putLong(PREF_KEY_LAST_SYNC, lastUpdate).commit();
		}

		public long getAlarmSync() {
			return m_settingPrefs.getLong(PREF_KEY_ALARM_SYNC, 0);
		}

		public void setAlarmSync(long lastUpdate) {
			m_settingPrefs.edit().putLong(PREF_KEY_ALARM_SYNC, lastUpdate).commit();
		}
		public long getLastLocationUpdate() {
			return m_settingPrefs.getLong(PREF_KEY_LAST_LOCATION_UPDATE, 0);
		}

		public void setLastLocationUpdate(long lastUpdate) {
			m_settingPrefs.edit().putLong(PREF_KEY_LAST_LOCATION_UPDATE, lastUpdate).commit();
		}
	}
}
