/*
 * Brings the local lottery database up to date with the version the server reports, on a
 * background thread. updateAll fetches the server DatabaseVersion and compares it with the update
 * state saved in AppPrefs. A higher version number swaps in a whole new database copy. Saved
 * per-game dates are then pulled back to the dates in the local timelines. After that, each game's
 * draws and prizes, plus the number-frequency statistics, are fetched and bulk-inserted whenever
 * the server date is newer. A saved date moves forward only when a fetch returns rows, and the
 * first-launch flag, which turns every fetch into a full-history fetch, is cleared as the last
 * step.
 */
package update;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import app.lottery.results.DailyResultsRepository;
import app.lottery.results.DrawResult;
import app.lottery.results2.ResultsRepository;
import storage.LotteryDatabase;
import timeline.DailyDates;
import timeline.EuroDreamsDates;
import timeline.FrequencyDates;
import timeline.LottoDates;
import timeline.MiscDates;
import eurodreams.EuroDreamsDraw;
import eurodreams.EuroDreamsSource;
import euromillions.EuroMillionsDraw;
import euromillions.EuroSource;
import logging.Logger;
import app.lotto.LottoDraw;
import app.lotto.PrizeRepository;
import lottery.prefs.AppPrefs;
import lottery.prefs.DrawSettings;
import prizes2.PrizeTier;
import query.ContentQuery;
import query.DatabaseInsertFactory;
import query.DatabaseUpdateFactory;
import app.lotto.stats.FrequencyStats;
import app.lotto.stats.NumberStatistic;
import version.DatabaseVersion;
import version.DatabaseVersionFetcher;

import ie.welsavik.mylottoireland.settings.LotteryApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Runs updateAll from doInBackground; the Integer progress values are percentages published as
 * each game group starts, from 15 up to 100.
 */
public class DatabaseUpdateTask extends AsyncTask<Void, Integer, Void> {

    /**
     * Used by every staleness check and fetch method to read the first-launch flag and the saved
     * update state from AppPrefs.
     */
    private final Context context;
    /**
     * The timeline fields are set only inside updateAll, with new objects on each run; only their
     * getItems and getPrizeDates lists are read, and element 0 of a list is compared with a saved
     * date.
     */
    private LottoDates lottoTimeline;
    private EuroDreamsDates euroMillionsTimeline;
    private DailyDates euroDreamsTimeline;
    private FrequencyDates daily2pmTimeline;
    private MiscDates daily9pmTimeline;

    public DatabaseUpdateTask(Context context) {
        this.context = context;
    }

    /**
     * Reloads the saved state from AppPrefs on each call rather than using the snapshot held in
     * updateAll, so it sees any date written earlier in the same run; the comparison is strict, so
     * saved 1000 against server 2000 is outdated, while 2000 against 2000 is not.
     */
    private boolean isDailyOutdated(DatabaseVersion databaseVersion) {
        DatabaseVersion outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);

