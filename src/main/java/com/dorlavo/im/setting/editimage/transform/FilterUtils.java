/*
 * Maps between an integer filter index and a concrete filter object from the instafilter library.
 * create builds a new filter for an index, and indexOf recovers the index from an existing filter.
 * Both methods use the same 0 to 17 numbering, so an index saved from indexOf can be passed back
 * to create to rebuild the same filter type. Any change to the order, or any new filter, must be
 * made in both methods in the same position, or stored indexes will map to a different filter.
 */
package com.dorlavo.im.setting.editimage.transform;

import android.content.Context;

import org.instafilter.IF1977Filter;
import org.instafilter.IFAmaroFilter;
import org.instafilter.IFBrannanFilter;
import org.instafilter.IFEarlybirdFilter;
import org.instafilter.IFHefeFilter;
import org.instafilter.IFHudsonFilter;
import org.instafilter.IFInkwellFilter;
import org.instafilter.IFLomofiFilter;
import org.instafilter.IFLordKelvinFilter;
import org.instafilter.IFNashvilleFilter;
import org.instafilter.IFNormalFilter;
import org.instafilter.IFRiseFilter;
import org.instafilter.IFSierraFilter;
import org.instafilter.IFSutroFilter;
import org.instafilter.IFToasterFilter;
import org.instafilter.IFValenciaFilter;
import org.instafilter.IFWaldenFilter;
import org.instafilter.IFXproIIFilter;
import org.instafilter.IFImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class FilterUtils {
    /**
     * Each call builds a new filter bound to the given context; nothing is cached.
     */
    public static IFImageFilter create(int index, Context context) {
        IFImageFilter aLog = null;
        // Any index outside 0 to 17, including a negative one, matches no case, so null is
        // returned and callers must handle that.
        switch (index) {
            case 0:
                aLog = new IFNormalFilter(context);
                break;
            case 1:
                aLog = new IFAmaroFilter(context);
                break;
            case 2:
                aLog = new IFRiseFilter(context);
                break;
            case 3:
                aLog = new IFHudsonFilter(context);
                break;
            case 4:
                aLog = new IFXproIIFilter(context);
                break;
            case 5:
                aLog = new IFSierraFilter(context);
                break;
            case 6:
                aLog = new IFLomofiFilter(context);
                break;
            case 7:
                aLog = new IFEarlybirdFilter(context);
                break;
            case 8:
                aLog = new IFSutroFilter(context);
                break;
            case 9:
                aLog = new IFToasterFilter(context);
                break;
            case 10:
                aLog = new IFBrannanFilter(context);
                break;
            case 11:
                aLog = new IFInkwellFilter(context);
                break;
            case 12:
                aLog = new IFWaldenFilter(context);
                break;
            case 13:
                aLog = new IFHefeFilter(context);
                break;
            case 14:
                aLog = new IFValenciaFilter(context);
                break;
            case 15:
                aLog = new IFNashvilleFilter(context);
                break;
            case 16:
                aLog = new IF1977Filter(context);
                break;
            case 17:
                aLog = new IFLordKelvinFilter(context);
                break;
        }
        return aLog;
    }
    /**
     * This accepts any GPUImageFilter and checks the known types in order, so the first matching
     * instanceof decides the index.
     */
    public static int indexOf(GPUImageFilter aLog) {
        // instanceof is false for null, so a null argument or any filter type not listed here
        // returns -1.
        int index = -1;
        if (aLog instanceof IFNormalFilter) {
            index = 0;
        } else if (aLog instanceof IFAmaroFilter) {
            index = 1;
        } else if (aLog instanceof IFRiseFilter) {
            index = 2;
        } else if (aLog instanceof IFHudsonFilter) {
            index = 3;
        } else if (aLog instanceof IFXproIIFilter) {
            index = 4;
        } else if (aLog instanceof IFSierraFilter) {
            index = 5;
        } else if (aLog instanceof IFLomofiFilter) {
            index = 6;
        } else if (aLog instanceof IFEarlybirdFilter) {
            index = 7;
        } else if (aLog instanceof IFSutroFilter) {
            index = 8;
        } else if (aLog instanceof IFToasterFilter) {
            index = 9;
        } else if (aLog instanceof IFBrannanFilter) {
            index = 10;
        } else if (aLog instanceof IFInkwellFilter) {
            index = 11;
        } else if (aLog instanceof IFWaldenFilter) {
            index = 12;
        } else if (aLog instanceof IFHefeFilter) {
            index = 13;
        } else if (aLog instanceof IFValenciaFilter) {
            index = 14;
        } else if (aLog instanceof IFNashvilleFilter) {
            index = 15;
        } else if (aLog instanceof IF1977Filter) {
            index = 16;
        } else if (aLog instanceof IFLordKelvinFilter) {
            index = 17;
        }
        return index;
    }
}
