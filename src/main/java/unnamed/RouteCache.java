/*
 * Holds one region's routing data: nodes, links that start at nodes, and a route list per node. It
 * loads them on demand from two resources keyed by regionId, "/t4/<regionId>.d" for nodes and
 * links and "/c/<regionId>.d" for routes. Node ids from firstNodeId to lastNodeId map to array
 * index id - firstNodeId. The accessors load nodes first and routes second, and loadNodes clears
 * routes so that routes always match the current node array. Accessors and draw reset idleCount,
 * and releaseAfter drops everything once a region has stayed idle long enough.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Part of a map with routing information. A RouteCache has a certain number of nodes. Each node
 * can have a certain number of routes from that node. A RouteCache can also have links between
 * nodes, which may run along a path of further nodes.
 */
public class RouteCache extends RegionBase {

  // Routing information is loaded lazily.

  RouteNode[] nodes = null;
  // Multiple links can have the same start node; consecutive ones are chained through their next
  // field.
  RouteLink[] links = null;
  /**
   * Indexed like nodes, so routes[i] holds the routes leaving nodes[i]; null until loadRoutes
   * runs.
   */
  Route[][] routes = null;

  /**
   * True while nothing or only the first part of the node file is loaded; only a full loadNodes
   * clears it. While true, loadRoutes keeps only major routes.
   */
  boolean stale = true;

  private static final Logger log = Logger.getLogger(RouteCache.class, 3);

  public RouteCache() {
  }

  /**
   * Reads the bounding box, the node id range and the region id in this order; the routing data
   * itself waits for the first lazy load.
   */
  RouteCache(DataInputStream fis, int mapFormatVersion, byte auxData) throws IOException {
    minLat = fis.readFloat();
    minLon = fis.readFloat();
    maxLat = fis.readFloat();
    maxLon = fis.readFloat();
    firstNodeId = fis.readInt();
    lastNodeId = fis.readInt();
    regionId = (short) fis.readInt();
  }

  @Override
  public boolean releaseAfter(int dirtyCount) {
    if (nodes != null) {
      // Don't remove this routeHost from the cache if it has been marked permanently.
      if ((dirtyCount > 0) && permanent) return false;
      if (idleCount >= dirtyCount) {
        nodes = null;
        routes = null;
        links = null;
        stale = true;
        return true;
      } else {
        idleCount++;
      }
    }
    return false;
  }

  @Override
  public boolean needsLoad() {
    // A partial load counts as loaded only while partial routing is switched on.
    return (nodes == null) || (stale && !Settings.partialRouting);
  }

