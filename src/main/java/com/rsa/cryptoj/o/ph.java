/*
 * Builds five lookup tables when the class loads, each mapping an aa key to a pj entry, and stores
 * them in list g so callers pick a table by slot number 0 to 4 (constants a through e). The static
 * block fills the tables in slot order because each builder appends its map with g.add at its own
 * index, which only works once every lower index exists. Lookups by aa or by name go through
 * a(int, aa), which falls back to a newly built pj when the chosen table has no match. The slot-3
 * builder also records some of its entries in list m, which a(pj) checks.
 */
package com.rsa.cryptoj.o;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ph {

    public static final int a = 0;
    public static final int b = 1;
    public static final int c = 2;
    public static final int d = 3;
    public static final int e = 4;
    /**
     * f has the same value as e, so passing f selects the slot-4 table; g holds five tables, not
     * six.
     */
    public static final int f = 4;

    private static final Map<aa, pj> h = new HashMap<>();

    private static final Map<aa, pj> i = new HashMap<>();

    private static final Map<aa, pj> j = new HashMap<>();

    private static final Map<aa, pj> k = new HashMap<>();

    private static final Map<aa, pj> l = new HashMap<>();

    /**
     * Holds only entries added through b(pj); entries put straight into k resolve in slot 3 but
     * are absent here.
     */
    private static final List<pj> m = new ArrayList<>();

    /**
     * After the static block runs, index i holds the table for slot i; the capacity of 5 matches
     * the five builders.
     */
    private static final List<Map<aa, pj>> g = new ArrayList<>(5);

    // Identifiers not registered in the slot get a fresh entry.
    public static pj a(int slot, aa id) {
        // A slot outside 0 to 4 makes g.get throw IndexOutOfBoundsException instead of falling
        // back.
        pj result = g.get(slot).get(id);
        if (result == null) {
            // The fresh entry is not stored, so two misses on the same id return two distinct
            // objects.
            result = new pj(id, true);
        }
        return result;
    }

    static {
        // The maps are declared above this block, so they already exist when it runs. This call
        // order is required: calling b() first would run g.add(1, ...) on an empty list and throw
        // IndexOutOfBoundsException.
        a();
        b();
        c();
        d();
        e();
    }

    private static void b() {
        i.put(pj.cy.c(), pj.cy);

        i.put(pj.cF.c(), pj.cF);

        i.put(pj.cZ.c(), pj.cZ);

        i.put(pj.db.c(), pj.db);

        g.add(b, i);
    }

    public static pj a(int slot, String name) {
        // Matching depends on the new aa equaling a stored key under equals and hashCode, as
        // HashMap requires.
        return a(slot, new aa(name));
    }

    /**
     * Puts the entry in the slot-3 table and also records it in m; only d() calls this.
     */
    private static void b(pj oid) {
        k.put(oid.c(), oid);
        m.add(oid);
    }

    private static void a() {
        h.put(pj.cy.c(), pj.cy);

        h.put(pj.cz.c(), pj.cz);

        h.put(pj.cA.c(), pj.cA);

        h.put(pj.cB.c(), pj.cB);

        h.put(pj.cC.c(), pj.cC);

        h.put(pj.cD.c(), pj.cD);

        h.put(pj.cE.c(), pj.cE);

        h.put(pj.cF.c(), pj.cF);

        h.put(pj.cG.c(), pj.cG);

        h.put(pj.cH.c(), pj.cH);

        h.put(pj.cI.c(), pj.cI);

        h.put(pj.cJ.c(), pj.cJ);

        h.put(pj.cK.c(), pj.cK);

        h.put(pj.cL.c(), pj.cL);

        h.put(pj.cM.c(), pj.cM);

        h.put(pj.cN.c(), pj.cN);

        h.put(pj.cO.c(), pj.cO);

        h.put(pj.cP.c(), pj.cP);

        // These identifiers all resolve to the same entry.
        pj oid = pj.cQ;
        // The value stored under each key below is cQ, so a lookup with cR's key returns cQ, not
        // cR.
        h.put(oid.c(), oid);
        h.put(pj.cR.c(), oid);
        h.put(pj.cS.c(), oid);
        h.put(pj.cT.c(), oid);
        h.put(pj.cU.c(), oid);
        h.put(pj.cV.c(), oid);
        h.put(pj.cW.c(), oid);
        h.put(pj.cX.c(), oid);

        h.put(pj.cY.c(), pj.cY);

        g.add(a, h);
    }

    public static boolean a(pj oid) {
        // List.contains compares with equals in a linear scan over the entries recorded by b(pj).
        return m.contains(oid);
    }

    private static void c() {
        j.put(pj.dc.c(), pj.dc);

        j.put(pj.dd.c(), pj.dd);

        j.put(pj.de.c(), pj.de);

        j.put(pj.df.c(), pj.df);
        // The same four entries, dc to df, are added again to the slot-4 table, so they resolve
        // from either slot.
        g.add(c, j);
    }

    private static void d() {
        b(pj.V);
        b(pj.W);
        b(pj.X);
        b(pj.Y);
        b(pj.Z);
        b(pj.aa);
        b(pj.ab);
        b(pj.ac);
        b(pj.ad);
        b(pj.ae);
        b(pj.af);

        b(pj.aj);

        b(pj.ai);

        b(pj.ak);

        b(pj.al);

        b(pj.am);

        b(pj.an);

        b(pj.ao);

        // From here on entries go into k without m, so a(pj) returns false for them even though
        // slot 3 resolves them.
        k.put(pj.P.c(), pj.P);

        k.put(pj.Q.c(), pj.Q);

        k.put(pj.R.c(), pj.R);

        k.put(pj.S.c(), pj.S);

        k.put(pj.T.c(), pj.T);

        k.put(pj.U.c(), pj.U);

        k.put(pj.ba.c(), pj.ba);

        k.put(pj.bb.c(), pj.bb);

        k.put(pj.bd.c(), pj.bd);

        k.put(pj.bc.c(), pj.bc);

        k.put(pj.be.c(), pj.be);

        k.put(pj.bf.c(), pj.bf);

        k.put(pj.bp.c(), pj.bp);

        k.put(pj.bq.c(), pj.bq);

        k.put(pj.br.c(), pj.br);

        k.put(pj.bs.c(), pj.bs);

        k.put(pj.bt.c(), pj.bt);

        k.put(pj.bu.c(), pj.bu);

        k.put(pj.bv.c(), pj.bv);

        k.put(pj.bw.c(), pj.bw);

        k.put(pj.bx.c(), pj.bx);

        k.put(pj.by.c(), pj.by);

        k.put(pj.bB.c(), pj.bB);

        k.put(pj.bz.c(), pj.bz);

        k.put(pj.bA.c(), pj.bA);

        k.put(pj.ap.c(), pj.ap);

        k.put(pj.aq.c(), pj.aq);

        k.put(pj.ar.c(), pj.ar);

        k.put(pj.as.c(), pj.as);

        k.put(pj.at.c(), pj.at);

        k.put(pj.au.c(), pj.au);

        k.put(pj.av.c(), pj.av);

        k.put(pj.aw.c(), pj.aw);

        k.put(pj.ax.c(), pj.ax);

        k.put(pj.ay.c(), pj.ay);

        k.put(pj.az.c(), pj.az);

        k.put(pj.aA.c(), pj.aA);

        k.put(pj.aH.c(), pj.aH);

        k.put(pj.aI.c(), pj.aI);

        k.put(pj.aJ.c(), pj.aJ);
        k.put(pj.aJ.c(), pj.aJ);

        k.put(pj.aL.c(), pj.aL);

        k.put(pj.aM.c(), pj.aM);

        k.put(pj.aN.c(), pj.aN);

        k.put(pj.aO.c(), pj.aO);

        k.put(pj.aS.c(), pj.aS);

        k.put(pj.aT.c(), pj.aT);

        k.put(pj.aU.c(), pj.aU);

        k.put(pj.aV.c(), pj.aV);

        k.put(pj.aW.c(), pj.aW);

        k.put(pj.aX.c(), pj.aX);

        k.put(pj.aY.c(), pj.aY);

        k.put(pj.aZ.c(), pj.aZ);

        // The literal 3 equals d; this is the fourth table added, so index 3 is valid here.
        g.add(3, k);
    }

    private static void e() {
        l.put(pj.di.c(), pj.di);

        l.put(pj.dj.c(), pj.dj);

        l.put(pj.dh.c(), pj.dh);

        l.put(pj.dg.c(), pj.dg);

        l.put(pj.dk.c(), pj.dk);

        l.put(pj.dc.c(), pj.dc);

        l.put(pj.dd.c(), pj.dd);

        l.put(pj.de.c(), pj.de);

        l.put(pj.df.c(), pj.df);
        // This is the last table added, at index 4, which both e and f select.
        g.add(e, l);
    }
}
