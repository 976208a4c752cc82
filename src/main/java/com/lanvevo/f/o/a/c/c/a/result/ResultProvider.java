/*
 * Single-method contract for anything that can report a request status.
 */
package com.lanvevo.f.o.a.c.c.a.result;

import com.alsara.corefeatures.chat.requeststatus.RequestResults.RequestStatus;

public interface ResultProvider {

  RequestStatus getResult();
}
