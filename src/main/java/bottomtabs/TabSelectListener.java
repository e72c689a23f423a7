package bottomtabs;

/** Told the id of the tab the user or the code selected. */
public interface TabSelectListener {
    void onTabSelected(int tabId);
}
