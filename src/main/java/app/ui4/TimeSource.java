package app.ui4;

import app.mvp.BaseView;

public interface TimeSource extends BaseView {

    /**
     * @return uptime in deciseconds since boot, wrapped to the int range
     */
    int uptimeSeconds();

    /**
     * @return uptime in milliseconds
     */
    long uptimeMillis();
}
