/*
 * Visitor that appends each visited None record to the list given at construction and ignores
 * every other record kind.
 */
package com.qualatra.indoormap.dataprocess;

import java.util.List;

final class NoneCollector implements DataVisitor {

	/**
	 * Caller-owned list; this class only appends to it.
	 */
	private final List recordList;

	NoneCollector(final List recordList) {
		this.recordList = recordList;
	}

	public final void visitNone(None none) {
		recordList.add(none);
	}

	public final void visitPoint(Point point) {
	}

	public final void visitPline(Pline pline) {
	}

	public final void visitRegion(Region region) {
	}

}
