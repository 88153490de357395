/*
 * Visitor that appends only Pline records to the caller-supplied list; None, Point and Region
 * visits are ignored.
 */
package com.qualatra.indoormap.dataprocess;

import java.util.List;

final class PlineCollector implements DataVisitor {
	
	/**
	 * Owned by the caller and filled in visit order.
	 */
	private final List recordList;

	PlineCollector(final List recordList) {
		this.recordList = recordList;
    }


	public final void visitNone(final None none) {
	}

	public final void visitPoint(final Point point) {
	}

	public final void visitPline(final Pline pline) {
		recordList.add(pline);
	}

	public final void visitRegion(final Region region) {
	}

}
