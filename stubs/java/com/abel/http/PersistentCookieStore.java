// Small working replacement for android-async-http's PersistentCookieStore (cookies kept in SharedPreferences across runs).
package com.abel.http;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.ClientCookie;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PersistentCookieStore implements CookieStore {

	private static final String PREFS = "CookiePrefsFile";
	private static final String KEY = "cookies";

	private final SharedPreferences mPrefs;
	private final List<Cookie> mCookies = new ArrayList<Cookie>();

	public PersistentCookieStore(Context context) {
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		try {
			JSONArray array = new JSONArray(mPrefs.getString(KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				BasicClientCookie c = new BasicClientCookie(o.getString("name"), o.getString("value"));
				c.setDomain(o.optString("domain", null));
				c.setPath(o.optString("path", null));
				if (o.has("expiry")) {
					c.setExpiryDate(new Date(o.getLong("expiry")));
				}
				// HttpClient sends a cookie to other hosts of its domain only if it came with a Domain attribute
				if (o.has("domainAttr")) {
					c.setAttribute(ClientCookie.DOMAIN_ATTR, o.getString("domainAttr"));
				}
				mCookies.add(c);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		clearExpired(new Date());
	}

	/** Adds the cookie, replacing one with the same name, domain and path; an expired one is only removed. */
	@Override
	public synchronized void addCookie(Cookie cookie) {
		Iterator<Cookie> it = mCookies.iterator();
		while (it.hasNext()) {
			Cookie c = it.next();
			// Cookies match here on name, domain and path, while the library keys them on name and
			// domain only, so this stub can hold two cookies that differ just by path.
			if (c.getName().equals(cookie.getName()) && same(c.getDomain(), cookie.getDomain())
					&& same(c.getPath(), cookie.getPath())) {
				it.remove();
			}
		}
		if (!cookie.isExpired(new Date())) {
			mCookies.add(cookie);
		}
		save();
	}

	/** The live list held by this store. */
	@Override
	public synchronized List<Cookie> getCookies() {
		// The library returns a new list copied from its cookies, so changes to it do not touch
		// the store.
		return mCookies;
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		boolean removed = false;
		Iterator<Cookie> it = mCookies.iterator();
		while (it.hasNext()) {
			if (it.next().isExpired(date)) {
				it.remove();
				removed = true;
			}
		}
		if (removed) {
			save();
		}
		return removed;
	}

	@Override
	public synchronized void clear() {
		mCookies.clear();
		save();
	}

	private void save() {
		JSONArray array = new JSONArray();
		try {
			for (Cookie c : mCookies) {
				JSONObject o = new JSONObject().put("name", c.getName()).put("value", c.getValue())
						.put("domain", c.getDomain()).put("path", c.getPath());
				if (c.getExpiryDate() != null) {
					o.put("expiry", c.getExpiryDate().getTime());
				}
				if (c instanceof ClientCookie && ((ClientCookie) c).containsAttribute(ClientCookie.DOMAIN_ATTR)) {
					o.put("domainAttr", ((ClientCookie) c).getAttribute(ClientCookie.DOMAIN_ATTR));
				}
				array.put(o);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mPrefs.edit().putString(KEY, array.toString()).apply();
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
