package query;

/**
 * Receives the rows of a query, one at a time, then onComplete once all have been delivered.
 */
public interface Callback<T> {

    void onRow(T row);

    void onComplete();
}
