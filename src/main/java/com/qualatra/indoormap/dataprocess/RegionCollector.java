/*
 * Visitor that appends only Region records to the caller-supplied list; None, Point and Pline
 * visits are ignored.
 */
package com.qualatra.indoormap.dataprocess;

import java.util.List;

final class RegionCollector implements DataVisitor {
	
	/**
	 * Owned by the caller and filled in visit order.
	 */
	private final List recordList;

	RegionCollector(final List recordList) {
		this.recordList = recordList;
    }

	public final void visitNone(final None none) {
	}

	public final void visitPoint(final Point point) {
	}

	public final void visitPline(final Pline pline) {
	}

	public final void visitRegion(final Region region) {
		recordList.add(region);
	}

}
