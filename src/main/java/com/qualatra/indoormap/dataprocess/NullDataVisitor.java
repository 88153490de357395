package com.qualatra.indoormap.dataprocess;

/**
 * Every visit method is empty, so passing this visitor leaves all records unrecorded.
 */
final class NullDataVisitor implements DataVisitor {

	NullDataVisitor() {
	}

	public final void visitNone(final com.qualatra.indoormap.dataprocess.None none) {
	}

	public final void visitPoint(final com.qualatra.indoormap.dataprocess.Point point) {
	}

	public final void visitPline(final com.qualatra.indoormap.dataprocess.Pline pline) {
	}

	public final void visitRegion(final com.qualatra.indoormap.dataprocess.Region region) {
	}

}
