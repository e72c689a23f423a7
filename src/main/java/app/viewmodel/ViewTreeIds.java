/*
 * Holds one constant integer id, which the static initializer sets once.
 */
package app.viewmodel;

public final class ViewTreeIds {

  public static final int view_tree_view_model_store_owner;

  static {
    view_tree_view_model_store_owner = 2131297457;
  }
}
