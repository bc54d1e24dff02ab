package dormetro.iotviewapp.main.data;

/**
 * Plain holder for one list row: icon resource, label text, and an arrow flag.
 */
public class DataMyItem {

    public String text;
    public int icon;
    public boolean isShowArrow;

    public DataMyItem(int icon, String text, boolean isShowArrow) {
        this.icon = icon;
        this.text = text;
        this.isShowArrow = isShowArrow;
    }
}
