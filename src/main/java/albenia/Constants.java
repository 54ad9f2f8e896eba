/*
 * Holds one mutable, process-wide static int counter that starts at zero.
 */
package albenia;

public class Constants {

    public static int count = 0;
}
