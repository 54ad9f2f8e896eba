package version;

import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;

import logging.Logger;
import network.HttpClient;
import prizes2.DateUtils;
import util.JsonUtils;
import util.StreamUtils;

/**
 * Asks the server for its database version: the version, where its database file is, each game's
 * latest draw and prize dates and the statistics date, e.g. {"version": 12317, "databaseLocation":
 * "https://…/lottery.db", "lottoDate": "2024-09-07", "lottoPrizeDate": …, "euroDate", "euroPrizeDate",
 * "euroDreamsDate", "euroDreamsPrizeDate", "dailyDate", "dailyPrizeDate", "frequencyDate"}.
 */
public class DatabaseVersionFetcher extends DateUtils {

    /** When the server cannot be read, a version 0 with no dates, so nothing counts as outdated. */
    public DatabaseVersion fetch(Context context) {
        Uri.Builder builder = new Uri.Builder().scheme("https").authority("db.drawdata.example")
                .appendPath("ireland").appendPath("database").appendPath("version.php");
        Logger.debug("Loading url: " + builder);
        DatabaseVersion version = new DatabaseVersion();
        InputStream stream = HttpClient.openStream(builder);
        if (stream == null) {
            return version;
        }
        try {
            JSONObject object = new JSONObject(StreamUtils.readString(stream));
            version.setDatabaseVersion(JsonUtils.getInt(object, "version"));
            version.setDatabaseLocation(JsonUtils.getString(object, "databaseLocation"));
            version.setLottoUpdate(parseDate(object, "lottoDate", DATE_FORMAT));
            version.setLottoPrizeUpdate(parseDate(object, "lottoPrizeDate", DATE_FORMAT));
            version.setEuromillionsUpdate(parseDate(object, "euroDate", DATE_FORMAT));
            version.setEuromillionsPrizeUpdate(parseDate(object, "euroPrizeDate", DATE_FORMAT));
            version.setEurodreamsUpdate(parseDate(object, "euroDreamsDate", DATE_FORMAT));
            version.setEurodreamsPrizeUpdate(parseDate(object, "euroDreamsPrizeDate", DATE_FORMAT));
            version.setDailyUpdate(parseDate(object, "dailyDate", DATE_FORMAT));
            version.setDailyPrizeUpdate(parseDate(object, "dailyPrizeDate", DATE_FORMAT));
            version.setUpdateFrequency(JsonUtils.getString(object, "frequencyDate"));
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
        return version;
    }
}
