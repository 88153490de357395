/*
 * Holds one search node for the router: its node id, the cost accumulated from the start
 * (Float.MAX_VALUE until set) and a parent used to rebuild the path. Nodes compare by cost, so a
 * PriorityQueue yields the cheapest one first.
 */
package com.qualatra.indoormap.route;

public class Node implements Comparable {
    /**
     * 节点id
     */
    public String key;
    /**
     * 开销
     */
    public float cost = Float.MAX_VALUE;

    /**
     * 父节点
     */
    public Node parent;

    public void addParent(Node parent, Link link) {
        // Only the parent is kept; the link argument is not stored.
        this.parent = parent;
    }

    public int compareTo(Node another) {
        return (cost < another.cost) ? -1 : ((cost > another.cost) ? 1 : 0);
    }

    @Override
    public final int compareTo(Object another) {
        return compareTo((Node) another);
    }

}
