/*
 * Visitor whose callbacks all do nothing, for places that need a DataVisitor but should handle no
 * record.
 */
package com.qualatra.indoormap.dataprocess;

final class NullDataVisitor implements DataVisitor {

	NullDataVisitor() {
	}

	public final void visitNone(final None none) {
	}

	public final void visitPoint(final Point point) {
	}

	public final void visitPline(final Pline pline) {
	}

	public final void visitRegion(final Region region) {
	}

}
