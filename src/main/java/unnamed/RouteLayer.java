/*
 * Holds one region's routing graph and loads it lazily from two resources named by the region id:
 * node and link records come from the /t4 resource, per-node routes from the /c resource. The
 * nodes file has a base list and an appended list; with partial routing only the base list may be
 * read, and partial stays true until a full read. Route arrays are parallel to the node array, so
 * every node reload drops them and they are rebuilt on demand. In-range lookups and a completed
 * draw reset idleCount, while releaseAfter counts idle calls and drops all three arrays once its
 * limit is reached.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class RouteLayer extends RegionBase {
    /**
     * Indexed by node id minus firstNodeId; null until loaded or after release.
     */
    RouteNode[] nodes = null;
    RouteLink[] links = null;
    /**
     * routes[i] holds the routes leaving nodes[i], filtered to the current routing mode when they
     * were built.
     */
    Route[][] routes = null;
    /**
     * True while only the base node list has been read, or nothing yet; only a full loadNodes sets
     * it false.
     */
    boolean partial = true;
    private static final Logger log =
        Logger.getLogger(RouteLayer.class, 3);

    /**
     * Reads the region header in stream order: the bounding box, the inclusive node id range, and
     * the region id, which is read as an int but narrowed to short. Node and route data are not
     * read here; they load later from separate resources.
     */
    RouteLayer(DataInputStream dis, int archiveVersion,
        byte position) throws IOException {
        minLat = dis.readFloat();
        minLon = dis.readFloat();
        maxLat = dis.readFloat();
        maxLon = dis.readFloat();
        firstNodeId = dis.readInt();
        lastNodeId = dis.readInt();
        regionId = (short) dis.readInt();
    }

    public RouteLayer() {
    }

    /**
     * Returns true only when it dropped the data; each call below the limit just counts one more
     * idle round. With age 3 and idleCount 0, three calls raise the count to 3 and the fourth
     * releases. A positive age spares permanent layers, while age 0 ignores that flag.
     */
    public boolean releaseAfter(int age) {
        if (nodes == null) {
            return false;
        }

        if ((age > 0) && permanent) {
            return false;
        }

        if (super.idleCount >= age) {
            nodes = null;
            routes = null;
            links = null;
            // Reset so the next load starts again from the base list when partial routing allows
            // it.
            partial = true;

            return true;
        }

        super.idleCount++;

        return false;
    }

    /**
     * Also true when only the base list is loaded but the partial routing setting is off, so
     * callers then read the full file.
     */
    public boolean needsLoad() {
        return (nodes == null) || (partial && !Settings.partialRouting);
    }

    /**
     * For each node inside the projection, and depending on which labels are enabled, draws a
     * square marker with its routes as lines coloured by direction and weight, route costs at the
     * line midpoints, and the node's links with labels and path lines. Route targets outside this
     * layer are looked up in the player's routing region; a target found nowhere is marked by a
     * red dot on the source node. mp.fromPoint and mp.toPoint are shared scratch points that each
     * projection overwrites.
     */
    public void draw(final MapCanvas mp, byte lyrNo) {
        if (mp == null) {
            return;
        }

        if (!isVisible(mp)) {
            return;
        }

        boolean showRoutes = Labels.isEnabled((byte) 31);
        boolean showCosts = Labels.isEnabled((byte) 7);
        boolean showLinks = Labels.isEnabled((byte) 51);

        // Drawing always needs the full node list, so a partial load is replaced by a full one
        // here whatever the setting.
        if ((nodes == null) || partial) {
            try {
                loadNodes(false, -1);
            } catch (IOException ex) {
                log.error(Strings.get(921), ex);
                return;
            }
        }

        if (showRoutes && (routes == null)) {
            try {
                // Loaded with current-mode costs, which the cost labels then show.
                loadRoutes(true);
            } catch (IOException ex) {
                log.error(Strings.get(920), ex);
                return;
            }
        }

        Graphics g = mp.graphics;

        for (int i = 0; i < nodes.length; i++) {
            if (mp.getProjection().isInside(nodes[i].lat,
                        nodes[i].lon)) {
                mp.getProjection().projectLatLon(nodes[i].lat,
                    nodes[i].lon, mp.fromPoint);

                if (showRoutes) {
                    g.drawRect(mp.fromPoint.x - 2,
                        mp.fromPoint.y - 2, 5, 5);

                    // Major nodes get an extra red outer square and green inner square around the
                    // 5-pixel marker.
                    if (nodes[i].isMajor()) {
                        g.setColor(0xFF0000);
                        g.drawRect(mp.fromPoint.x - 3,
                            mp.fromPoint.y - 3, 7, 7);
                        g.setColor(0x00FF00);
                        g.drawRect(mp.fromPoint.x - 1,
                            mp.fromPoint.y - 1, 3, 3);
                    }

                    for (int j = 0; j < routes[i].length; j++) {
                        Route route = routes[i][j];

                        Route[] nearRoutes = null;
                        RouteNode nearNode = getNode(route.targetId);

                        if (nearNode == null) {
                            RegionBase oth = Player.getInstance()
                                                             .getRegion(Player.ROUTING);
                            nearNode = oth.getNode(route.targetId);

                            if (nearNode != null) {
                                nearRoutes = oth.getRoutes(nearNode.id,
                                        oth, true);
                            } else {
                                g.setColor(255, 70, 70);

                                int len = 10;

                                g.fillArc(mp.fromPoint.x - (len / 2),
                                    mp.fromPoint.y - (len / 2), len, len, 0, 359);
                            }
                        } else {
                            nearRoutes = getRoutes(nearNode.id,
                                    this, true);
                        }

                        if (nearNode != null) {
                            boolean oneway = true;

                            // The route counts as two-way if any route of the target leads back to
                            // node i; ids are compared as offsets from this layer's firstNodeId.
                            for (int k = 0; (nearRoutes != null) && (k < nearRoutes.length); k++) {
                                if (((nearRoutes[k].targetId - firstNodeId) == i)) {
                                    oneway = false;
                                }
                            }

                            // One-way routes use red shades and two-way routes blue; major routes
                            // take the lighter shade.
                            if (oneway) {
                                if (route.isMajor()) {
                                    g.setColor(255, 200, 200);
                                } else {
                                    g.setColor(255, 50, 50);
                                }
                            } else {
                                if (route.isMajor()) {
                                    g.setColor(100, 200, 255);
                                } else {
                                    g.setColor(0, 50, 200);
                                }
                            }

                            mp.getProjection().projectLatLon(nearNode.lat,
                                nearNode.lon, mp.toPoint);
                            g.drawLine(mp.fromPoint.x,
                                mp.fromPoint.y, mp.toPoint.x,
                                mp.toPoint.y);
                            g.setColor(0, 0, 0);

                            if (showCosts) {
                                g.drawString(Integer.toString(route.getCost()),
                                    (mp.fromPoint.x +
                                    mp.toPoint.x) / 2,
                                    (mp.fromPoint.y +
                                    mp.toPoint.y) / 2,
                                    Graphics.TOP | Graphics.RIGHT);
                            }
                        }
                    }
                }

                if (showLinks && nodes[i].hasLinks()) {
                    // origin keeps the node's position because the path drawing below overwrites
                    // mp.fromPoint.
                    Point origin = new Point();

                    origin.set(mp.fromPoint);

                    g.setColor(0xD00000);
                    g.fillRect(origin.x - 3, origin.y - 2, 7, 7);

                    // getLink returns the node's first link; the rest follow through next, and
                    // each one is drawn a step lower by height.
                    RouteLink link = getLink(nodes[i].id);
                    int height = 0;
                    RegionBase oth = Player.getInstance()
                                                     .getRegion(Player.ROUTING);

                    while (link != null) {
                        mp.fromPoint.set(origin);
                        g.setColor(0, 0, 0);
                        // Labels stack one font height per link, while the lines below shift by
                        // height pixels so parallel links stay apart.
                        g.drawString(link.getLabel(), origin.x,
                            origin.y + (height * g.getFont().getHeight()),
                            Graphics.TOP | Graphics.HCENTER);

                        // The via node gets a solid line, green when the link is active and red
                        // otherwise.
                        RouteNode destNode = oth.getNode(link.viaId);

                        if (destNode != null) {
                            if (link.isActive()) {
                                g.setColor(0x00FF00);
                            } else {
                                g.setColor(0xFF0000);
                            }

                            mp.getProjection().projectLatLon(destNode.lat, destNode.lon,
                                mp.toPoint);
                            g.setStrokeStyle(Graphics.SOLID);
                            g.drawLine(origin.x,
                                origin.y + height, mp.toPoint.x,
                                mp.toPoint.y + height);
                        }

                        if (link.hasPath()) {
                            mp.toPoint.set(origin);

                            // Walks the path backwards from origin, drawing each segment from a
                            // path node to the previous point. pathNodes[0] ends as a filled
                            // marker and the others as outlines. Path nodes missing from the
                            // routing region are skipped, and the line joins the next one found.
                            for (int n = link.pathNodes.length - 1;
                                    n >= 0; n--) {
                                RouteNode node = oth.getNode(link.pathNodes[n]);

                                if (node != null) {
                                    mp.getProjection().projectLatLon(node.lat,
                                        node.lon, mp.fromPoint);
                                    g.setStrokeStyle(Graphics.SOLID);
                                    g.setColor(0xFFFFFF);
                                    g.drawLine(mp.fromPoint.x,
                                        mp.fromPoint.y + height, mp.toPoint.x,
                                        mp.toPoint.y + height);
                                    mp.toPoint.set(mp.fromPoint);

                                    if (n == 0) {
                                        g.setColor(0xD0);
                                        g.fillRect(mp.fromPoint.x - 3,
                                            mp.fromPoint.y - 2, 7, 7);
                                    } else {
                                        g.setColor(0xFFFFFF);
                                        g.drawRect(mp.fromPoint.x - 3,
                                            mp.fromPoint.y - 2, 7, 7);
                                    }
                                }
                            }
                        }

                        // The dotted line to the target starts at mp.fromPoint, which is the last
                        // path node projected, or still the origin when none was.
                        RouteNode node = oth.getNode(link.toId);

                        if (node != null) {
                            if (link.isActive()) {
                                g.setColor(0x008000);
                            } else {
                                g.setColor(0x800000);
                            }

                            mp.getProjection().projectLatLon(node.lat, node.lon,
                                mp.toPoint);
                            g.setStrokeStyle(Graphics.DOTTED);
                            g.drawLine(mp.fromPoint.x,
                                mp.fromPoint.y + height, mp.toPoint.x,
                                mp.toPoint.y + height);
                        }

                        link = link.next;
                        height++;
                    }
                }
            }
        }

        // Reached only after a complete draw; the early returns leave the idle count unchanged.
        idleCount = 0;
    }

    /**
     * Ids outside firstNodeId..lastNodeId return null without loading. An id beyond the loaded
     * nodes triggers a reload: with firstNodeId 1000 and 50 base nodes, id 1060 gives offset 60 >=
     * 50, so loadNodes also reads the appended list. A load failure returns null.
     */
    public RouteNode getNode(int index) {
        if ((firstNodeId > index) || (lastNodeId < index)) {
            return null;
        }

        idleCount = 0;

        if (needsLoad() || ((index - firstNodeId) >= nodes.length)) {
            try {
                loadNodes(Settings.partialRouting, index);
            } catch (IOException e) {
                e.printStackTrace();

                return null;
            }
        }

        return nodes[index - firstNodeId];
    }

    /**
     * Loads the nodes and links of this layer. The file holds a base list
     * followed by a list of appended nodes and links.
     *
     * @param baseOnly  Indicates if only the base list should be loaded.
     * @param first  Index of the requested node or -1.
     */
    private void loadNodes(boolean baseOnly, int first)
        throws IOException {
        int nodesLength;
    
        // Route arrays are indexed by node position, so they must be rebuilt for the new node
        // array.
        routes = null;

        DataInputStream dis = new DataInputStream(Labels.openResource(new StringBuffer().append("/t4/").append(regionId)
                                                   .append(".d").toString()));
        try {
            // The header holds four counts: base nodes, appended nodes, base links and appended
            // links.
            short pNodesCount = dis.readShort();
            short pNewNodesCount = dis.readShort();
            short pLinksCount = dis.readShort();
            short pNewLinksCount = dis.readShort();

            // the requested node is only found among the appended nodes
            if ((first != -1) && ((first - firstNodeId) >= pNodesCount)) {
                baseOnly = false;
            }

            // endList 1 makes the loop below read both lists; 0 reads only the base list.
            int endList = 1;

            nodesLength = pNodesCount + pNewNodesCount;

            int linksLength = pLinksCount + pNewLinksCount;

            if (baseOnly) {
                endList = 0;
                nodesLength = pNodesCount;
                linksLength = pLinksCount;
            } else {
                // Set before reading; if the read fails, nodes is nulled below, so needsLoad still
                // reports that a load is due.
                partial = false;
            }

            short nodeIndex = 0;
            short startLink = 0;
            short nodeCount = pNodesCount;
            short linkCount = pLinksCount;

            nodes = new RouteNode[nodesLength];
            links = new RouteLink[linksLength];

            // The second pass continues nodeIndex after the base nodes and starts links at
            // pLinksCount, so appended entries follow the base ones in the same arrays. Each node
            // record is two floats and a flag byte, and a node's id is its position plus
            // firstNodeId.
            for (int list = 0; list <= endList; list++) {
                for (short j = 0; j < nodeCount; j++) {
                    RouteNode n = new RouteNode();
                    n.lat = dis.readFloat();
                    n.lon = dis.readFloat();
                    n.setFlags(dis.readByte());
                    n.id = nodeIndex + firstNodeId;
                    nodes[nodeIndex++] = n;
                }

                loadLinks(dis, startLink, linkCount);

                nodeCount = pNewNodesCount;
                linkCount = pNewLinksCount;
                startLink = pLinksCount;
            }
        } catch (IOException e) {
            // no nodes stay behind that were read only in part
            nodes = null;
            throw e;
        } finally {
            dis.close();
        }
    }

    /**
     * Reads count link records into links from startAt on. Each record is three ints and the kind
     * and mode bytes, then, when the link has a path, an unsigned byte count followed by that many
     * node ids. Only a link directly before the new one can gain it as next, so a node's links
     * must be adjacent in the file for one chain to hold them all. The first appended link can
     * join a chain that ends in the base list, since startAt is then pLinksCount.
     */
    private void loadLinks(DataInputStream dis, short startAt, short count)
        throws IOException {
        for (short i = 0; i < count; i++) {
            RouteLink link = new RouteLink();
            link.fromId = dis.readInt();
            link.toId = dis.readInt();
            link.viaId = dis.readInt();
            link.kind = dis.readByte();
            link.mode = dis.readByte();

            // links sharing an id are chained
            if ((startAt > 0) && (link.fromId == links[startAt - 1].fromId)) {
                links[startAt - 1].next = link;
            }

            if (link.hasPath()) {
                int subCount = MathUtil.unsigned(dis.readByte());
                int[] sub = new int[subCount];

                for (int j = 0; j < subCount; j++) {
                    sub[j] = dis.readInt();
                }

                link.pathNodes = sub;
            }

            links[startAt++] = link;
        }
    }

    /**
     * Matches x against latitude and y against longitude. An exact match returns at once. A near
     * match within 0.0000005 on both axes counts only when the node has at least one route in its
     * filtered array, which may load the routes. Returns null outside the region, on a load
     * failure, or when nothing matches.
     */
    public RouteNode findNodeAt(float x, float y) {
        if (!contains(x, y)) {
            return null;
        }

        if (needsLoad()) {
            try {
                loadNodes(Settings.partialRouting, -1);
            } catch (IOException e) {
                e.printStackTrace();

                return null;
            }
        }

        for (int i = 0; i < nodes.length; i++) {
            Route[] found;

            if ((nodes[i].lat == x) && (nodes[i].lon == y)) {
                return nodes[i];
            }

            if (MathUtil.withinTolerance(nodes[i].lat, x, 0.0000005f) &&
                    MathUtil.withinTolerance(nodes[i].lon, y,
                        0.0000005f)
                    &&
                    ((found = getRoutes(nodes[i].id,
                                this, true)) != null)
                    && (found.length > 0)) {
                return nodes[i];
            }
        }

        idleCount = 0;

        return null;
    }

    /**
     * Returns the first link in array order whose fromId is the given id; the node's other links
     * are reached through next. Range checks and reloads work as in getNode.
     */
    public RouteLink getLink(int index) {
        if ((firstNodeId > index) || (lastNodeId < index)) {
            return null;
        }

        idleCount = 0;

        if (needsLoad() || ((index - firstNodeId) >= nodes.length)) {
            try {
                loadNodes(Settings.partialRouting, index);
            } catch (IOException e) {
                e.printStackTrace();

                return null;
            }
        }

        if (links != null) {
            for (int i = 0; i < links.length; i++) {
                if (links[i].fromId == index) {
                    return links[i];
                }
            }
        }

        return null;
    }

    /**
     * A hit marks the layer permanent, so releaseAfter with a positive age no longer frees it, and
     * records this layer in hit.
     */
    public RouteNode pickNode(float x, float y, PickResult hit) {
        RouteNode node = findNodeAt(x, y);

        if (node != null) {
            permanent = true;

            if (this instanceof RouteLayer) {
                hit.region = this;
            }
        }

        return node;
    }

    /**
     * Besides returning the node's routes, records in owner the node and whether it has links;
     * owner may be a different region than this one. isCur only matters when the routes are not
     * yet loaded, since cached routes keep the costs they were built with. Returns null outside
     * the id range or when a load fails.
     */
    public Route[] getRoutes(int index, RegionBase owner, boolean isCur) {
        if ((firstNodeId > index) || (lastNodeId < index)) {
            return null;
        }

        idleCount = 0;

        try {
            if (needsLoad() || ((index - firstNodeId) >= nodes.length)) {
                loadNodes(Settings.partialRouting, index);
            }

            if (routes == null) {
                loadRoutes(isCur);
            }

            owner.lastHasLinks = nodes[index - firstNodeId].hasLinks();
            owner.lastNode = nodes[index - firstNodeId];
            return routes[index - firstNodeId];
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * Needs nodes loaded first: it reads getRouteCount routes for each node in order, so the
     * record count depends on the node flags. Each route record holds the target id, a mode bit
     * mask, one cost per set bit among the modeCnt modes, an overall cost, and the entry and exit
     * flag bytes. Route uids are numbered consecutively from the int at the start of the file.
     */
    private void loadRoutes(boolean isCur) throws IOException {
        int modeCnt = Layers.getAll().length;
        int curMode = Labels.getRoutingLayer();

        DataInputStream dis = new DataInputStream(Labels.openResource(new StringBuffer().append("/c/").append(regionId)
                                                   .append(".d").toString()));

        try {
            routes = new Route[nodes.length][];

            int rtUid = dis.readInt();

            for (int n = 0; n < nodes.length; n++) {
                RouteNode node = nodes[n];
                int selectedRoutes = 0;

                byte lCnt = node.getRouteCount();

                Route[] nodeRoutes = new Route[lCnt];

                for (int r = 0; r < lCnt; r++) {
                    Route route = new Route();

                    if (node.isMajor()) {
                        route.setMajor();
                    }

                    // uid
                    route.index = rtUid++;

                    // dest
                    route.targetId = dis.readInt();

                    // modes
                    route.layerMask = dis.readByte();

                    int selectedCost = 0;

                    for (int i = 0; i < modeCnt; i++) {
                        if ((route.layerMask & (1 << i)) != 0) {
                            // a negative short starts a value spread over two shorts
                            int cost = dis.readShort();

                            // The two shorts form a 32-bit value that is then negated: shorts
                            // 0xFFFF and 0x0005 give 0xFFFF0000 + 5 = -65531, so the cost is
                            // 65531.
                            if (cost < 0) {
                                cost = (-1 * (((0xFFFF & cost) << 16) +
                                    (0xFFFF & dis.readShort())));
                            }

                            // Only the current mode's cost is kept, and in a partial layer only
                            // for major routes; a route that lacks the current mode keeps cost 0.
                            if ((i == curMode) &&
                                    (!partial || (partial && route.isMajor()))) {
                                selectedCost = cost;
                                selectedRoutes++;
                            }
                        }
                    }

                    // over all costs
                    int overallCost = dis.readShort();
                    int intCost;

                    // Decoded the same way as the per-mode costs.
                    if (overallCost < 0) {
                        intCost = (-1 * (((0xFFFF & overallCost) << 16) +
                            (0xFFFF & dis.readShort())));
                    } else {
                        intCost = overallCost;
                    }

                    // isCur picks the current-mode cost as the route cost, otherwise the overall
                    // cost is used; the layer cost is always the current-mode one.
                    if (isCur) {
                        route.setCost(selectedCost);
                    } else {
                        route.setCost(intCost);
                    }

                    route.setLayerCost(selectedCost);

                    route.entryFlags = dis.readByte();
                    route.exitFlags = dis.readByte();
                    nodeRoutes[r] = route;
                }

                // When every route qualified, the array is kept as is. Otherwise a shorter array
                // holds just the routes that carry the current mode and, in a partial layer, are
                // major, which is the same test used when counting.
                if (selectedRoutes == lCnt) {
                    routes[n] = nodeRoutes;
                } else {
                    Route[] nodeRoutesAll = new Route[selectedRoutes];
                    int found = 0;

                    for (int i = 0; i < lCnt; i++) {
                        if (((nodeRoutes[i].layerMask & (1 << curMode)) != 0) &&
                                (!partial || (partial && nodeRoutes[i].isMajor()))) {
                            nodeRoutesAll[found++] = nodeRoutes[i];
                        }
                    }

                    routes[n] = nodeRoutesAll;
                }
            }

            // A partial layer reads only the base nodes' routes, so the stream is not at its end
            // and the marker check is skipped; a full read must end on the fixed marker or it
            // fails with an IOException.
            if (!partial) {
                // end marker of the full file
                int test = dis.readInt();

                if (test != 0xDEADBEEF) {
                    log.warn(Strings.get(923));
                    throw new IOException(Strings.get(922) +
                        test + " but expected " +
                        0xDEADBEEF);
                }
            }
        } catch (IOException e) {
            // no routes stay behind that were read only in part
            routes = null;
            throw e;
        } finally {
            dis.close();
        }
    }

    /**
     * Debug form made of the region id, the idle count and a perm marker for permanent layers.
     */
    public String toString() {
        return new StringBuffer().append("RT-").append(regionId).append(":")
                   .append(idleCount)
                   .append(permanent ? " perm" : "").toString();
    }

    /**
     * Appends route to the array of the given node, found by identity, by copying into an array
     * one longer. If routes are not loaded they are loaded first, with full passed as isCur. A
     * node that is not in this layer leaves the routes unchanged. Routes added here are lost
     * whenever loadNodes runs again, because it clears routes.
     */
    public void addRoute(RouteNode node, Route route, boolean full) {
        int index = -1;

        for (int i = 0; i < nodes.length; i++) {
            if (node == nodes[i]) {
                index = i;

                break;
            }
        }

        if (routes == null) {
            try {
                loadRoutes(full);
            } catch (IOException e) {
                e.printStackTrace();

                return;
            }
        }

        if (index >= 0) {
            Route[] ar = routes[index];
            Route[] nar = new Route[ar.length + 1];
            System.arraycopy(ar, 0, nar, 0, ar.length);
            nar[ar.length] = route;

            routes[index] = nar;
        }
    }
}
