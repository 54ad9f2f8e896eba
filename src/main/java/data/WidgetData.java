package data;

/**
 * What a game's home page card shows: the next draw's date (ms), its jackpot text (HTML), whether
 * the jackpot is guaranteed, and the sales text.
 */
public class WidgetData {

    private WidgetType widgetType;
    private long date;
    private boolean guaranteed;
    private String amount;
    private String sales;

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(WidgetType widgetType) {
        this.widgetType = widgetType;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isGuaranteed() {
        return guaranteed;
    }

    public void setGuaranteed(boolean guaranteed) {
        this.guaranteed = guaranteed;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }
}
