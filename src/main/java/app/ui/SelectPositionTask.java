/*
 * Runnable that, when run, calls setSelection on owner's list view with the stored position.
 */
package app.ui;

public final class SelectPositionTask
  implements Runnable {
  public final PinTasksListAdapter owner;

  public final int position;

  public SelectPositionTask(final PinTasksListAdapter owner, final int position) {
    this.owner = owner;
    this.position = position;
  }

  @Override
  public void run() {
    owner.listView.setSelection(position);
  }
}