  @Override
  public void draw(MapCanvas parent, byte lyrs) {
    if (parent == null) return;
    if (isVisible(parent)) {
      // These switches decide whether routes, cost labels and links get drawn.
      boolean bRoutes = Labels.isEnabled((byte) 31);
      boolean bLabels = Labels.isEnabled((byte) 7);
      boolean bLinks = Labels.isEnabled((byte) 51);
      // Drawing always reads the whole node file, whatever partialRouting says, and that also
      // clears routes so the next step reloads them.
      if ((nodes == null) || stale) {
        try {
          loadNodes(false, -1);
        } catch (IOException ex) {
          log.error(Strings.get(921), ex);
          return;
        }
      }
      if (bRoutes && (routes == null)) {
        try {
          loadRoutes(true);
        } catch (IOException ex) {
          log.error(Strings.get(920), ex);
          return;
        }
      }
      Graphics g = parent.graphics;
      for (int i = 0; i < nodes.length; i++) {
        if (parent.getProjection().isInside(nodes[i].lat, nodes[i].lon)) {
          parent.getProjection().projectLatLon(nodes[i].lat, nodes[i].lon, parent.fromPoint);
          if (bRoutes) {
            g.drawRect(parent.fromPoint.x - 2, parent.fromPoint.y - 2, 5, 5);
            if (nodes[i].isMajor()) {
              g.setColor(0xff0000);
              g.drawRect(parent.fromPoint.x - 3, parent.fromPoint.y - 3, 7, 7);
              g.setColor(0x00ff00);
              g.drawRect(parent.fromPoint.x - 1, parent.fromPoint.y - 1, 3, 3);
            }
            // A route's target is looked up in this region first, then in the player's routing
            // region.
            for (int r = 0; r < routes[i].length; r++) {
              Route rt = routes[i][r];
              Route[] myRoutes = null;
              RouteNode tnode = getNode(rt.targetId);
              if (tnode == null) {
                RegionBase routing = Player.getInstance().getRegion(Player.ROUTING);
                tnode = routing.getNode(rt.targetId);
                if (tnode != null) {
                  myRoutes = routing.getRoutes(tnode.id, routing, true);
                } else {
                  // A target found nowhere is marked with a filled red circle on the source node.
                  g.setColor(255, 70, 70);
                  int bs = 10;
                  g.fillArc(parent.fromPoint.x - (bs / 2), parent.fromPoint.y - (bs / 2), bs, bs, 0, 359);
                }
              } else {
                myRoutes = getRoutes(tnode.id, this, true);
              }
              if (tnode != null) {
                boolean bOneWay = true;
                // The route counts as two-way if the target has a route back to index i. With
                // firstNodeId 1000 and i 5, a back route to 1005 clears bOneWay.
                for (int j = 0; (myRoutes != null) && (j < myRoutes.length); j++)
                  if ((myRoutes[j].targetId - firstNodeId) == i)
                    bOneWay = false;
                // One-way routes are drawn in red shades and two-way routes in blue, with the
                // lighter shade for major routes.
                if (bOneWay) {
                  if (rt.isMajor())
                    g.setColor(255, 200, 200);
                  else
                    g.setColor(255, 50, 50);
                } else {
                  if (rt.isMajor())
                    g.setColor(100, 200, 255);
                  else
                    g.setColor(0, 50, 200);
                }
                parent.getProjection().projectLatLon(tnode.lat, tnode.lon, parent.toPoint);
                g.drawLine(parent.fromPoint.x, parent.fromPoint.y, parent.toPoint.x, parent.toPoint.y);
                g.setColor(0, 0, 0);
                // The cost label sits at the midpoint of the route line.
                if (bLabels)
                  g.drawString(Integer.toString(rt.getCost()),
                      (parent.fromPoint.x + parent.toPoint.x) / 2,
                      (parent.fromPoint.y + parent.toPoint.y) / 2, Graphics.TOP | Graphics.RIGHT);
              }
            }
          }
          if (bLinks && nodes[i].hasLinks()) {
            // Keeps the node's screen position, because fromPoint is overwritten while link paths
            // are drawn.
            Point tstart = new Point();
            tstart.set(parent.fromPoint);
            g.setColor(0xd00000);
            g.fillRect(tstart.x - 3, tstart.y - 2, 7, 7);
            // Returns the first link from this node; the others follow through next.
            RouteLink link = getLink(nodes[i].id);

            int linknum = 0;
            RegionBase routing = Player.getInstance().getRegion(Player.ROUTING);
            while (link != null) {
              parent.fromPoint.set(tstart);
              g.setColor(0x000000);
              // Each further link's label goes one font height lower, and its lines shift down by
              // linknum pixels so that overlapping links stay apart.
              g.drawString(link.getLabel(), tstart.x, tstart.y + (linknum * g.getFont().getHeight()), Graphics.TOP | Graphics.HCENTER);
              RouteNode rn = routing.getNode(link.viaId);
              if (rn != null) {
                if (link.isActive())
                  g.setColor(0x00ff00);
                else
                  g.setColor(0xff0000);
                parent.getProjection().projectLatLon(rn.lat, rn.lon, parent.toPoint);
                g.setStrokeStyle(Graphics.SOLID);
                g.drawLine(tstart.x, tstart.y + linknum, parent.toPoint.x, parent.toPoint.y + linknum);
              }
              if (link.hasPath()) {
                parent.toPoint.set(tstart);
                // Path nodes are walked from last to first, each segment joining a path node to
                // the point drawn before it. fromPoint ends at pathNodes[0], which is where the
                // dotted line to the destination starts.
                for (int k = link.pathNodes.length - 1; k >= 0; k--) {
                  rn = routing.getNode(link.pathNodes[k]);
                  if (rn != null) {
                    parent.getProjection().projectLatLon(rn.lat, rn.lon, parent.fromPoint);
                    g.setStrokeStyle(Graphics.SOLID);
                    g.setColor(0xffffff);
                    g.drawLine(parent.fromPoint.x, parent.fromPoint.y + linknum, parent.toPoint.x, parent.toPoint.y + linknum);
                    parent.toPoint.set(parent.fromPoint);
                    // The first path node gets a filled box; the others get hollow white boxes.
                    if (k == 0) {
                      g.setColor(0xd0);
                      g.fillRect(parent.fromPoint.x - 3, parent.fromPoint.y - 2, 7, 7);
                    } else {
                      g.setColor(0xffffff);
                      g.drawRect(parent.fromPoint.x - 3, parent.fromPoint.y - 2, 7, 7);
                    }
                  }
                }
              }
              // Dotted line to the link's destination, starting from the node itself or from the
              // first drawn path node.
              rn = routing.getNode(link.toId);
              if (rn != null) {
                if (link.isActive())
                  g.setColor(0x008000);
                else
                  g.setColor(0x800000);
                parent.getProjection().projectLatLon(rn.lat, rn.lon, parent.toPoint);
                g.setStrokeStyle(Graphics.DOTTED);
                g.drawLine(parent.fromPoint.x, parent.fromPoint.y + linknum, parent.toPoint.x, parent.toPoint.y + linknum);
              }
              link = link.next;
              linknum++;
            }
          }
        }
      }
      // Only a visible region counts as used here.
      idleCount = 0;
    }
  }

