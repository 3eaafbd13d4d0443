package unnamed;

import java.util.Enumeration;

/** The target selector: the entity the local player has targeted, and the keys that pick the next one. */
public final class TargetSelector {
    private Entity target;

    public Entity getTarget() { return target; }

    /** Targets the entity; with walk the local player also walks up to it. */
    public void setTarget(Entity e, boolean walk) {
        target = e;
        if (walk && e != null) {
            App.getInstance().getPlayer().navigateTo(e.x, e.y, null);
        }
    }

    /** Targets the next entity of the kind (Entity.PLAYER, Entity.MONSTER), nearest first, after the current one. */
    public void selectTarget(App app, int kind, boolean walk) {
        Entity[] list = byDistance(app, kind);
        if (list.length == 0) return;
        // If the current target is not in the list, or there is none, the nearest entity is
        // picked.
        int next = 0;
        for (int i = 0; i < list.length; i++) {
            // After the last entity it wraps to the nearest: with 3 entities, a target at index 2
            // gives (2 + 1) % 3 = 0.
            if (list[i] == target) { next = (i + 1) % list.length; break; }
        }
        setTarget(list[next], walk);
    }

    /** Targets the nearest entity of any kind. */
    public void selectNearby(App app, boolean walk) {
        Entity[] list = byDistance(app, -1);
        if (list.length > 0) setTarget(list[0], walk);
    }

    /** The entities of the kind (-1: any) other than the local player, nearest first (binary insertion). */
    private static Entity[] byDistance(App app, int kind) {
        Player me = app.getPlayer();
        EntityMap map = app.getEntities();
        Entity[] sorted = new Entity[map.size()];
        long[] dist = new long[sorted.length];
        int n = 0;
        for (Enumeration en = map.elements(); en.hasMoreElements(); ) {
            Entity e = (Entity) en.nextElement();
            if (e.id == me.id || (kind >= 0 && e.kind != kind)) continue;
            // The squared distance sorts the same as the distance, so no square root is needed; dx
            // and dy are long, so the squares are computed in long.
            long dx = e.x - me.x, dy = e.y - me.y, d = dx * dx + dy * dy;
            int lo = 0, hi = n;
            while (lo < hi) {
                int mid = (lo + hi) >>> 1;
                // Using <= puts an entity after those already at the same distance, so ties keep
                // the enumeration order.
                if (dist[mid] <= d) lo = mid + 1; else hi = mid;
            }
            // Shifts the tail one slot right to free index lo; dist is shifted the same way to
            // stay parallel to sorted.
            System.arraycopy(sorted, lo, sorted, lo + 1, n - lo);
            System.arraycopy(dist, lo, dist, lo + 1, n - lo);
            sorted[lo] = e;
            dist[lo] = d;
            n++;
        }
        // Skipped entries leave unused slots, so the result is trimmed to the n entities kept.
        Entity[] out = new Entity[n];
        System.arraycopy(sorted, 0, out, 0, n);
        return out;
    }
}
