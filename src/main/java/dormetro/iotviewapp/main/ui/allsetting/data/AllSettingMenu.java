package dormetro.iotviewapp.main.ui.allsetting.data;

/**
 * One entry of the all-settings menu: its title (which also picks its page), its icon and the
 * icon shown while it is the selected entry.
 */
public class AllSettingMenu {
    public String title;
    public int icon;
    public int selectedIcon;
    public boolean selected;

    public AllSettingMenu(String title, int icon, int selectedIcon, boolean selected) {
        this.title = title;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.selected = selected;
    }
}
