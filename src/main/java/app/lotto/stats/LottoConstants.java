/*
 * Holds the default ballset name, "lotto", in a static field that is not final, so any code can
 * reassign it.
 */
package app.lotto.stats;

public abstract class LottoConstants {
   public static String DEFAULT_BALLSET = "lotto";
    
  
}
