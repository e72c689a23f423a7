package app.colorlistener;

/** Told when the colour chosen in a colour picker changes. */
public interface ColorChangeListener {
    void onColorChanged();
}