  public RouteNode getNode(int nid) {
    // Ids outside this region return null without loading anything, so callers can probe any
    // region.
    if ((firstNodeId > nid) || (lastNodeId < nid)) return null;
    idleCount = 0;
    // Reloads when nothing is loaded or a partial load doesn't reach nid. With firstNodeId 1000,
    // 50 nodes loaded and nid 1060, index 60 is past the end, and loadNodes reads the whole file
    // because 60 is at least a1.
    if (needsLoad() || ((nid - firstNodeId) >= nodes.length)) {
      try {
        loadNodes(Settings.partialRouting, nid);
      } catch (IOException ex1) {
        ex1.printStackTrace();
        return null;
      }
    }
    return nodes[nid - firstNodeId];
  }

  /**
   * The header gives node and link counts for two parts (a1, a2, l1, l2). The file then holds the
   * part-one nodes and links, followed by the part-two nodes and links. With 50, 30, 4 and 2, a
   * full read fills 80 nodes and 6 links, and a partial read fills only 50 nodes and 4 links.
   */
  private void loadNodes(boolean partial, int nid) throws IOException {
    // Routes are indexed by node position, so they must not outlive the old node array.
    routes = null;
    DataInputStream fis = new DataInputStream(Labels.openResource("/t4/" + regionId + ".d"));
    try {
      int a1 = fis.readShort();
      int a2 = fis.readShort();
      int l1 = fis.readShort();
      int l2 = fis.readShort();
      // A node outside the first part needs the whole file.
      if ((nid != -1) && ((nid - firstNodeId) >= a1))
        partial = false;
      int loops = 1;
      int nodeCount = a1 + a2;
      int linkCount = l1 + l2;
      if (partial) {
        loops = 0;
        nodeCount = a1;
        linkCount = l1;
      } else {
        // stale stays true after a partial read, so needsLoad can still ask for the rest.
        stale = false;
      }
      short aIdx = 0;
      short lIdx = 0;
      short n = (short) a1;
      short m = (short) l1;
      nodes = new RouteNode[nodeCount];
      links = new RouteLink[linkCount];
      for (int i = 0; i <= loops; i++) {
        for (short x = (short) 0; x < n; x++) {
          RouteNode rn = new RouteNode();
          rn.lat = fis.readFloat();
          rn.lon = fis.readFloat();
          rn.setFlags(fis.readByte());
          // A node's id comes from its position, so the file stores none.
          rn.id = aIdx + firstNodeId;
          nodes[aIdx++] = rn;
        }
        loadLinks(fis, lIdx, m);
        n = (short) a2;
        m = (short) l2;
        // Part-two links are placed after the l1 part-one links; aIdx simply carries on from a1.
        lIdx = (short) l1;
      }
    } catch (IOException ex) {
      // no nodes stay behind that were read only in part
      nodes = null;
      throw ex;
    } finally {
      fis.close();
    }
  }

