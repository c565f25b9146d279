/*
 * Stores each node with an edge list created lazily from a pool of up to 10 reusable lists, and
 * clear returns those lists to the pool. topologicalSort runs a depth-first visit from every node,
 * so every edge target comes before its source. It returns the same internal list on each call,
 * and the next sort clears that list.
 */
package graph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import androidx.collection.SimpleArrayMap;

import androidx.core.util.Pools;

/**
 * Directed graph of nodes and their edge lists, with a depth-first topological sort.
 */
public final class DependencyGraph {
  private final Pools.Pool pool = new Pools.SimplePool(10);
  private final SimpleArrayMap nodes = new SimpleArrayMap();
  private final ArrayList sorted = new ArrayList();
  private final HashSet visiting = new HashSet();

  private void visit(Object node, ArrayList result, HashSet visiting) {
    // Finished nodes are skipped, and meeting a node still on the visiting path means a cycle.
    // Example: A→B and B→C give [C, B, A]; A→B with B→A throws when B revisits A.
    if (result.contains(node))
      return;
    else if (visiting.contains(node))
      throw new RuntimeException("This graph contains cyclic dependencies");

    visiting.add(node);
    ArrayList _edges = (ArrayList) nodes.get(node);
    if (_edges != null) {
      int sz = _edges.size();
      for (int i = 0; i < sz; i ++)
        visit(_edges.get(i), result, visiting);
    }
    visiting.remove(node);
    result.add(node);
  }

  private ArrayList obtainList() {
    ArrayList acquire = ((ArrayList) pool.acquire());
    return acquire == null ? new ArrayList() : acquire;
  }

  private void recycleList(ArrayList list) {
    list.clear();
    // Cleared before release so that reused lists start empty; when the pool is already full,
    // release drops the list.
    pool.release(list);
  }

  public void addEdge(Object node1, Object node2) {
    // Both endpoints must already have been added with addNode; the same edge added twice is
    // stored twice.
    if (!(nodes.containsKey(node1) && nodes.containsKey(node2)))
      throw new IllegalArgumentException("All nodes must be present in the graph " + "before being" +
          " added as an edge");

    ArrayList edges = (ArrayList) nodes.get(node1);
    if (edges == null) {
      edges = obtainList();
      nodes.put(node1, edges);
    }
    edges.add(node2);
  }

  public void addNode(Object node) {
    if (nodes.containsKey(node)) // Do not override existing node mapping
      return;

    // The edge list is created lazily in addEdge
    nodes.put(node, null);
  }

  public void clear() {
    for (int i = 0, sz = this.nodes.size(); i < sz; i++) {
      ArrayList edges = (ArrayList) this.nodes.valueAt(i);
      if (edges != null)
        recycleList(edges);
    }
    nodes.clear();
  }

  public boolean containsNode(Object node) {
    return nodes.containsKey(node);
  }

  public List getEdges(Object node) {
    // Null for a node without edges or not in the graph; otherwise the live edge list.
    return (List) nodes.get(node);
  }

  public List getParents(Object node) {
    final int sz = nodes.size();
    ArrayList parents = null;

    for (int i = 0; i < sz; i++) {
      ArrayList edges = (ArrayList) nodes.valueAt(i);
      if (edges != null) {
        if (edges.contains(node)) {
          if (parents == null)
            parents = new ArrayList();

          Object key = nodes.keyAt(i);
          parents.add(key);
        }
      }
    }

    return parents;
  }

  public ArrayList topologicalSort() {
    sorted.clear();
    // visiting is cleared because an earlier sort that threw may have left nodes in it.
    visiting.clear();

    // Visit all the nodes
    for (int i = 0, sz = nodes.size(); i < sz; i++) {
      Object key = nodes.keyAt(i);
      visit(key, sorted, visiting);
    }

    return sorted;
  }

  public boolean hasParent(Object node) {
    for (int i = 0, size = nodes.size(); i < size; i++) {
      ArrayList edges = (ArrayList) nodes.valueAt(i);
      if (edges != null && edges.contains(node))
        return true;
    }
    return false;
  }
}
