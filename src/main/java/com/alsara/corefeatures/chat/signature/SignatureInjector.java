/*
 * Intercepts outgoing socket writes to add signature texts to a JSON bundle, then passes the
 * message on. fireWritten hands off to applySignature, which edits the message in place and
 * forwards it in a finally block, even when editing fails.
 */
package com.alsara.corefeatures.chat.signature;

import com.google.common.base.Strings;
import com.alsara.corefeatures.services.Services;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.socket.Filter;
import com.alsara.lib.behind.client.socket.FilterAdapter;
import com.alsara.lib.behind.client.socket.Session;
import com.alsara.lib.behind.client.util.Logger;

public final class SignatureInjector extends FilterAdapter {
    
    @Override
    public void fireWritten(Filter.NextFilter nextFilter, Session session, Object message) {
        applySignature(nextFilter, session, message);

    }
    
    private void applySignature(Filter.NextFilter nextFilter, Session session, Object message) {
        try {
            // A message that is not a JsonObject throws ClassCastException here. It is logged, and
            // the message still goes on through finally.
            addSignatures((JsonObject) message);
            
        } catch (Exception E) {
            Logger.logError(E);
            
        } finally {
            nextFilter.fireWritten(session, message);
        }
        
    }
    
    // Adds the stored signatures to the outgoing bundle when the matching user ids are present.
    private void addSignatures(JsonObject O) {

        // Only the bundle under the first key is edited. An empty object makes next() throw, which
        // applySignature catches and logs.
        JsonObject BundleO = ModelReader.getBundle(O, O.keys().next());
        
        long  targetUid = ModelReader.getLong(BundleO, "mstuid");
        long  uid = ModelReader.getLong(BundleO, "msuid");
        
        // The target's profile description goes in as mstusig only when mstuid is not -1 and the
        // text is non-empty.
        if (-1L != targetUid) {
            String usig = Services.getNetworkService().getProfileRecord(targetUid).getDescription();
            
            if (!Strings.isNullOrEmpty(usig))
                BundleO.put("mstusig", usig);
            
        }

        // uid is only tested against -1. The msusig text comes from local settings, not from a
        // lookup by uid.
        if (-1L != uid) {
            String usig = Services.getSettingsService().getFieldsHelper().getDescription();
            
            if (!Strings.isNullOrEmpty(usig))
                BundleO.put("msusig", usig);
            
        }
        
    }

}
