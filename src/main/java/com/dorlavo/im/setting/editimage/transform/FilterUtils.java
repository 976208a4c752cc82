package com.dorlavo.im.setting.editimage.transform;

import android.content.Context;

import org.a.d_2;
import org.a.e_2;
import org.a.f;
import org.a.g;
import org.a.h;
import org.a.i;
import org.a.j;
import org.a.k;
import org.a.l;
import org.a.m;
import org.a.n;
import org.a.o;
import org.a.p;
import org.a.q;
import org.a.r;
import org.a.s;

/**
 * Maps filter positions 0 to 17 to new filter instances and back. The case numbers in create and
 * the branch numbers in indexOf must stay paired, or a saved position will reopen a different
 * filter.
 */
public class FilterUtils {
    /**
     * Any index outside 0..17, including negative values, falls through the switch and returns
     * null, so callers must handle a null result.
     */
    public static s create(int index, Context context) {
        s aLog = null;
        switch (index) {
            case 0:
                aLog = new k(context);
                break;
            case 1:
                aLog = new org.a.b_2(context);
                break;
            case 2:
                aLog = new l(context);
                break;
            case 3:
                aLog = new f(context);
                break;
            case 4:
                aLog = new r(context);
                break;
            case 5:
                aLog = new m(context);
                break;
            case 6:
                aLog = new h(context);
                break;
            case 7:
                aLog = new d_2(context);
                break;
            case 8:
                aLog = new n(context);
                break;
            case 9:
                aLog = new o(context);
                break;
            case 10:
                aLog = new org.a.c_2(context);
                break;
            case 11:
                aLog = new g(context);
                break;
            case 12:
                aLog = new q(context);
                break;
            case 13:
                aLog = new e_2(context);
                break;
            case 14:
                aLog = new p(context);
                break;
            case 15:
                aLog = new j(context);
                break;
            case 16:
                aLog = new org.a.a_2(context);
                break;
            case 17:
                aLog = new i(context);
                break;
        }
        return aLog;
    }
    /**
     * Inverse of create: indexOf(create(n, context)) gives n for every n in 0..17. Null or any
     * other type gives -1. The first instanceof that matches wins, so a subtype must be tested
     * before its supertype.
     */
    public static int indexOf(s aLog) {
        int index = -1;
        if (aLog instanceof k) {
            index = 0;
        } else if (aLog instanceof org.a.b_2) {
            index = 1;
        } else if (aLog instanceof l) {
            index = 2;
        } else if (aLog instanceof f) {
            index = 3;
        } else if (aLog instanceof r) {
            index = 4;
        } else if (aLog instanceof m) {
            index = 5;
        } else if (aLog instanceof h) {
            index = 6;
        } else if (aLog instanceof d_2) {
            index = 7;
        } else if (aLog instanceof n) {
            index = 8;
        } else if (aLog instanceof o) {
            index = 9;
        } else if (aLog instanceof org.a.c_2) {
            index = 10;
        } else if (aLog instanceof g) {
            index = 11;
        } else if (aLog instanceof q) {
            index = 12;
        } else if (aLog instanceof e_2) {
            index = 13;
        } else if (aLog instanceof p) {
            index = 14;
        } else if (aLog instanceof j) {
            index = 15;
        } else if (aLog instanceof org.a.a_2) {
            index = 16;
        } else if (aLog instanceof i) {
            index = 17;
        }
        return index;
    }
}