        return outdatedDatabaseVersion.getDailyDate() < databaseVersion.getDailyDate();
    }


    /**
     * Same strict check for the daily prize date; the daily prize fetches for both draw times
     * depend on this one result.
     */
    private boolean isDailyPrizeOutdated(DatabaseVersion databaseVersion) {
        DatabaseVersion outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);
        return outdatedDatabaseVersion.getDailyPrizeDate() < databaseVersion.getDailyPrizeDate();
    }

        /**
         * Strict less-than check of the saved EuroMillions draw date against the server's, reading
         * AppPrefs afresh on each call.
         */
        private boolean isEuroOutdated(DatabaseVersion databaseVersion) {
        DatabaseVersion outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);

        return outdatedDatabaseVersion.getEuroDate() < databaseVersion.getEuroDate();
    }

    /**
     * Strict check on the EuroDreams draw date; the saved side may already hold
     * DrawSettings.EURODREAMS_START_DATE, put there in updateAll when the local list is empty.
     */
    private boolean isEuroDreamsOutdated(DatabaseVersion databaseVersion) {
        DatabaseVersion outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);
        return outdatedDatabaseVersion.getEuroDreamsDate() < databaseVersion.getEuroDreamsDate();
    }

    /**
     * Strict check on the EuroDreams prize date, read fresh from AppPrefs.
     */
    private boolean isEuroDreamsPrizeOutdated(DatabaseVersion databaseVersion) {
        DatabaseVersion outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);
        return outdatedDatabaseVersion.getEuroDreamsPrizeDate() < databaseVersion.getEuroDreamsPrizeDate();
    }
    /**
     * Strict check on the EuroMillions prize date, read fresh from AppPrefs.
     */
    private boolean isEuroPrizeOutdated(DatabaseVersion databaseVersion) {
        DatabaseVersion outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);
        return outdatedDatabaseVersion.getEuroPrizeDate() < databaseVersion.getEuroPrizeDate();
    }


    /**
     * Unlike the other checks, this one compares with equals rather than by order, so any
     * difference in the frequency date counts as outdated, including a server value that is older
     * than the saved one.
     */
    private boolean isFrequencyOutdated(DatabaseVersion databaseVersion) {
        DatabaseVersion outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);

        return !outdatedDatabaseVersion.getFrequencyDate().equals(databaseVersion.getFrequencyDate());
    }


    /**
     * Same strict less-than rule as the other draw checks, with both dates logged on each branch
     * so the result can be traced.
     */
    private boolean isLottoOutdated(DatabaseVersion databaseVersion) {
        DatabaseVersion outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);

        if (outdatedDatabaseVersion.getLottoDate() < databaseVersion.getLottoDate()) {
            Logger.debug("current lotto date (" + outdatedDatabaseVersion.getLottoDate() + ") is less than updated date (" + databaseVersion.getLottoDate() + ")");
            return true;
        } else {
            Logger.debug("current lotto date (" + outdatedDatabaseVersion.getLottoDate() + ") is NOT less than updated date (" + databaseVersion.getLottoDate() + ")");
            return false;
        }
    }


    /**
     * Strict check on the lotto prize date, read fresh from AppPrefs.
     */
    private boolean isLottoPrizeOutdated(DatabaseVersion databaseVersion) {
        DatabaseVersion outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);

        return outdatedDatabaseVersion.getLottoPrizeDate() < databaseVersion.getLottoPrizeDate();
    }

    /**
     * Returns null because all results are written to the database and AppPrefs rather than passed
     * back to the UI thread.
     */
    @Override
    protected Void doInBackground(Void... params) {
        updateAll(context);
        return null;
    }

    /**
     * Replaces the whole local database when the server reports a higher version number, and
     * records the new number so the check in updateAll is false on the next run.
     */
    private void updateDatabase(Context context, DatabaseVersion databaseVersion, DatabaseVersion outdatedDatabaseVersion) {
        Logger.debug("Updating database to: " + databaseVersion.getVersion() + " using date");

        // The old database is cleared before the server copy is written, so the copy does not land
        // on top of existing data.
        LotteryApplication.clearDatabase(context);
        LotteryApplication.copyDatabase(context, databaseVersion.getDatabaseLocation());
        // Storing the version only after the copy means a copy that throws leaves the old number
        // saved, so the next run tries the replacement again.
        AppPrefs.setDatabaseVersion(context,databaseVersion.getVersion());
        AppPrefs.getDatabaseVersion(context);
    }



    /**
     * Fetches 2pm daily draws after the saved daily date, or the whole history on first launch,
     * turns each draw into ContentValues and bulk-inserts them into the table named by the
     * DrawResult schema. The insert query is built and run even when the list is empty. Returns
     * true only when at least one row was fetched, and the caller uses that to decide whether to
     * advance the saved daily date.
     */
    private boolean updateDaily2pm(DatabaseVersion outdatedDatabaseVersion) {
        DailyResultsRepository repository = new DailyResultsRepository();

        // The Calendar only turns the saved epoch-millisecond date into the Date that
        // getDrawsSince takes.
        Calendar lastDrawnDate = Calendar.getInstance();
        lastDrawnDate.setTimeInMillis(outdatedDatabaseVersion.getDailyDate());
        List<DrawResult> resultList = null;

        Logger.debug("updatingDaily ");

        // On first launch the saved date is ignored and the full history is fetched.
        if (AppPrefs.isFirstLaunch(context)) {
            resultList = repository.getAllDraws();
        } else {
            resultList = repository.getDrawsSince(lastDrawnDate.getTime());
        }

        ArrayList<ContentValues> resultDbList = new ArrayList<>();
        for (DrawResult result : resultList) {
            resultDbList.add(result.toContentValues());
        }

        ContentQuery query = DatabaseInsertFactory.create(DrawResult.getTableSchema().getTableName(), resultDbList);
        Logger.debug("inserting: " + resultDbList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(query);

        // An empty fetch returns false, so the caller leaves the saved date where it was and the
        // next run asks again from the same point.
        if (resultDbList.isEmpty()) {
            Logger.debug("result list empty");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fetches 2pm daily prize tiers after the saved daily prize date, or all of them on first
     * launch, and bulk-inserts them; returns whether any tier came back.
     */
    private boolean updateDailyPrizes2pm(DatabaseVersion outdatedDatabaseVersion) {
        DailyResultsRepository repository = new DailyResultsRepository();

        Calendar lastDrawnDate = Calendar.getInstance();
        lastDrawnDate.setTimeInMillis(outdatedDatabaseVersion.getDailyPrizeDate());
        List<PrizeTier> prizeList = null;


        if (AppPrefs.isFirstLaunch(context)) {
            prizeList = repository.getAllPrizes();
        } else {
            prizeList = repository.getPrizesSince(lastDrawnDate.getTime());
        }

        ArrayList<ContentValues> prizeDbList = new ArrayList<>();
        for (PrizeTier result : prizeList) {
            prizeDbList.add(result.toContentValues());
        }

        // The target table is named by a fixed string here, while the draw methods take their
        // table names from their schemas.
        ContentQuery query = DatabaseInsertFactory.create("table_prize_daily_2pm", prizeDbList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(query);

        if (prizeDbList.isEmpty()) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Fetches 9pm draws through the second results package and its own DrawResult type, and
     * inserts them into the table named by that type's schema.
     */
    private boolean updateDaily9pm(DatabaseVersion outdatedDatabaseVersion) {
        ResultsRepository repository = new ResultsRepository();

        Calendar lastDrawnDate = Calendar.getInstance();
        // Reads the same saved daily date as the 2pm fetch, so both fetches start from one point
        // in time.
        lastDrawnDate.setTimeInMillis(outdatedDatabaseVersion.getDailyDate());
        List<app.lottery.results2.DrawResult> resultList = null;

        Logger.debug("updatingDaily ");

        if (AppPrefs.isFirstLaunch(context)) {
            resultList = repository.getAllDraws();
        } else {
            resultList = repository.getDrawsSince(lastDrawnDate.getTime());
        }

        ArrayList<ContentValues> resultDbList = new ArrayList<>();
        for (app.lottery.results2.DrawResult result : resultList) {
            resultDbList.add(result.toContentValues());
        }

        ContentQuery query = DatabaseInsertFactory.create(app.lottery.results2.DrawResult.getTableSchema().getTableName(), resultDbList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(query);

        if (resultDbList.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * The 9pm counterpart of the 2pm prize fetch: it uses the same saved daily prize date, a
     * separate repository and its own fixed table.
     */
    private boolean updateDailyPrizes9pm(DatabaseVersion outdatedDatabaseVersion) {
        ResultsRepository repository = new ResultsRepository();

        Calendar lastDrawnDate = Calendar.getInstance();
        lastDrawnDate.setTimeInMillis(outdatedDatabaseVersion.getDailyPrizeDate());
        List<PrizeTier> prizeList = null;


        if (AppPrefs.isFirstLaunch(context)) {
            prizeList = repository.getAllPrizes();
        } else {
            prizeList = repository.getPrizesSince(lastDrawnDate.getTime());
        }

        ArrayList<ContentValues> prizeDbList = new ArrayList<>();
        for (PrizeTier result : prizeList) {
            prizeDbList.add(result.toContentValues());
        }

        ContentQuery query = DatabaseInsertFactory.create("table_prize_daily_9pm", prizeDbList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(query);

        if (prizeDbList.isEmpty()) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Fetches EuroMillions draws after the saved EuroMillions date, or all on first launch,
     * inserts them into the table named by the EuroMillionsDraw schema, and returns whether any
     * came back.
     */
    private boolean updateEuroDraws(DatabaseVersion outdatedDatabaseVersion) {
        EuroSource euroSource = new EuroSource();

        Calendar lastDrawnDate = Calendar.getInstance();
        lastDrawnDate.setTimeInMillis(outdatedDatabaseVersion.getEuroDate());

        List<EuroMillionsDraw> euroDrawList = null;

        if (AppPrefs.isFirstLaunch(context)) {
            euroDrawList = euroSource.getAllDraws();
        } else {
            euroDrawList = euroSource.getDrawsSince(lastDrawnDate.getTime());
        }

        ArrayList<ContentValues> euroDrawDbList = new ArrayList<ContentValues>();
        for (EuroMillionsDraw draw : euroDrawList) {
            euroDrawDbList.add(draw.toContentValues());
        }

        ContentQuery query = DatabaseInsertFactory.create(EuroMillionsDraw.getTableSchema().getTableName(), euroDrawDbList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(query);

        if (euroDrawDbList.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Fetches EuroDreams draws after the saved EuroDreams date, or all on first launch, and
     * returns whether any row was inserted.
     */
    private boolean updateEuroDreamsDraws(DatabaseVersion outdatedDatabaseVersion) {
        EuroDreamsSource euroDreamsSource = new EuroDreamsSource();

        Calendar lastDrawnDate = Calendar.getInstance();
        lastDrawnDate.setTimeInMillis(outdatedDatabaseVersion.getEuroDreamsDate());

        List<EuroDreamsDraw> euroDreamsDrawList = null;

        if (AppPrefs.isFirstLaunch(context)) {
            euroDreamsDrawList = euroDreamsSource.getAllDraws();
        } else {
            // When the local EuroDreams list was empty, updateAll has already set the saved date
            // to DrawSettings.EURODREAMS_START_DATE, so this fetch starts from that date.
            euroDreamsDrawList = euroDreamsSource.getDrawsSince(lastDrawnDate.getTime());
        }

        ArrayList<ContentValues> euroDrawDbList = new ArrayList<ContentValues>();
        for (EuroDreamsDraw draw : euroDreamsDrawList) {
            euroDrawDbList.add(draw.toContentValues());

        }

        ContentQuery query = DatabaseInsertFactory.create(EuroDreamsDraw.getTableSchema().getTableName(), euroDrawDbList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(query);

        if (euroDrawDbList.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fetches EuroDreams prize tiers from the saved EuroDreams prize date, or all on first launch,
     * into the fixed EuroDreams prize table.
     */
    private boolean updateEuroDreamsPrizes(DatabaseVersion outdatedDatabaseVersion) {
        EuroDreamsSource euroDreamsSource = new EuroDreamsSource();

        Calendar lastDrawnDate = Calendar.getInstance();
        lastDrawnDate.setTimeInMillis(outdatedDatabaseVersion.getEuroDreamsPrizeDate());

        List<PrizeTier> prizeTierList = null;
        if (AppPrefs.isFirstLaunch(context)) {
            prizeTierList = euroDreamsSource.getAllPrizes();
        } else {
            prizeTierList = euroDreamsSource.getPrizesSince(lastDrawnDate.getTime());
        }

        ArrayList<ContentValues> prizeTierDb = new ArrayList<ContentValues>();
        for (PrizeTier prize : prizeTierList) {
            prizeTierDb.add(prize.toContentValues());
        }

        ContentQuery query = DatabaseInsertFactory.create("table_prize_eurodreams", prizeTierDb);
        LotteryDatabase.INSTANCE_LOTTERY.execute(query);

        if (prizeTierDb.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fetches EuroMillions prize tiers from the saved EuroMillions prize date, or all on first
     * launch, into the fixed EuroMillions prize table.
     */
    private boolean updateEuroPrizes(DatabaseVersion outdatedDatabaseVersion) {
        EuroSource euroSource = new EuroSource();

        Calendar lastDrawnDate = Calendar.getInstance();
        lastDrawnDate.setTimeInMillis(outdatedDatabaseVersion.getEuroPrizeDate());

        List<PrizeTier> prizeTierList = null;
        if (AppPrefs.isFirstLaunch(context)) {
            prizeTierList = euroSource.getAllPrizes();
        } else {
            prizeTierList = euroSource.getPrizesSince(lastDrawnDate.getTime());
        }

        ArrayList<ContentValues> prizeTierDb = new ArrayList<ContentValues>();
        for (PrizeTier prize : prizeTierList) {
            prizeTierDb.add(prize.toContentValues());
        }

        ContentQuery query = DatabaseInsertFactory.create("table_prize_euro", prizeTierDb);
        LotteryDatabase.INSTANCE_LOTTERY.execute(query);

        if (prizeTierDb.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Refreshes the number-frequency statistics and returns true when at least one statistic was
     * fetched.
     */
    private boolean updateFrequency(DatabaseVersion outdatedDatabaseVersion) {
        FrequencyStats frequencyStats = new FrequencyStats();
        List<NumberStatistic> frequencyList = null;

        if (AppPrefs.isFirstLaunch(context)) {
            frequencyList = frequencyStats.getAllStatistics();
        } else {
            // The since value comes straight from the frequency value saved in AppPrefs, not from
            // an epoch-millisecond date turned into a Calendar as in the other fetches.
            frequencyList = frequencyStats.getStatisticsSince(AppPrefs.getUpdateFrequency(context));
        }

        ArrayList<ContentValues> contentValuesList = new ArrayList<>();
        // For each statistic, the row matching its number and ball set is deleted before the rows
        // are bulk-inserted. Both values go through sqlEscapeString, so each is
        // compared as a quoted SQL string literal. For example, number 7 in ball set 1 gives:
        // number ='7' and ballset ='1'.
        for (NumberStatistic statistic : frequencyList) {
            contentValuesList.add(statistic.toContentValues());
            // One query per number and ball set, matched by an escaped where clause
            ContentQuery query = DatabaseUpdateFactory.create(NumberStatistic.getTableSchema().getTableName(), "number =" + DatabaseUtils.sqlEscapeString(String.valueOf(statistic.getNumber())) + " and ballset =" + DatabaseUtils.sqlEscapeString(String.valueOf(statistic.getBallset())));
            // Each per-row query runs as soon as it is built, before the single insert below, so
            // three statistics give three per-row queries followed by one insert of three rows.
            LotteryDatabase.INSTANCE_LOTTERY.execute(query);
        }
        // The insert is built from every statistic in the list, including those whose rows were
        // just deleted above.
        ContentQuery query = DatabaseInsertFactory.create(NumberStatistic.getTableSchema().getTableName(), contentValuesList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(query);

        if (contentValuesList.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fetches lotto draws after the saved lotto date, or all on first launch, bulk-inserts them
     * into the table named by the LottoDraw schema, and returns whether any row came back.
     */
    private boolean updateLotto(DatabaseVersion outdatedDatabaseVersion) {
        Logger.debug("updating lotto");
        PrizeRepository prizeRepository = new PrizeRepository();

        Calendar lastDrawnDate = Calendar.getInstance();
        lastDrawnDate.setTimeInMillis(outdatedDatabaseVersion.getLottoDate());

        List<LottoDraw> lottoDrawList = null;
        if (AppPrefs.isFirstLaunch(context)) {
            lottoDrawList = prizeRepository.getAllDraws();
        } else {
            lottoDrawList = prizeRepository.getDrawsSince(lastDrawnDate.getTime());
        }

        ArrayList<ContentValues> lottoDrawDbList = new ArrayList<>();
        for (LottoDraw lottoDraw : lottoDrawList) {
            lottoDrawDbList.add(lottoDraw.toContentValues());
        }

        ContentQuery query = DatabaseInsertFactory.create(LottoDraw.getTableSchema().getTableName(), lottoDrawDbList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(query);

        if (lottoDrawDbList.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fetches lotto prize tiers after the saved lotto prize date, or all on first launch, into the
     * fixed lotto prize table, and returns whether any came back.
     */
    private boolean updateLottoPrizes(DatabaseVersion outdatedDatabaseVersion) {
        PrizeRepository prizeRepository = new PrizeRepository();

        Calendar lastDrawnDate = Calendar.getInstance();
        lastDrawnDate.setTimeInMillis(outdatedDatabaseVersion.getLottoPrizeDate());

        List<PrizeTier> prizeList = null;
        if (AppPrefs.isFirstLaunch(context)) {
            prizeList = prizeRepository.getAllPrizes();
        } else {
            prizeList = prizeRepository.getPrizesSince(lastDrawnDate.getTime());
        }

        ArrayList<ContentValues> prizeDbList = new ArrayList<>();
        for (PrizeTier prize : prizeList) {
            prizeDbList.add(prize.toContentValues());
        }

        ContentQuery query = DatabaseInsertFactory.create("table_prize_lotto", prizeDbList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(query);
        if (prizeDbList.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs the whole update in a fixed order: possible database replacement, pulling saved dates
     * back to local data, then lotto, EuroMillions, EuroDreams, daily and frequency updates, and
     * finally clearing the first-launch flag.
     */
    public void updateAll(Context context) {
        // The server version holds the target dates; the saved state is a snapshot that is
        // reloaded below each time a saved date is rewritten.
        DatabaseVersion databaseVersion = new DatabaseVersionFetcher().fetch(context);
        DatabaseVersion outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);

        // Only a strictly higher server version number triggers a full replacement; an equal or
        // lower number keeps the current database and relies on the fetches below.
        if (databaseVersion.getVersion() > outdatedDatabaseVersion.getVersion()) {
            this.updateDatabase(context, databaseVersion, outdatedDatabaseVersion);
        }

        // The timelines are created after any replacement above, and their first elements serve as
        // the upper bound for the saved dates.
        lottoTimeline = new LottoDates();
        euroMillionsTimeline = new EuroDreamsDates();
        euroDreamsTimeline = new DailyDates();
        daily2pmTimeline = new FrequencyDates();
        daily9pmTimeline = new MiscDates();

        List<Long> lottoDrawDates = lottoTimeline.getItems();
        List<Long> lottoPrizeDates = lottoTimeline.getPrizeDates();

        List<Long> euroDrawDates = euroMillionsTimeline.getItems();
        List<Long> euroPrizeDates = euroMillionsTimeline.getPrizeDates();

        List<Long> euroDreamsDrawDates = euroDreamsTimeline.getItems();
        List<Long> euroDreamsPrizeDates = euroDreamsTimeline.getPrizeDates();

        List<Long> dailyDrawDates = daily2pmTimeline.getItems();
        List<Long> dailyPrizeDates = daily2pmTimeline.getPrizeDates();

        daily9pmTimeline.getItems();
        daily9pmTimeline.getPrizeDates();

        // Logs saved and server dates for lotto, EuroDreams, daily prizes and frequency before any
        // saved date is changed.
        Logger.info("Lotto saved date: " + outdatedDatabaseVersion.getLottoDate());
        Logger.info("Lotto downloaded date: " + databaseVersion.getLottoDate());
        Logger.info("EuroDreams saved date: " + outdatedDatabaseVersion.getEuroDreamsDate());
        Logger.info("EuroDreams downloaded date: " + databaseVersion.getEuroDreamsDate());
        Logger.info("Daily Prize saved date: " + outdatedDatabaseVersion.getDailyPrizeDate());
        Logger.info("Daily Prize downloaded date: " + databaseVersion.getDailyPrizeDate());
        Logger.info("Frequency saved date: " + outdatedDatabaseVersion.getFrequencyDate());
        Logger.info("Frequency downloaded date: " + databaseVersion.getFrequencyDate());

        // Saved dates that are ahead of the dates stored in the database are moved back to them
        if (lottoDrawDates.size() > 0) {
            // For example, a saved lotto date of 5000 with a first local date of 4000 becomes
            // 4000, and the snapshot is reloaded so the fetches below start from 4000; a saved
            // 3000 stays unchanged.
            if (outdatedDatabaseVersion.getLottoDate() > lottoDrawDates.get(0)) {
                Logger.debug("settings saved lotto date to database date: " + lottoDrawDates.get(0));
                AppPrefs.setLottoUpdate(context,lottoDrawDates.get(0));
                outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);
            }
        }

        // Same pulling back for the lotto prize date, skipped when the prize list is empty.
        if (lottoPrizeDates.size() > 0) {
            if (outdatedDatabaseVersion.getLottoPrizeDate() > lottoPrizeDates.get(0)) {
                AppPrefs.setLottoPrizeUpdate(context, lottoPrizeDates.get(0));
                outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);
            }
        }

        // The debug line is written whenever the list is non-empty, even when the saved date is
        // not changed.
        if (euroDrawDates.size() > 0) {
            Logger.debug("settings saved euro date to database date: " + euroDrawDates.get(0));
            if (outdatedDatabaseVersion.getEuroDate() > euroDrawDates.get(0)) {
                AppPrefs.setEuromillionsUpdate(context, euroDrawDates.get(0));
                outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);
            }
        }

        if (euroPrizeDates.size() > 0) {
            if (outdatedDatabaseVersion.getEuroPrizeDate() > euroPrizeDates.get(0)) {
                AppPrefs.setEuromillionsPrizeUpdate(context, euroPrizeDates.get(0));
                outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);
            }
        }

        // Unlike the other games, an empty EuroDreams draw list is not skipped: the else branch
        // below resets the saved date.
        if (euroDreamsDrawDates.size() > 0) {
            Logger.debug("settings saved euro date to database date: " + euroDreamsDrawDates.get(0));
            if (outdatedDatabaseVersion.getEuroDreamsDate() > euroDreamsDrawDates.get(0)) {
                AppPrefs.setEurodreamsUpdate(context, euroDreamsDrawDates.get(0));
                outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);
            }
        }else{
            // Runs on every call while the list stays empty, so the saved date is set back to the
            // start date each time and the fetch begins there.
            AppPrefs.setEurodreamsUpdate(context, DrawSettings.EURODREAMS_START_DATE);
            outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);
            Logger.debug("eurodreams database is empty, setting first date to " + DrawSettings.EURODREAMS_START_DATE);
        }

        // The same start-date reset applies to EuroDreams prizes when their local list is empty.
        if (euroDreamsPrizeDates.size() > 0) {
            if (outdatedDatabaseVersion.getEuroDreamsPrizeDate() > euroDreamsPrizeDates.get(0)) {
                AppPrefs.setEurodreamsPrizeUpdate(context, euroDreamsPrizeDates.get(0));
                outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);
            }
        }else{
            AppPrefs.setEurodreamsPrizeUpdate(context, DrawSettings.EURODREAMS_START_DATE);
            outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);
            Logger.debug("eurodreams database is empty, setting first date to " + DrawSettings.EURODREAMS_START_DATE);
        }

        // The daily draw date is pulled back using the 2pm timeline only; the daily prize date
        // below follows the same rule.
        if (dailyDrawDates.size() > 0) {
            Logger.debug("settings saved daily 2pm date to database date: " + dailyDrawDates.get(0));
            if (outdatedDatabaseVersion.getDailyDate() > dailyDrawDates.get(0)) {
                AppPrefs.setDailyUpdate(context, dailyDrawDates.get(0));
                outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);
            }
        }

        if (dailyPrizeDates.size() > 0) {
            if (outdatedDatabaseVersion.getDailyPrizeDate() > dailyPrizeDates.get(0)) {
                AppPrefs.setDailyPrizeUpdate(context, dailyPrizeDates.get(0));
                outdatedDatabaseVersion = AppPrefs.loadUpdateState(context);
            }
        }

        Logger.debug("Server database version " + databaseVersion.getVersion());
        Logger.debug("Device database version " + outdatedDatabaseVersion.getVersion());
        // Each game group is preceded by a progress step: 15 lotto, 30 EuroMillions, 45
        // EuroDreams, 60 daily, 80 frequency, 100 done.
        publishProgress(15);
        if (isLottoOutdated(databaseVersion)) {
            Logger.debug("need update lotto");

            // The fetch starts from the snapshot date, which may have been pulled back above; the
            // server date is saved only when rows came back, so saved 1000 with server 2000
            // becomes 2000 after a non-empty fetch and stays 1000 after an empty one.
            if (this.updateLotto(outdatedDatabaseVersion)) {
                if (outdatedDatabaseVersion.getLottoDate() < databaseVersion.getLottoDate()) {
                    AppPrefs.setLottoUpdate(context,databaseVersion.getLottoDate());
                }
            }
        } else {
            Logger.debug("don't need update lotto");
        }

        // Lotto prizes follow the same rule: fetch from the snapshot prize date, then move to the
        // server prize date if any tiers came back.
        if (this.isLottoPrizeOutdated(databaseVersion)) {
            if (this.updateLottoPrizes(outdatedDatabaseVersion)) {
                if (outdatedDatabaseVersion.getLottoPrizeDate() < databaseVersion.getLottoPrizeDate()) {
                    AppPrefs.setLottoPrizeUpdate(context,databaseVersion.getLottoPrizeDate());
                }
            }
        }


        publishProgress(30);
        // EuroMillions draws use the same fetch-then-advance rule, based on the EuroMillions date.
        if (this.isEuroOutdated(databaseVersion)) {
            if (this.updateEuroDraws(outdatedDatabaseVersion)) {
                if (outdatedDatabaseVersion.getEuroDate() < databaseVersion.getEuroDate()) {
                    AppPrefs.setEuromillionsUpdate(context,databaseVersion.getEuroDate());
                }
            }
        }
        // EuroMillions prizes are advanced only after a non-empty prize fetch.
        if (this.isEuroPrizeOutdated(databaseVersion)) {
            if (this.updateEuroPrizes(outdatedDatabaseVersion)) {
                if (outdatedDatabaseVersion.getEuroPrizeDate() < databaseVersion.getEuroPrizeDate()) {
                    AppPrefs.setEuromillionsPrizeUpdate(context,databaseVersion.getEuroPrizeDate());
                }
            }
        }

        publishProgress(45);
        // EuroDreams draws are fetched from the snapshot, which may hold the start date set above,
        // and the saved date moves to the server date after a non-empty fetch.
        if (this.isEuroDreamsOutdated(databaseVersion)) {
            if (this.updateEuroDreamsDraws(outdatedDatabaseVersion)) {
                if (outdatedDatabaseVersion.getEuroDreamsDate() < databaseVersion.getEuroDreamsDate()) {
                    AppPrefs.setEurodreamsUpdate(context,databaseVersion.getEuroDreamsDate());
                }
            }
        }else{
            Logger.debug("don't need update eurodreams");
        }

        // EuroDreams prizes follow the same rule, starting from a possibly reset start date.
        if (this.isEuroDreamsPrizeOutdated(databaseVersion)) {
            if (this.updateEuroDreamsPrizes(outdatedDatabaseVersion)) {
                if (outdatedDatabaseVersion.getEuroDreamsPrizeDate() < databaseVersion.getEuroDreamsPrizeDate()) {
                    AppPrefs.setEurodreamsPrizeUpdate(context,databaseVersion.getEuroDreamsPrizeDate());
                }
            }
        }

        publishProgress(60);

        // Both the 2pm and 9pm fetches use the same saved daily date, because
        // outdatedDatabaseVersion is not re-read between them. The daily date moves forward if
        // either fetch returns rows. The second setDailyUpdate writes the same server value again.
        if (this.isDailyOutdated(databaseVersion)) {
            Logger.debug("checking need update Daily ");

            if (this.updateDaily2pm(outdatedDatabaseVersion)) {
                if (outdatedDatabaseVersion.getDailyDate() < databaseVersion.getDailyDate()) {
                    AppPrefs.setDailyUpdate(context,databaseVersion.getDailyDate());
                }
            }
            if (this.updateDaily9pm(outdatedDatabaseVersion)) {
                if (outdatedDatabaseVersion.getDailyDate() < databaseVersion.getDailyDate()) {
                    AppPrefs.setDailyUpdate(context,databaseVersion.getDailyDate());
                }
            }

        } else {
            Logger.info("not updateing Daily ");
        }

        // Both prize fetches start from the same snapshot prize date, and either one returning
        // tiers moves the saved daily prize date to the server's.
        if (this.isDailyPrizeOutdated(databaseVersion)) {
            if (this.updateDailyPrizes2pm(outdatedDatabaseVersion)) {
                if (outdatedDatabaseVersion.getDailyPrizeDate() < databaseVersion.getDailyPrizeDate()) {
                    AppPrefs.setDailyPrizeUpdate(context,databaseVersion.getDailyPrizeDate());
                }
            }

            if (this.updateDailyPrizes9pm(outdatedDatabaseVersion)) {
                if (outdatedDatabaseVersion.getDailyPrizeDate() < databaseVersion.getDailyPrizeDate()) {
                    AppPrefs.setDailyPrizeUpdate(context,databaseVersion.getDailyPrizeDate());
                }
            }
        }


        publishProgress(80);

        // The saved frequency value is replaced by the server's only after a refresh that returned
        // at least one statistic, and only when the two values differ.
        if (this.isFrequencyOutdated(databaseVersion)) {
            Logger.debug("checking need update Frequency in InitTask ");

            if (this.updateFrequency(outdatedDatabaseVersion)) {
                if (!outdatedDatabaseVersion.getFrequencyDate().equals(databaseVersion.getFrequencyDate())) {
                    AppPrefs.setUpdateFrequency(context,databaseVersion.getFrequencyDate());
                }
            }
        }

        publishProgress(100);
        // Cleared only after every step above; if an exception ends the run earlier, the flag
        // stays set and the next run fetches full histories again.
        AppPrefs.setFirstLaunch(context,false);
    }
}
