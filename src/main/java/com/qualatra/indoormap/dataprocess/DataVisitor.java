/*
 * Callbacks that MapInfoFileReader.readData invokes once per parsed object, by geometry kind.
 */
package com.qualatra.indoormap.dataprocess;

public interface DataVisitor {

	public void visitPoint(Point point);

	public void visitPline(Pline pline);

	public void visitRegion(Region region);

	public void visitNone(None none);
}
