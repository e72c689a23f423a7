/*
 * Holds four parts that are used in two different ways depending on the constructor. The no-arg
 * form fills them with a pool, an adjacency map, a list and a set for visit's depth-first
 * topological sort. The four-argument form stores suppliers that build combines into an AssetPack.
 * Each method casts the fields to the types its constructor stored, so visit needs the first form
 * and build the second.
 */
package app.graph;

import app.assetpack.AssetPack;
import app.assetpack.DayList;
import app.assetpack.DexSupplier;
import app.assetpack.ExtractionHelper;

import java.util.HashMap;

import app.core.DexHandle;
import app.core.DexHandles;
import app.core.DexInstaller;

import java.util.ArrayList;
import java.util.HashSet;

import app.pool.ObjectPool;

public final class SupplierGraph implements DexInstaller {
  public final Object cache;
  public final Object graph;
  public final Object sorted;
  public final Object stack;

  public SupplierGraph() {
    this.cache = new ObjectPool<>(10);
    this.graph = new HashMap<Object, ArrayList<Object>>();
    this.sorted = new ArrayList<Object>();
    this.stack = new HashSet<Object>();
  }

  public SupplierGraph(DexInstaller cache, DexSupplier graph, DexInstaller sorted, DexInstaller stack) {
    this.cache = cache;
    this.graph = graph;
    this.sorted = sorted;
    this.stack = stack;
  }

  @Override
  public final Object build() {
    // Two parts are built eagerly here and two are wrapped by DexHandles.wrap instead. The casts
    // require an instance made with the four-argument constructor.
    Object _cache = ((DexInstaller)cache).build();
    DexHandle _graph = DexHandles.wrap((DexInstaller)graph);
    Object _sorted = ((DexInstaller)sorted).build();
    DexHandle _stack = DexHandles.wrap((DexInstaller)stack);

    return new AssetPack((DayList)_cache, _graph, (ExtractionHelper)_sorted, _stack);
  }

  /**
   * Depth-first post-order: a node joins sorted only after all its neighbours have, so
   * dependencies come first. For example, with A->[B] and B->[C], visit(A) ends with sorted = [C,
   * B, A]. With A->B and B->A, A is met again while still in stack and an exception is thrown. The
   * sorted and stack arguments are used here, not the fields of the same names.
   */
  public final void visit(Object node, ArrayList sorted, HashSet stack) {
    // Finished nodes are skipped, so a dependency shared by several nodes is added only once.
    if (sorted.contains(node)) return;
    if (stack.contains(node)) throw new RuntimeException("This graph contains cyclic dependencies");

    stack.add(node);

    ArrayList neighbors = (ArrayList)((HashMap)graph).getOrDefault(node, null);
    if (neighbors != null) {
      for (int i = 0, n = neighbors.size(); i < n; i++) {
        Object adjacent = neighbors.get(i);
        visit(adjacent, sorted, stack);
      }
    }

    // Keeps stack limited to the nodes on the current path, so a node reached again from another
    // branch is not taken for a cycle.
    stack.remove(node);
    sorted.add(node);
  }
}
