/*
 * Builds a directed graph from encoded point and line data, then finds least-cost routes between
 * two positions. loadData decodes the points, indexes them by NodeID and turns each line into one
 * or two Link entries in an adjacency map keyed by start node id. route snaps the start and end to
 * the nearest point on the same floor and runs a Dijkstra-style search whose edge costs depend on
 * the chosen strategy. It returns the end Node, and prepareResult follows its parent chain back
 * into an ordered point list, optionally adding floor-change POIs and directions. loadData must
 * run before route, prepareResult or release.
 */
package com.qualatra.indoormap.route;

import com.qualatra.indoormap.common.GeoTools;
import com.qualatra.indoormap.dataprocess.MapInfoFileReader;
import com.qualatra.indoormap.dataprocess.Pline;
import com.qualatra.indoormap.dataprocess.Point;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.POIData;
import com.qualatra.indoormap.map.POI;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class RouteEngine {
    /**
     * 最快
     */
    public final static int STRATEGY_DEFAULT      = 0;
    /**
     * 电梯优先
     */
    public final static int STRATEGY_LADDER       = 1;
    /**
     * 扶梯优先
     */
    public final static int STRATEGY_ESCALATOR    = 2;
    /**
     * 步行优先
     */
    public final static int STRATEGY_STAIR        = 3;
    
    /**
     * 点要素列表
     */
    private List points = null;
    /**
     * 线要素列表
     */
    private List plines = null;
    /**
     * 点要素列表<Id,Point>
     */
    private Map pointsById = null;
    /**
     * 邻接表<节点,连接线列表>
     */
    private Map linksByNode = null;
    
    /**
     * getLinkCost divides the distance by this value for the link kinds a strategy favours and
     * multiplies it for the other kinds that strategy checks.
     */
    private float speedFactor = 10.0f;
    /**
     * 获取线段开销
     */
    private float getLinkCost(Link link, int costStrategy) {
        // With dis 20 under STRATEGY_LADDER, kinds 1 and 4 cost 2, kinds 2, 3 and 6 cost 200, and
        // any other kind costs 20. STRATEGY_DEFAULT and unknown strategy values return the plain
        // distance.
        switch (costStrategy) {
            // 电梯优先
            case STRATEGY_LADDER:
                if (link.kind == 1 || link.kind == 4) {
                    return link.dis / speedFactor;
                } else if (link.kind == 2 || link.kind == 6) {
                    return link.dis * speedFactor;
                } else if (link.kind == 3) {
                    return link.dis * speedFactor;
                }
                // A kind that none of the branches checks breaks out here and falls to the plain
                // distance below.
                break;

            // 扶梯优先
            case STRATEGY_ESCALATOR:
                if (link.kind == 1 || link.kind == 4) {
                    return link.dis * speedFactor;
                } else if (link.kind == 2 || link.kind == 6) {
                    return link.dis / speedFactor;
                } else if (link.kind == 3) {
                    return link.dis * speedFactor;
                }
                break;

            // 步行优先
            case STRATEGY_STAIR:
                if (link.kind == 1 || link.kind == 4) {
                    return link.dis * speedFactor;
                } else if (link.kind == 2 || link.kind == 6) {
                    return link.dis * speedFactor;
                } else if (link.kind == 3) {
                    return link.dis / speedFactor;
                }
                break;

            // 综合最优
            default:
        }
        return link.dis;
    }

    /**
     * 查找最近点
     *
     * @param lat
     * @param lon
     */
    private Point findNearestPoint(double lat, double lon, String floorId) {
        // Builds a PointDistance for every point whose "Floor" attribute matches floorId ignoring
        // case, then sorts them to take the closest.
        List list = new LinkedList();
        Iterator iterator = points.iterator();
        while (iterator.hasNext()) {
            Point p = (Point) iterator.next();
            // 楼层一致
            if (floorId.equalsIgnoreCase(p.getAttribute("Floor"))) {
                PointDistance pd = new PointDistance();
                pd.point = p;

                // Points keep longitude in x and latitude in y, so the query point is built the
                // same way before measuring the ellipsoid distance.
                GeoTools.GeoPoint gp0 = new GeoTools.GeoPoint();
                gp0.x = lon;
                gp0.y = lat;
                GeoTools.GeoPoint gp1 = new GeoTools.GeoPoint();
                gp1.x = p.gpoint.x;
                gp1.y = p.gpoint.y;

                pd.distance = GeoTools.distanceOnEllipsoid(gp0, gp1);
                list.add(pd);
            }
        }
        Collections.sort(list);
        // If no point is on that floor the list is empty and get(0) throws
        // IndexOutOfBoundsException.
        PointDistance front = (PointDistance) list.get(0);
        return (Point) front.point;
    }

    /**
     * This returns the live field, and after loadData the list is always empty because lines are
     * cleared once they become links.
     */
    public List getPlinelist() {
        return plines;
    }

    public List getPointlist() {
        return points;
    }


    /**
     * Every call replaces all earlier points, lines, index entries and links with fresh
     * collections.
     */
    public void loadData(byte[] pointData, byte[] plineData) {
        // 初始化
        this.points = new LinkedList();
        this.plines = new LinkedList();
        this.pointsById = new HashMap();
        this.linksByNode = new HashMap();

        // 点
        try {
            // Each record starts with a one-byte tag. Only TYPE_POINT records are decoded, and any
            // other tag byte is skipped on its own. A decode failure ends the point buffer, keeps
            // the points already added, and is only printed.
            ByteBuffer buffer = ByteBuffer.wrap(pointData);
            while (buffer.hasRemaining()) {
                byte tag = buffer.get();
                switch (tag) {
                    case MapInfoFileReader.TYPE_POINT: {
                        Point point = Point.decode(buffer);
                        this.points.add(point);
                        // 加入索引表
                        this.pointsById.put(point.getAttribute("NodeID"), point);
                    }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 线
        try {
            // Line data is read the same way, keeping only TYPE_PLINE records.
            ByteBuffer buffer = ByteBuffer.wrap(plineData);
            while (buffer.hasRemaining()) {
                byte tag = buffer.get();
                switch (tag) {
                    case MapInfoFileReader.TYPE_PLINE: {
                        Pline pline = Pline.decode(buffer);
                        // 加入
                        this.plines.add(pline);
                    }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 拓扑化
        float countdis = 0;
        Iterator iterator = plines.iterator();
        while (iterator.hasNext()) {
            Pline pline = (Pline) iterator.next();

            String sNodeId = pline.getAttribute("SNodeID");
            String eNodeId = pline.getAttribute("ENodeID");
            // Direction and LinkKind must be numeric; a parse failure here is not caught, so it
            // aborts loadData with the adjacency map partly built.
            int direction = Integer.parseInt(pline.getAttribute("Direction"));
            int kind = Integer.parseInt(pline.getAttribute("LinkKind"));

            Link link = new Link();
            link.dir = (byte) direction;
            link.kind = (byte) kind;
            // The cost distance is the straight ellipsoid distance from the first vertex to the
            // last, not the length through intermediate vertices. Lines with fewer than two
            // vertices get a fixed 1000.
            if (pline.gpointlist != null && pline.gpointlist.size() > 1) {

                GeoTools.GeoPoint gp0 = new GeoTools.GeoPoint();
                gp0.x = pline.getHead().x;
                gp0.y = pline.getHead().y;
                GeoTools.GeoPoint gp1 = new GeoTools.GeoPoint();
                gp1.x = pline.getTail().x;
                gp1.y = pline.getTail().y;

                link.dis = (float) GeoTools.distanceOnEllipsoid(gp0, gp1);

                countdis += link.dis;
            } else {
                link.dis = 1000;
            }
            // Direction 2 stores one link from start to end, and direction 3 stores one link from
            // end to start. Any other value stores links both ways. Reversed and two-way links
            // have dir reset to 1, and each link is filed under its sn.
            switch (link.dir) {
                // 正向
                case 2:
                    link.sn = sNodeId;
                    link.en = eNodeId;

                    List links = (List) linksByNode.get(link.sn);
                    if (links == null) {
                        links = new LinkedList();
                        linksByNode.put(link.sn, links);
                    }
                    links.add(link);

                    break;
                //逆行
                case 3:
                    link.sn = eNodeId;
                    link.en = sNodeId;
                    link.dir = 1;

                    List reversedLinks = (List) linksByNode.get(link.sn);
                    if (reversedLinks == null) {
                        reversedLinks = new LinkedList();
                        linksByNode.put(link.sn, reversedLinks);
                    }
                    reversedLinks.add(link);
                    break;
                // 双向
                default:
                    link.sn = sNodeId;
                    link.en = eNodeId;
                    link.dir = 1;

                    List forwardLinks = (List) linksByNode.get(link.sn);
                    if (forwardLinks == null) {
                        forwardLinks = new LinkedList();
                        linksByNode.put(link.sn, forwardLinks);
                    }
                    forwardLinks.add(link);

                    Link backwardLink = new Link();
                    backwardLink.sn = eNodeId;
                    backwardLink.en = sNodeId;
                    backwardLink.dir = 1;
                    backwardLink.kind = link.kind;
                    backwardLink.dis = link.dis;

                    List backwardLinks = (List) linksByNode.get(backwardLink.sn);
                    if (backwardLinks == null) {
                        backwardLinks = new LinkedList();
                        linksByNode.put(backwardLink.sn, backwardLinks);
                    }
                    backwardLinks.add(backwardLink);
                    break;
            }
        }
        // Prints the summed distance of all lines that had geometry.
        System.out.println(countdis);
        // Once the lines are converted to links, their list is emptied.
        this.plines.clear();
    }

    /**
     * 生成线路
     *
     * @param node
     */
    public RouteResult prepareResult(Node node, Location start, Location end) {
        // Walks parent links from the given node back to the start, then adds points in
        // start-to-end order, ending with the node passed in.
        RouteResult result = new RouteResult();
        result.start = start;
        result.end = end;
        List nodelist = new LinkedList();
        nodelist.add(node);
        Node tempNode = node;
        while (tempNode.parent != null) {
            tempNode = tempNode.parent;
            nodelist.add(tempNode);
        }
        for (int i = nodelist.size() - 1; i >= 0; i--) {
            Node node1 = (Node) nodelist.get(i);
            // Each key is looked up in pointsById, and a key with no indexed point adds null to
            // pointlist.
            Point point = (Point) pointsById.get(node1.key);
            result.pointlist.add(point);
        }
        return result;
    }


    /**
     * 生成线路
     *
     * @param node
     */
    public RouteResult prepareResult(Node node, Location start, Location end, MapDataDAO mapDataDAO, List floorIds) {
        // Maps each floor id to its position in floorIds, which decides whether a floor change
        // counts as going to a higher or lower index.
        Map mapFloorIndex = new HashMap();
        for (int i = 0; i < floorIds.size(); i++) {
            mapFloorIndex.put(floorIds.get(i), new Integer(i));
        }

        RouteResult result = new RouteResult();
        result.start = start;
        result.end = end;
        List nodelist = new LinkedList();
        nodelist.add(node);
        Node tempNode = node;
        // The walk runs from the end node back to the start, so POIs and directions are appended
        // in end-to-start order, while pointlist is reversed below into start-to-end order.
        while (tempNode.parent != null) {
            Node sourceNode = tempNode.parent;
            Point sourcePoint = (Point) pointsById.get(sourceNode.key);
            Point descPoint = (Point) pointsById.get(tempNode.key);

            String sourceFloor = sourcePoint.getAttribute("Floor");
            // Both floors must appear in floorIds; a missing one makes the Integer unboxing throw
            // NullPointerException outside the try block.
            int sourceFloorIndex = ((Integer) mapFloorIndex.get(sourceFloor)).intValue();
            String descFloor = descPoint.getAttribute("Floor");
            int descFloorIndex = ((Integer) mapFloorIndex.get(descFloor)).intValue();

            //楼层转换
            if (!sourceFloor.equalsIgnoreCase(descFloor)) {
                try {
                    // When the floor changes, the first POI found near the source point on the
                    // source floor is recorded with a Direction. Its kind is 2 when the source
                    // floor's index is greater than the destination's and 1 otherwise; for
                    // example, indices 3 and 1 give kind 2.
                    List poiDatas = mapDataDAO.search(sourcePoint.gpoint.y, sourcePoint.gpoint.x, 5.0, sourceFloor, 1);
                    if (poiDatas.size() > 0) {
                        POI poi = ((POIData) poiDatas.get(0)).getPOI();
                        result.poilist.add(poi);
                        Direction d = new Direction();
                        if (sourceFloorIndex > descFloorIndex)
                            d.kind = 2;
                        else
                            d.kind = 1;
                        d.floorInfo = sourceFloor;
                        d.lat = poi.lat;
                        d.lon = poi.lon;
                        result.directionlist.add(d);
                    }

                    // The POI near the destination point is added without a Direction. Search
                    // errors are printed, and the walk goes on.
                    poiDatas = mapDataDAO.search(descPoint.gpoint.y, descPoint.gpoint.x, 5.0, descFloor, 1);
                    if (poiDatas.size() > 0) {
                        POI poi = ((POIData) poiDatas.get(0)).getPOI();
                        result.poilist.add(poi);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            nodelist.add(sourceNode);
            tempNode = sourceNode;
        }
        for (int i = nodelist.size() - 1; i >= 0; i--) {
            Node node1 = (Node) nodelist.get(i);
            Point point = (Point) pointsById.get(node1.key);
            result.pointlist.add(point);
        }

        return result;
    }


    public void release() {
        // loadData must have run first, or these fields are null.
        this.points.clear();
        this.plines.clear();
        this.linksByNode.clear();
    }


    /**
     * 寻路
     *
     * @param start
     * @param end
     * @param costStrategy
     */
    public Node route(Location start, Location end, int costStrategy) {
        // 找到最近点
        Point nearStart = findNearestPoint(start.lat, start.lon, start.floorInfo);
        // Both ends are snapped to the nearest graph point on their own floor, and
        // findNearestPoint throws if a floor has none.
        String startId = nearStart.getAttribute("NodeID");

        // 找到最近点
        Point nearEnd = findNearestPoint(end.lat, end.lon, end.floorInfo);
        String endId =  nearEnd.getAttribute("NodeID");

        // openQueue orders frontier nodes by cost, openNodes finds a queued node by key for cost
        // updates, and closedNodes holds nodes whose cost is final.
        PriorityQueue openQueue = new PriorityQueue();
        Map openNodes = new HashMap();
        Map closedNodes = new HashMap();

        // 初始化起始节点
        Node node = new Node();
        node.key = startId;
        node.cost = 0;
        openNodes.put(node.key, node);
        openQueue.add(node);

        while (openQueue.size() > 0) {
            Node current = (Node) openQueue.poll();
            closedNodes.put(current.key, current);
            // Every link cost is non-negative, so the first time the end node is polled it has its
            // lowest cost. The caller passes this node to prepareResult.
            if (endId.equals(current.key)) {
                return current;
            }

            List links = (List) linksByNode.get(current.key);
            // A node with no outgoing links, such as the far end of a one-way link, is a dead end.
            if (links == null || links.size() == 0) {
                continue;
            }
            Iterator iterator = links.iterator();
            while (iterator.hasNext()) {
                Link link = (Link) iterator.next();
                String neighborKey = link.en;
                // 已验证，跳过
                if (closedNodes.containsKey(neighborKey)) {
                    continue;
                }
                // A current cost of 5 plus a link cost of 2 gives the neighbour a candidate cost
                // of 7.
                float cost = current.cost + getLinkCost(link, costStrategy);
                // 未发现节点，增加
                if (!openNodes.containsKey(neighborKey)) {
                    Node neighbor = new Node();
                    neighbor.key = neighborKey;
                    neighbor.addParent(current, link);
                    neighbor.cost = cost;
                    openQueue.add(neighbor);
                    openNodes.put(neighbor.key, neighbor);
                } else {
                    // 已在路径，评估是否修正为捷径路径
                    Node neighbor = (Node) openNodes.get(neighborKey);
                    // For example, a neighbour queued at 12 and now reached for 7 is re-parented
                    // and queued again at 7.
                    if (cost < neighbor.cost) {
                        // taken out and queued again, so the queue orders it by the lower cost
                        openQueue.remove(neighbor);
                        neighbor.addParent(current, link);
                        neighbor.cost = current.cost + getLinkCost(link, costStrategy);
                        openQueue.add(neighbor);
                    }
                }
            }
        }
        // Reached only when the end node cannot be reached from the start.
        return null;
    }

}
