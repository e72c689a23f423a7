/*
 * Callbacks fired when an item drag starts and when it ends.
 */
package app.schedule.touch;

public interface DragActionListener {
  void onDragStart();

  void onDragEnd();
}
