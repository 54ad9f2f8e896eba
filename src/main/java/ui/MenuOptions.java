package ui;

/**
 * The entries the header's menu can offer; each screen picks its own with
 * Tracker.setMenuItems.
 */
public class MenuOptions {

    public enum Item {
        Settings, Help, Upgrade, About, Share, Update
    }
}
