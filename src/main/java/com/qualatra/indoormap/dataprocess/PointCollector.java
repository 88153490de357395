/*
 * Visitor that appends only Point records to the caller-supplied list; None, Pline and Region
 * visits are ignored.
 */
package com.qualatra.indoormap.dataprocess;

import java.util.List;

final class PointCollector implements DataVisitor {
	
	/**
	 * Owned by the caller and filled in visit order.
	 */
	private final List recordList;

	PointCollector(final List recordList) {
		this.recordList = recordList;
        
    }

	public final void visitNone(final None none) {
	}

	public final void visitPoint(final Point point) {
		recordList.add(point);
	}

	public final void visitPline(final Pline pline) {
	}

	public final void visitRegion(final Region region) {
	}

}
