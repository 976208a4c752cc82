/*
 * Request model with no fields; it stands for a body with no data.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet;

public class EmptyData {

    public EmptyData() {
        super();
    }

}
