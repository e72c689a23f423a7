package app.snack;

/**
 * What a snack does: onAction runs when its action button is pressed, onDismiss when it goes away
 * without the action. The handled flag makes either run at most once.
 */
public abstract class SnackState {

    public boolean handled;

    public abstract void onDismiss();

    public abstract void onAction();
}
