package app.dao;

import app.lang.Trio;
import app.store.BaseStore;

import java.util.ArrayList;

/**
 * Reads and writes activity log entries keyed by id and name.
 */
public interface ActivityLogStore extends BaseStore {

  int countEntries(int id, String name);

  void addEntry(int id, String name);

  void removeEntry(int id);

  ArrayList<Trio<Integer, String, Integer>> getEntries();
}
