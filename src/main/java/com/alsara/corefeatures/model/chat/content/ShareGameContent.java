/*
 * Immutable content for sharing an in-app game, holding a game id, a description and a link, and
 * reported as SHARE_INNER_GAME.
 */
package com.alsara.corefeatures.model.chat.content;

public final class ShareGameContent extends NonNullContent {

    private final String gameId;
    private final String description;
    private final String link;


    public ShareGameContent(final String gameId, final String description, final String link) {
        super();
        this.gameId = gameId;
        this.description = description;
        this.link = link;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.SHARE_INNER_GAME;
    }

    public String getGameId() {
        return this.gameId;
    }

    public String getLink() {
        return this.link;
    }

    public String getDescription() {
        // A null description is reported as "", while gameId and link are returned raw.
        return this.description == null ? "" : this.description;
    }

}