  /**
   * Each link record holds from, to and via ids, kind, mode and an optional path. The first
   * part-two link can chain onto the last part-one link when their fromId is the same.
   */
  private void loadLinks(DataInputStream fis, short lIdx, short m) throws IOException {
    short ins = 0;
    for (ins = 0; ins < m; ins++) {
      RouteLink route = new RouteLink();
      route.fromId = fis.readInt();
      route.toId = fis.readInt();
      route.viaId = fis.readInt();
      route.kind = fis.readByte();
      route.mode = fis.readByte();

      // Chain links with the same start node, depends on list being sorted by node id.
      if ((lIdx > 0) && (route.fromId == links[lIdx - 1].fromId))
        links[lIdx - 1].next = route;

      // Extended data for links.
      if (route.hasPath()) {
        // The path length is an unsigned byte, so it ranges from 0 to 255.
        int numNodes = MathUtil.unsigned(fis.readByte());
        int[] pathNodes = new int[numNodes];
        for (int j = 0; j < numNodes; j++)
          pathNodes[j] = fis.readInt();
        route.pathNodes = pathNodes;
      }
      links[lIdx++] = route;
    }
  }

  /**
   * Reads route records in node order, taking each node's count from its flags. Each record holds
   * a target id, a layer mask, one cost per set mask bit, a time, and entry and exit flags. Route
   * indices run on from the int in the header.
   */
  private void loadRoutes(boolean full) throws IOException {
    int layerCount = Layers.getAll().length;
    int routingLayer = Labels.getRoutingLayer();
    DataInputStream fis = new DataInputStream(Labels.openResource("/c/" + regionId + ".d"));
    try {
      routes = new Route[nodes.length][];
      int gIdx1 = fis.readInt();
      for (int i = 0; i < nodes.length; i++) {
        RouteNode rn = nodes[i];
        int layerRoutes = 0;
        byte numRoutes = rn.getRouteCount();
        Route[] nroutes = new Route[numRoutes];
        for (int j = 0; j < numRoutes; j++) {
          Route rt = new Route();
          if (rn.isMajor())
            rt.setMajor();
          rt.index = gIdx1++;
          rt.targetId = fis.readInt();
          rt.layerMask = fis.readByte();
          int layerCost = 0;
          for (int k = 0; k < layerCount; k++) {
            if ((rt.layerMask & (1 << k)) != 0) {
              // This layer has data associated with it...
              int cost = fis.readShort();
              // A negative first short marks a 32-bit value built from it and the next short, and
              // the result is negated.
              if (cost < 0)
                cost = -1 * (((0xffff & cost) << 16) + (0xffff & fis.readShort()));
              // Only the routing layer's cost is kept; while stale, only major routes count.
              if (k == routingLayer) {
                if (!stale || (stale && rt.isMajor())) {
                  layerCost = cost;
                  layerRoutes++;
                }
              }
            }
          }
          int seconds = fis.readShort();
          if (seconds < 0)
            seconds = -1 * (((0xffff & seconds) << 16) + (0xffff & fis.readShort()));
          // full selects the routing-layer cost as the route's cost; otherwise the time is used.
          if (full) {
            rt.setCost(layerCost);
          } else {
            rt.setCost(seconds);
          }
          rt.setLayerCost(layerCost);
          rt.entryFlags = fis.readByte();
          rt.exitFlags = fis.readByte();
          nroutes[j] = rt;
        }
        // When some routes are missing the routing layer, or are non-major while stale, a smaller
        // array is built with the same test used for counting.
        if (layerRoutes == numRoutes) {
          routes[i] = nroutes;
        } else {
          Route[] mroutes = new Route[layerRoutes];
          layerRoutes = 0;
          for (int j = 0; j < numRoutes; j++) {
            if (((nroutes[j].layerMask & (1 << routingLayer)) != 0)
                && ((!stale) || ((stale) && nroutes[j].isMajor()))) {
              mroutes[layerRoutes++] = nroutes[j];
            }
          }
          routes[i] = mroutes;
        }
      }
      // The end marker is checked only after a full node load, since after a partial one the
      // stream need not be at its end.
      if (!stale) {
        int eof = fis.readInt();
        if (eof != 0xdeadbeef) {
          log.warn(Strings.get(923));
          throw new IOException(Strings.get(922) + eof + " but expected " + 0xdeadbeef);
        }
      }
    } catch (IOException ex) {
      // no routes stay behind that were read only in part
      routes = null;
      throw ex;
    } finally {
      fis.close();
    }
  }

