/*
 * One mutable Object field serves several unrelated roles, and each method casts it to the type
 * its role needs. It may hold a DexInstaller that build wraps in an InstallerHolder, an
 * ExtractionState that collects extracted native libraries, or an ArrayList of steps. Callers must
 * pick the constructor and methods that match what they stored, because a mismatch fails with
 * ClassCastException.
 */
package app.compat;

import app.assetpack.InstallerHolder;
import app.install.DexInstaller;
import app.install.LazyInstance;
import app.install.LazyInstances;
import app.nativelib.ExtractionCallback;
import app.nativelib.ExtractionState;
import app.nativelib.NativeLibEntry;
import app.tutorial.Step;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class ResultBuffer implements DexInstaller, ExtractionCallback {
  public Object data;

  /**
   * Starts in list mode with the given initial capacity, so only the list methods fit this state.
   */
  public ResultBuffer(int size) {
    data = new ArrayList<>(size);
  }

  public ResultBuffer(Object data) {
    this.data = data;
  }

  @Override
  public Object build() {
    LazyInstance lazyInstance = LazyInstances.create((DexInstaller) data);
    return new InstallerHolder(lazyInstance);
  }

  @Override
  public void addFile(NativeLibEntry entry, File extractedLibrary, boolean extracted) {
    ((ExtractionState) data).extractedFiles.add(extractedLibrary);
    // Every file is recorded, but one entry that was not extracted clears the completion flag;
    // nothing in this class sets it back to true.
    if (!extracted) {
      ((ExtractionState) data).complete.set(false);
    }
  }

  public void add2(Step element) {
    ((ArrayList) data).add(element);
  }

  public void addAll(Object step2) {
    final Object[] steps = (Object[]) step2;
    // An empty array leaves the list untouched. Otherwise capacity is grown once before copying,
    // e.g. a size of 3 plus 4 steps reserves room for 7.
    if (steps.length > 0) {
      final ArrayList list = (ArrayList) data;
      list.ensureCapacity(list.size() + steps.length);
      Collections.addAll((ArrayList) data, steps);
    }
  }

  public int size2() {
    return ((ArrayList) data).size();
  }

  public Object[] toArray2(Object[] result) {
    // ArrayList.toArray fills and returns the given array if it is big enough; otherwise it
    // returns a new array of the same runtime type.
    return ((ArrayList) data).toArray(result);
  }
}
