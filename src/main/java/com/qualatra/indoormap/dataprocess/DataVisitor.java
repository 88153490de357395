package com.qualatra.indoormap.dataprocess;

/**
 * Called once per feature by MapInfoFileReader.readData. Rectangles and multi regions also arrive
 * through visitRegion.
 */
public abstract interface DataVisitor {

	public abstract void visitPoint(Point point);

	public abstract void visitPline(Pline pline);

	public abstract void visitRegion(Region region);

	public abstract void visitNone(None none);
}