  /**
   * An exact coordinate match is returned at once; a match within tolerance is returned only if
   * that node has routes, and checking this may load them.
   */
  public RouteNode findNodeAt(float lat, float lon) {
    if (contains(lat, lon)) {
      if (needsLoad()) {
        try {
          loadNodes(Settings.partialRouting, -1);
        } catch (IOException ex) {
          ex.printStackTrace();
          return null;
        }
      }
      for (int i = 0; i < nodes.length; i++) {
        RouteNode rn = nodes[i];
        if ((rn.lat == lat) && (rn.lon == lon)) {
          return rn;
        }

        if (MathUtil.withinTolerance(rn.lat, lat, 0.0000005f)
            && MathUtil.withinTolerance(rn.lon, lon, 0.0000005f)) {
          Route[] routes = getRoutes(rn.id, this, true);
          if ((routes != null) && (routes.length > 0)) {
            return rn;
          }
        }
      }
      // Reached only when no node matched.
      idleCount = 0;
    }
    return null;
  }

  /**
   * Scans linearly for the first link from nid; the sorted file keeps the others chained behind
   * it.
   */
  public RouteLink getLink(int nid) {
    if ((firstNodeId > nid) || (lastNodeId < nid)) return null;
    idleCount = 0;
    if (needsLoad() || ((nid - firstNodeId) >= nodes.length)) {
      try {
        loadNodes(Settings.partialRouting, nid);
      } catch (IOException ex) {
        ex.printStackTrace();
        return null;
      }
    }
    if (links != null)
      for (int i = 0; i < links.length; i++)
        if (links[i].fromId == nid)
          return links[i];
    return null;
  }

  /**
   * A picked region becomes permanent, so releaseAfter keeps it while dirtyCount is positive.
   */
  public RouteNode pick(float x, float y, PickResult pl) {
    RouteNode rnode = findNodeAt(x, y);
    if (rnode != null) {
      // Keep this region once a node has been picked from it.
      permanent = true;
      if (this instanceof RouteCache)
        pl.region = this;
    }
    return rnode;
  }

  /**
   * full affects costs only when routes are loaded by this call. Routes already loaded keep the
   * costs they were read with.
   */
  public Route[] getRoutes(int nid, RegionBase host, boolean full) {
    if ((firstNodeId > nid) || (lastNodeId < nid)) return null;
    idleCount = 0;
    try {
      if (needsLoad() || ((nid - firstNodeId) >= nodes.length))
        loadNodes(Settings.partialRouting, nid);
      if (routes == null)
        loadRoutes(full);
      // Side effect: records the node and whether it has links on the given host.
      host.lastHasLinks = nodes[nid - firstNodeId].hasLinks();
      host.lastNode = nodes[nid - firstNodeId];
      return routes[nid - firstNodeId];
    } catch (IOException ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * For example "RT-12:3 perm" for region 12, idle count 3, marked permanent.
   */
  public String toString() {
    return "RT-" + regionId + ":" + idleCount + ((permanent) ? " perm" : "");
  }

  /**
   * Finds the node by identity and appends the route to a copy of its list one entry longer. An
   * unknown node gets nothing appended, though routes may still be loaded. Added routes are lost
   * whenever routes are reloaded or released.
   */
  public void addRoute(RouteNode rn, Route nroute, boolean full) {
    int ridx = -1;
    for (int i = 0; i < nodes.length; i++) {
      if (rn == nodes[i]) {
        ridx = i;
        break;
      }
    }
    if (routes == null) {
      try {
        loadRoutes(full);
      } catch (IOException ex) {
        ex.printStackTrace();
        return;
      }
    }
    if (ridx >= 0) {
      Route[] r1 = routes[ridx];
      Route[] r2 = new Route[r1.length + 1];
      System.arraycopy(r1, 0, r2, 0, r1.length);
      r2[r1.length] = nroute;
      routes[ridx] = r2;
    }
  }
}
