package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class RouteLayer extends Layer {
    Node[] nodes = null;
    Link[] links = null;
    Route[][] routes = null;
    boolean partial = true;
    private static final Logger log =
        Logger.getLogger(RouteLayer.class, 3);

    RouteLayer(DataInputStream dis, int archiveVersion,
        byte position) throws IOException {
        left = dis.readFloat();
        top = dis.readFloat();
        right = dis.readFloat();
        bottom = dis.readFloat();
        firstIndex = dis.readInt();
        lastIndex = dis.readInt();
        fileId = (short) dis.readInt();
    }

    public RouteLayer() {
    }

    public boolean releaseAfter(int age) {
        if (nodes == null) {
            return false;
        }

        if ((age > 0) && permanent) {
            return false;
        }

        if (super.age >= age) {
            nodes = null;
            routes = null;
            links = null;
            partial = true;

            return true;
        }

        super.age++;

        return false;
    }

    public boolean needsLoad() {
        return (nodes == null) || (partial && !Config.loadBaseOnly);
    }

    public void draw(final MapView mp, byte lyrNo) {
        if (mp == null) {
            return;
        }

        if (!isVisible(mp)) {
            return;
        }

        boolean showRoutes = ModeNames.isEnabled((byte) 31);
        boolean showCosts = ModeNames.isEnabled((byte) 7);
        boolean showLinks = ModeNames.isEnabled((byte) 51);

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
                loadRoutes(true);
            } catch (IOException ex) {
                log.error(Strings.get(920), ex);
                return;
            }
        }

        Graphics g = mp.graphics;

        for (int i = 0; i < nodes.length; i++) {
            if (mp.getProjection().isVisible(nodes[i].x,
                        nodes[i].y)) {
                mp.getProjection().toScreen(nodes[i].x,
                    nodes[i].y, mp.screenPoint);

                if (showRoutes) {
                    g.drawRect(mp.screenPoint.x - 2,
                        mp.screenPoint.y - 2, 5, 5);

                    if (nodes[i].isMarked()) {
                        g.setColor(0xFF0000);
                        g.drawRect(mp.screenPoint.x - 3,
                            mp.screenPoint.y - 3, 7, 7);
                        g.setColor(0x00FF00);
                        g.drawRect(mp.screenPoint.x - 1,
                            mp.screenPoint.y - 1, 3, 3);
                    }

                    for (int j = 0; j < routes[i].length; j++) {
                        Route route = routes[i][j];

                        Route[] nearRoutes = null;
                        Node nearNode = getNode(route.destination);

                        if (nearNode == null) {
                            Layer oth = (Layer) PlaybackPanel.getInstance()
                                                             .getLayer((byte) 4);
                            nearNode = oth.getNode(route.destination);

                            if (nearNode != null) {
                                nearRoutes = oth.getRoutes(nearNode.index,
                                        oth, true);
                            } else {
                                g.setColor(255, 70, 70);

                                int len = 10;

                                g.fillArc(mp.screenPoint.x - (len / 2),
                                    mp.screenPoint.y - (len / 2), len, len, 0, 359);
                            }
                        } else {
                            nearRoutes = getRoutes(nearNode.index,
                                    this, true);
                        }

                        if (nearNode != null) {
                            boolean oneway = true;

                            for (int k = 0; k < nearRoutes.length; k++) {
                                if (((nearRoutes[k].destination - firstIndex) == i)) {
                                    oneway = false;
                                }
                            }

                            if (oneway) {
                                if (route.isMarked()) {
                                    g.setColor(255, 200, 200);
                                } else {
                                    g.setColor(255, 50, 50);
                                }
                            } else {
                                if (route.isMarked()) {
                                    g.setColor(100, 200, 255);
                                } else {
                                    g.setColor(0, 50, 200);
                                }
                            }

                            mp.getProjection().toScreen(nearNode.x,
                                nearNode.y, mp.targetPoint);
                            g.drawLine(mp.screenPoint.x,
                                mp.screenPoint.y, mp.targetPoint.x,
                                mp.targetPoint.y);
                            g.setColor(0, 0, 0);

                            if (showCosts) {
                                g.drawString(Integer.toString(route.getCost()),
                                    (mp.screenPoint.x +
                                    mp.targetPoint.x) / 2,
                                    (mp.screenPoint.y +
                                    mp.targetPoint.y) / 2,
                                    Graphics.TOP | Graphics.RIGHT);
                            }
                        }
                    }
                }

                if (showLinks && nodes[i].hasLinks()) {
                    ScreenPoint origin = new ScreenPoint();

                    origin.set(mp.screenPoint);

                    g.setColor(0xD00000);
                    g.fillRect(origin.x - 3, origin.y - 2, 7, 7);

                    Link link = getLink(nodes[i].index);
                    int height = 0;
                    Layer oth = (Layer) PlaybackPanel.getInstance()
                                                     .getLayer((byte) 4);

                    while (link != null) {
                        g.setColor(0, 0, 0);
                        g.drawString(link.getName(), origin.x,
                            origin.y + (height * g.getFont().getHeight()),
                            Graphics.TOP | Graphics.HCENTER);

                        Node destNode = oth.getNode(link.targetNode);

                        if (destNode != null) {
                            if (link.isActive()) {
                                g.setColor(0x00FF00);
                            } else {
                                g.setColor(0xFF0000);
                            }

                            mp.getProjection().toScreen(destNode.x, destNode.y,
                                mp.targetPoint);
                            g.setStrokeStyle(Graphics.SOLID);
                            g.drawLine(origin.x,
                                origin.y + height, mp.targetPoint.x,
                                mp.targetPoint.y + height);
                        }

                        if (link.hasVia()) {
                            mp.targetPoint.set(origin);

                            for (int n = link.via.length - 1;
                                    n >= 0; n--) {
                                Node node = oth.getNode(link.via[n]);

                                if (node != null) {
                                    mp.getProjection().toScreen(node.x,
                                        node.y, mp.screenPoint);
                                    g.setStrokeStyle(Graphics.SOLID);
                                    g.setColor(0xFFFFFF);
                                    g.drawLine(mp.screenPoint.x,
                                        mp.screenPoint.y + height, mp.targetPoint.x,
                                        mp.targetPoint.y + height);
                                    mp.targetPoint.set(mp.screenPoint);

                                    if (n == 0) {
                                        g.setColor(0xD0);
                                        g.fillRect(mp.screenPoint.x - 3,
                                            mp.screenPoint.y - 2, 7, 7);
                                    } else {
                                        g.setColor(0xFFFFFF);
                                        g.drawRect(mp.screenPoint.x - 3,
                                            mp.screenPoint.y - 2, 7, 7);
                                    }
                                }
                            }
                        }

                        Node node = oth.getNode(link.sourceNode);

                        if (node != null) {
                            if (link.isActive()) {
                                g.setColor(0x008000);
                            } else {
                                g.setColor(0x800000);
                            }

                            mp.getProjection().toScreen(node.x, node.y,
                                mp.targetPoint);
                            g.setStrokeStyle(Graphics.DOTTED);
                            g.drawLine(mp.screenPoint.x,
                                mp.screenPoint.y + height, mp.targetPoint.x,
                                mp.targetPoint.y + height);
                        }

                        link = link.next;
                        height++;
                    }
                }
            }
        }

        age = 0;
    }

    public Node getNode(int index) {
        if ((firstIndex > index) || (lastIndex < index)) {
            return null;
        }

        age = 0;

        if (needsLoad() || ((index - firstIndex) >= nodes.length)) {
            try {
                loadNodes(Config.loadBaseOnly, index);
            } catch (IOException e) {
                e.printStackTrace();

                return null;
            }
        }

        return nodes[index - firstIndex];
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
    
        routes = null;

        DataInputStream dis = new DataInputStream(ModeNames.openResource(new StringBuffer().append("/t4/").append((int) fileId)
                                                   .append(".d").toString()));
        short pNodesCount = dis.readShort();
        short pNewNodesCount = dis.readShort();
        short pLinksCount = dis.readShort();
        short pNewLinksCount = dis.readShort();

        // the requested node is only found among the appended nodes
        if ((first != -1) && ((first - firstIndex) >= pNodesCount)) {
            baseOnly = false;
        }

        int endList = 1;

        nodesLength = pNodesCount + pNewNodesCount;

        int linksLength = pLinksCount + pNewLinksCount;

        if (baseOnly) {
            endList = 0;
            nodesLength = pNodesCount;
            linksLength = pLinksCount;
        } else {
            partial = false;
        }

        short nodeIndex = 0;
        short startLink = 0;
        short nodeCount = pNodesCount;
        short linkCount = pLinksCount;

        nodes = new Node[nodesLength];
        links = new Link[linksLength];

        for (int list = 0; list <= endList; list++) {
            for (short j = 0; j < nodeCount; j++) {
                Node n = new Node();
                n.x = dis.readFloat();
                n.y = dis.readFloat();
                n.setFlags(dis.readByte());
                n.index = nodeIndex + firstIndex;
                nodes[nodeIndex++] = n;
            }

            loadLinks(dis, startLink, linkCount);

            nodeCount = pNewNodesCount;
            linkCount = pNewLinksCount;
            startLink = pLinksCount;
        }

        dis.close();
    }

    private void loadLinks(DataInputStream dis, short startAt, short count)
        throws IOException {
        for (short i = 0; i < count; i++) {
            Link link = new Link();
            link.id = dis.readInt();
            link.sourceNode = dis.readInt();
            link.targetNode = dis.readInt();
            link.type = dis.readByte();
            link.flags = dis.readByte();

            // links sharing an id are chained
            if ((startAt > 0) && (link.id == links[startAt - 1].id)) {
                links[startAt - 1].next = link;
            }

            if (link.hasVia()) {
                int subCount = MathUtil.unsigned(dis.readByte());
                int[] sub = new int[subCount];

                for (int j = 0; j < subCount; j++) {
                    sub[j] = dis.readInt();
                }

                link.via = sub;
            }

            links[startAt++] = link;
        }
    }

    public Node findNodeAt(float x, float y) {
        if (!contains(x, y)) {
            return null;
        }

        if (needsLoad()) {
            try {
                loadNodes(Config.loadBaseOnly, -1);
            } catch (IOException e) {
                e.printStackTrace();

                return null;
            }
        }

        for (int i = 0; i < nodes.length; i++) {
            if ((nodes[i].x == x) && (nodes[i].y == y)) {
                return nodes[i];
            }

            if (MathUtil.withinTolerance(nodes[i].x, x, 0.0000005f) &&
                    MathUtil.withinTolerance(nodes[i].y, y,
                        0.0000005f)
                    &&
                    (getRoutes(nodes[i].index,
                                this, true)
                                 .length > 0)) {
                return nodes[i];
            }
        }

        age = 0;

        return null;
    }

    public Link getLink(int index) {
        if ((firstIndex > index) || (lastIndex < index)) {
            return null;
        }

        age = 0;

        if (needsLoad() || ((index - firstIndex) >= nodes.length)) {
            try {
                loadNodes(Config.loadBaseOnly, index);
            } catch (IOException e) {
                e.printStackTrace();

                return null;
            }
        }

        if (links != null) {
            for (int i = 0; i < links.length; i++) {
                if (links[i].id == index) {
                    return links[i];
                }
            }
        }

        return null;
    }

    public Node pickNode(float pixelX, float pixelY, HitInfo hit) {
        Node lastNode = null;

        lastNode = findNodeAt(pixelX, pixelY);

        if (lastNode != null) {
            permanent = true;

            if (this instanceof RouteLayer) {
                hit.owner = this;
            }
        }

        return lastNode;
    }

    public Route[] getRoutes(int index, Layer owner, boolean isCur) {
        if ((firstIndex > index) || (lastIndex < index)) {
            return null;
        }

        age = 0;

        try {
            if (needsLoad() || ((index - firstIndex) >= nodes.length)) {
                loadNodes(Config.loadBaseOnly, index);
            }

            if (routes == null) {
                loadRoutes(isCur);
            }

            owner.lastNodeHasLinks = nodes[index - firstIndex].hasLinks();
            owner.lastNode = nodes[index - firstIndex];
            return routes[index - firstIndex];
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        }
    }

    private void loadRoutes(boolean isCur) throws IOException {
        int modeCnt = Resources.getModes().length;
        int curMode = ModeNames.getCurrentMode();

        routes = new Route[nodes.length][];

        DataInputStream dis = new DataInputStream(ModeNames.openResource(new StringBuffer().append("/c/").append(fileId)
                                                   .append(".d").toString()));

        int rtUid = dis.readInt();

        for (int n = 0; n < nodes.length; n++) {
            Node node = nodes[n];
            int selectedRoutes = 0;

            byte lCnt = node.getRouteCount();

            Route[] nodeRoutes = new Route[lCnt];

            for (int r = 0; r < lCnt; r++) {
                Route route = new Route();

                if (node.isMarked()) {
                    route.setMarked();
                }

                // uid
                route.uid = rtUid++;

                // dest
                route.destination = dis.readInt();

                // modes
                route.modes = dis.readByte();

                int selectedCost = 0;

                for (int i = 0; i < modeCnt; i++) {
                    if ((route.modes & (1 << i)) != 0) {
                        // a negative short starts a value spread over two shorts
                        int cost = dis.readShort();

                        if (cost < 0) {
                            cost = (-1 * (((0xFFFF & cost) << 16) +
                                (0xFFFF & dis.readShort())));
                        }

                        if ((i == curMode) &&
                                (!partial || (partial && route.isMarked()))) {
                            selectedCost = cost;
                            selectedRoutes++;
                        }
                    }
                }

                // over all costs
                int overallCost = dis.readShort();
                int intCost;

                if (overallCost < 0) {
                    intCost = (-1 * (((0xFFFF & overallCost) << 16) +
                        (0xFFFF & dis.readShort())));
                } else {
                    intCost = overallCost;
                }

                if (isCur) {
                    route.setCost(selectedCost);
                } else {
                    route.setCost(intCost);
                }

                route.setModeCost(selectedCost);

                route.turnAngle = dis.readByte();
                route.turnFlags = dis.readByte();
                nodeRoutes[r] = route;
            }

            if (selectedRoutes == lCnt) {
                routes[n] = nodeRoutes;
            } else {
                Route[] nodeRoutesAll = new Route[selectedRoutes];
                int found = 0;

                for (int i = 0; i < lCnt; i++) {
                    if (((nodeRoutes[i].modes & (1 << curMode)) != 0) &&
                            (!partial || (partial && nodeRoutes[i].isMarked()))) {
                        nodeRoutesAll[found++] = nodeRoutes[i];
                    }
                }

                routes[n] = nodeRoutesAll;
            }
        }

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
    }

    public String toString() {
        return new StringBuffer().append("RT-").append(fileId).append(":")
                   .append(age)
                   .append(permanent ? " perm" : "").toString();
    }

    public void addRoute(Node node, Route route, boolean cost) {
        int index = -1;

        for (int i = 0; i < nodes.length; i++) {
            if (node == nodes[i]) {
                index = i;

                break;
            }
        }

        if (routes == null) {
            try {
                loadRoutes(cost);
            } catch (IOException e) {
                e.printStackTrace();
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
