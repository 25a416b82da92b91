/*
 * Interior node of a tree read from a data stream. It reads its own bounds, then its front and
 * back children, choosing each child's class by a type byte. Each query descends into front and
 * then back, but only when the node's level range or bounds match the query. Hit, record and
 * segment queries return the first non-null child result. A successful pick marks the node as
 * picked, and later advance calls with a positive pass then skip it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class SplitNode
extends TreeNode
{
    TreeNode front;
    TreeNode back;

    /**
     * Stream order must be bounds, then the front subtree, then the back subtree; each child is
     * built one depth deeper.
     */
    SplitNode(DataInputStream dis, int depth, byte format)
    throws IOException
    {
        readBounds(dis);
        front = readNode(dis, depth + 1, format);
        back = readNode(dis, depth + 1, format);
    }

    /**
     * Reads one type byte and builds the matching node. Type 3 means an empty subtree and returns
     * null, and any other unknown byte throws IOException, so a malformed stream fails here.
     */
    public TreeNode readNode(DataInputStream dis, int depth, byte format)
    throws IOException
    {
        int node_type = dis.readByte();
        switch(node_type)
        {
            case 7:
                return new TileFlat(dis, depth, format);

            case 6:
                return new SplitNode(dis, depth, format);

            case 5:
                return new TileLeaf(dis, depth, format);

            // an empty subtree
            case 3:
                return null;
        }
        throw new IOException("wrong TileType");
    }

    public void render(MapCanvas viewport, byte mode)
    {
        if(viewport == null)
            return;
        if(isVisible(viewport))
        {
            if(front != null)
                front.render(viewport, mode);
            if(back != null)
                back.render(viewport, mode);
        }
    }

    /**
     * Counts this visit and forwards the pass to both children, ignoring what they return. Returns
     * false only when pass is positive and picked is set.
     */
    public boolean advance(int pass)
    {
        if(pass > 0 && picked)
            return false;
        advanceCount++;
        if(front != null)
            front.advance(pass);
        if(back != null)
            back.advance(pass);
        return true;
    }

    public Hit findAtLevel(int level)
    {
        if(fromLevel <= level && toLevel >= level)
        {
            Hit hit = null;
            if(front != null)
                hit = front.findAtLevel(level);
            if(hit == null && back != null)
                hit = back.findAtLevel(level);
            return hit;
        } else
        {
            return null;
        }
    }

    /**
     * Resets advanceCount whenever the level falls in range, before either child is asked.
     */
    public TrackPoint[] collectSegments(int level, TreeNode node, boolean flag)
    {
        if(fromLevel <= level && toLevel >= level)
        {
            advanceCount = 0;
            TrackPoint points[] = null;
            if(front != null)
                points = front.collectSegments(level, node, flag);
            if(points == null && back != null)
                points = back.collectSegments(level, node, flag);
            return points;
        } else
        {
            return null;
        }
    }

    public Hit hitTest(float x, float y)
    {
        Hit hit = null;
        if(containsPoint(x, y, 0.03F))
        {
            if(front != null)
                hit = front.hitTest(x, y);
            if(hit == null && back != null)
                hit = back.hitTest(x, y);
        }
        return hit;
    }

    public TileRecord findRecord(int level)
    {
        if(fromLevel <= level && toLevel >= level)
        {
            TileRecord record = null;
            if(front != null)
                record = front.findRecord(level);
            if(record == null && back != null)
                record = back.findRecord(level);
            return record;
        } else
        {
            return null;
        }
    }

    public Hit pick(float x, float y, PickFilter filter)
    {
        Hit hit = null;
        if(containsPoint(x, y, 0.03F))
        {
            if(front != null)
                hit = front.pick(x, y, filter);
            if(hit == null && back != null)
                hit = back.pick(x, y, filter);
        }
        // Only a found hit sets picked; a miss leaves any earlier flag unchanged.
        if(hit != null)
            picked = true;
        return hit;
    }
}
