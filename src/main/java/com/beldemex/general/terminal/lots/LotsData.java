/*
 * Serves a fixed, embedded JSON catalogue of lottery games through one lazily created instance,
 * answering lookups for the game list, each game's bet and play types, default choices and display
 * labels. Each lookup parses the catalogue string again, either directly or through
 * GetPlayTypeName, so no parsed state is kept between calls and the calls can come in any order.
 * Games are matched either by comparing raw id strings or by turning each id into a Game constant
 * with valueOf. A JSONException is printed and the method then returns an empty list, null or an
 * empty string.
 */
package com.beldemex.general.terminal.lots;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.Game;
import cls.taishan.gamebet.common.PlayType;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LotsData {

	// Lottery catalogue: each entry has an id, a display name and its bet and play types
	private final String data = "[{\"id\": \"KOC4D\",\"name\": \"4D\",\"betType\": [{\"FS\": \"Normal(FS)\"},{\"DS\": \"Single(DS)\"},{\"FW\": \"Range(FW)\"},{\"BH\": \"Arrange(BH)\"}],\"playType\": [{\"A\": \"A\"},{\"B\": \"B\"},{\"C\": \"C\"},{\"D\": \"D\"}]},{\"id\": \"KOC3D\",\"name\": \"3D\",\"betType\": [{\"FS\": \"Normal(FS)\"},{\"DS\": \"Single(DS)\"},{\"FW\": \"Range(FW)\"},{\"BH\": \"Arrange(BH)\"}],\"playType\": [{\"A\": \"A\"},{\"B\": \"B\"},{\"C\": \"C\"},{\"D\": \"D\"}]},{\"id\": \"KOC2D\",\"name\": \"2D\",\"betType\": [{\"FS\": \"Normal(FS)\"},{\"DS\": \"Single(DS)\"},{\"FW\": \"Range(FW)\"},{\"BH\": \"Arrange(BH)\"}],\"playType\": [{\"A\": \"A\"},{\"B\": \"B\"},{\"C\": \"C\"},{\"D\": \"D\"}]},{\"id\": \"KOC40X6\",\"name\": \"Win6+\",\"betType\": [{\"FS\": \"Normal(FS)\"},{\"DT\": \"Bankleg(DT)\"}],\"playType\": [{\"ZX\": \"Zx\"}]},{\"id\": \"TEMA\",\"name\": \"Extra Win\",\"betType\": [{\"FS\": \"Normal(FS)\"}],\"playType\": [{\"DG\": \"Digital\"},{\"WH\": \"Season\"}]}]";

	/**
	 * Creates the instance on the first call and returns that same object on every later call;
	 * there is no locking around the null check.
	 */
	public static LotsData getInstance() {
		if (ourInstance == null)
			ourInstance = new LotsData();
		return ourInstance;
	}

	private static LotsData ourInstance;

	private LotsData() {}

	/**
	 * Turns each catalogue entry into its own one-entry Hashtable from id to name, in catalogue
	 * order, so the first element is {KOC4D=4D}; if parsing fails the list comes back empty.
	 */
	public ArrayList<Dictionary<String, String>> getLots() {
		ArrayList<Dictionary<String, String>> list = new ArrayList<Dictionary<String, String>>();

		try {
			JSONArray json = JSON.parseArray(data);
			for (Object object: json) {
				JSONObject obj = (JSONObject) object;
				String game = obj.getString("id");
				String name = obj.getString("name");
				Dictionary<String, String> dictionary = new Hashtable<String, String>();
				// Hashtable rejects null keys and values, so an entry without an id or a name
				// would throw here rather than be skipped.
				dictionary.put(game, name);
				list.add(dictionary);
			}
		}
		catch (JSONException ex) {
			ex.printStackTrace();
		}

		return list;
	}

	/**
	 * Finds the first entry whose id equals lot and flattens its playType array into one-entry
	 * dictionaries in array order, so "TEMA" gives [{DG=Digital},{WH=Season}]; an unknown or null
	 * lot matches nothing and gives an empty list.
	 */
	public ArrayList<Dictionary<String, String>> getLotPlayTypes(String lot) {
		ArrayList<Dictionary<String, String>> list = new ArrayList<Dictionary<String, String>>();

		try {
			JSONArray json = JSON.parseArray(data);
			for (Object object: json) {
				JSONObject obj = (JSONObject) object;
				if (obj.getString("id").equals(lot)) {
					JSONArray array = obj.getJSONArray("playType");
					for (Object object1 : array) {
						JSONObject obj1 = (JSONObject) object1;
						// A playType object may hold several keys, and each key becomes a separate
						// dictionary.
						Iterator<String> iterator = obj1.keySet().iterator();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = obj1.getString(key);
							Dictionary<String, String> dictionary = new Hashtable<String, String>();
							dictionary.put(key, value);
							list.add(dictionary);
						}
					}
					// Stops at the first matching id, so a later entry with the same id is never
					// read.
					break;
				}
			}
		}
		catch (JSONException ex) {
			ex.printStackTrace();
		}

		return list;
	}

	/**
	 * Same walk as getLotPlayTypes over the betType array, so "KOC40X6" gives
	 * [{FS=Normal(FS)},{DT=Bankleg(DT)}].
	 */
	public ArrayList<Dictionary<String, String>> getLotBetTypes(String lot) {
		ArrayList<Dictionary<String, String>> list = new ArrayList<Dictionary<String, String>>();

		try {
			JSONArray json = JSON.parseArray(data);
			for (Object object: json) {
				JSONObject obj = (JSONObject) object;
				if (obj.getString("id").equals(lot)) {
					JSONArray array = obj.getJSONArray("betType");
					for (Object object1 : array) {
						JSONObject obj1 = (JSONObject) object1;
						Iterator<String> iterator = obj1.keySet().iterator();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = obj1.getString(key);
							Dictionary<String, String> dictionary = new Hashtable<String, String>();
							dictionary.put(key, value);
							list.add(dictionary);
						}
					}
					break;
				}
			}
		}
		catch (JSONException ex) {
			ex.printStackTrace();
		}

		return list;
	}

	/**
	 * The default game is the first catalogue entry, KOC4D with the current data; it is null only
	 * when the array is empty or parsing fails.
	 */
	public Game getDefaultLot() {
		Game lot = null;

		try {
			JSONArray json = JSON.parseArray(data);
			Iterator<Object> iterator = json.iterator();
			if (iterator.hasNext()) {
				Object object = iterator.next();
				JSONObject obj = (JSONObject) object;
				String game = obj.getString("id");
				lot = Game.valueOf(game);
			}
		}
		catch (JSONException ex) {
			ex.printStackTrace();
		}

		return lot;
	}

	/**
	 * Returns the first key of the first non-empty betType object for the entry matching lot,
	 * which is FS for every game in the current data, or null when no entry matches.
	 */
	public BetType getDefaultBetType(Game lot) {
		try {
			JSONArray json = JSON.parseArray(data);
			for (Object object: json) {
				JSONObject obj = (JSONObject) object;
				// valueOf runs on every entry up to the match, so each earlier id must name a Game
				// constant.
				if (Game.valueOf(obj.getString("id")) == lot) {
					JSONArray array = obj.getJSONArray("betType");
					for (Object object1 : array) {
						JSONObject obj1 = (JSONObject) object1;
						Iterator<String> iterator = obj1.keySet().iterator();
						if (iterator.hasNext()) {
							String key = iterator.next();
							return BetType.valueOf(key);
						}
					}
				}
			}
		}
		catch (JSONException ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Mirrors getDefaultBetType on playType, so KOC4D gives A.
	 */
	public PlayType getDefaultPlayType(Game lot) {
		try {
			JSONArray json = JSON.parseArray(data);
			for (Object object: json) {
				JSONObject obj = (JSONObject) object;
				if (Game.valueOf(obj.getString("id")) == lot) {
					JSONArray array = obj.getJSONArray("playType");
					for (Object object1 : array) {
						JSONObject obj1 = (JSONObject) object1;
						Iterator<String> iterator = obj1.keySet().iterator();
						if (iterator.hasNext()) {
							String key = iterator.next();
							return PlayType.valueOf(key);
						}
					}
				}
			}
		}
		catch (JSONException ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns the name of the first entry whose id converts to game, for example "3D" for KOC3D,
	 * or "" when no entry matches.
	 */
	public String GetLotName(Game game){
		String name = "";
		try {
			JSONArray json = JSON.parseArray(data);
			for (Object object: json) {
				JSONObject obj = (JSONObject) object;
				String lotGame = obj.getString("id");
				if (Game.valueOf(lotGame) == game) {
					name = obj.getString("name");
					break;
				}
			}
		}
		catch (JSONException ex) {
			ex.printStackTrace();
		}

		return name;
	}

	/**
	 * Compares each code with betType.getName() rather than with the enum name used by
	 * getDefaultBetType, and returns that code's label, such as "Normal(FS)" for FS, or "" when
	 * nothing matches; betType must be non-null once a matching game is reached.
	 */
	public String GetBetTypeName(Game game, BetType betType) {
		try {
			JSONArray json = JSON.parseArray(data);
			for (Object object : json) {
				JSONObject obj = (JSONObject) object;
				String lotGame = obj.getString("id");
				if (Game.valueOf(lotGame) == game) {
					JSONArray array = obj.getJSONArray("betType");
					for (Object object1 : array) {
						JSONObject obj1 = (JSONObject) object1;
						Set<String> keys = obj1.keySet();
						Iterator iterator = keys.iterator();
						while (iterator.hasNext()) {
							String key = (String) iterator.next();
							if (key.equals(betType.getName()))
								return obj1.getString(key);
						}
					}
				}
			}
		}
		catch (JSONException ex) {
			ex.printStackTrace();
		}

		return "";
	}

	/**
	 * Same label lookup as GetBetTypeName, over the playType array.
	 */
	public String GetPlayTypeName(Game game, PlayType playType) {
		try {
			JSONArray json = JSON.parseArray(data);
			for (Object object : json) {
				JSONObject obj = (JSONObject) object;
				String lotGame = obj.getString("id");
				if (Game.valueOf(lotGame) == game) {
					JSONArray array = obj.getJSONArray("playType");
					for (Object object1 : array) {
						JSONObject obj1 = (JSONObject) object1;
						Set<String> keys = obj1.keySet();
						Iterator iterator = keys.iterator();
						while (iterator.hasNext()) {
							String key = (String) iterator.next();
							if (key.equals(playType.getName()))
								return obj1.getString(key);
						}
					}
				}
			}
		}
		catch (JSONException ex) {
			ex.printStackTrace();
		}

		return "";
	}

	/**
	 * For the three digit games, joins the labels of every entry in multiplePlayTypes in list
	 * order with no separator and ignores selectedPlayType, so [A, C] on KOC4D gives "AC" and an
	 * empty list gives "". Every other game uses only selectedPlayType's label. multiplePlayTypes
	 * must be non-null for the digit games.
	 */
	public String getTitleStr(Game game, PlayType selectedPlayType, List<PlayType> multiplePlayTypes) {
		String title = "";
		if ((game == Game.KOC4D) || (game == Game.KOC3D) || (game == Game.KOC2D)) {
			Iterator iterator = multiplePlayTypes.iterator();
			while (iterator.hasNext()) {
				PlayType playType = (PlayType) iterator.next();
				title += GetPlayTypeName(game, playType);
			}
		}
		else {
			title = GetPlayTypeName(game, selectedPlayType);
		}
		return title;
	}
}
