/*
 * Contract for storing entries under an int id and a name. getEntries returns
 * integer-string-integer triples, and loadAll forwards to getEntries.
 */
package app.dao;

import kotlin.Triple;
import app.data.BaseDao;

import java.util.ArrayList;

public interface ActivityLogStore extends BaseDao {

  int countEntries(int id, String name);

  void addEntry(int id, String name);

  void removeEntry(int id);

  ArrayList<Triple<Integer, String, Integer>> getEntries();

  /** Every stored row (see getEntries). */
  default ArrayList<Triple<Integer, String, Integer>> loadAll() { return getEntries(); }
}
