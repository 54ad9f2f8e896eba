package listeners;

/** Told when the user picks a draw, by its date (ms). */
public interface DrawListener {

    void onDrawSelected(long draw);
}
