package com.lanvevo.core.net.api.request.data.params.contact;

import com.lanvevo.core.net.api.service.message.request.member.KeywordQuery;

/**
 * Search index query of the contact screens: the keyword, whether to match mutual contacts only
 * and where the search comes from.
 */
public final class SearchIndexParams extends KeywordQuery {

    public SearchIndexParams(String keyword, boolean matchMutual, boolean from) {
        super(keyword, matchMutual, from);
    }
}
